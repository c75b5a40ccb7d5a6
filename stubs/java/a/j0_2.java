// Stand-in for androidx.annotation.Nullable under its shrunk name a.j0_2 (the library is not served under this name).
package a;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface j0_2 {
}
