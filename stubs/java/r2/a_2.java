// Stand-in for Play services' @KeepForSdk under its shrunk name r2.a_2 (the library is not served under this name).
package r2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface a_2 {
}
