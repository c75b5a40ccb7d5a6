// Stand-in for androidx.annotation.NonNull (Firebase/Play services copy) under its shrunk name annotation.NonNull (the library is not served under this name).
package annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface NonNull {
}
