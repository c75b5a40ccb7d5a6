/*
 * An injection factory that returns TransportModule.legacyTransport. Its single instance lives in
 * a nested holder class, which the language initializes on first access. get calls
 * provideLegacyTransport, which throws with a message if the module returns null.
 */
package transport.di;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;

import transport.di.a_2;

public final class LegacyTransportFactory implements Factory<a_2> {
  public static final class InstanceHolder {
    public static final LegacyTransportFactory INSTANCE = new LegacyTransportFactory();

    public static LegacyTransportFactory instance() {
      return INSTANCE;
    }
  }

  public static LegacyTransportFactory create() {
    return InstanceHolder.instance();
  }

  public static a_2 provideLegacyTransport() {
    return Preconditions.checkNotNull(TransportModule.legacyTransport(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public a_2 get() {
    return provideLegacyTransport();
  }
}
