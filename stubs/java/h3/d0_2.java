// Stand-in for Play services' @VisibleForTesting under its shrunk name h3.d0_2 (the library is not served under this name).
package h3;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface d0_2 {
}
