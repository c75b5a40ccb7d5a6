/*
 * Declares two qualified static bindings, default and legacy, and each call builds a new instance.
 */
package transport.di;

import transport.di.a_2;
import transport.di.g_2;
import transport.di.i_2;

@a2.h_2
public abstract class TransportModule {
  @a2.i_2
  @DefaultQualifier
  public static a_2 defaultTransport() {
    return new i_2();
  }

  @a2.i_2
  @LegacyQualifier
  public static a_2 legacyTransport() {
    return new g_2();
  }
}
