// Stand-in for androidx.annotation.NonNull (Play services' copy) under its shrunk name AppContext.NonNull (the library is not served under this name).
package AppContext;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface NonNull {
}
