// Stand-in for androidx.annotation.Keep (Play services' copy) under its shrunk name annotations.Keep (the library is not served under this name).
package annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Keep {
}
