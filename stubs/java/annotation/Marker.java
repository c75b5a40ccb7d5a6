// Stand-in for a Firebase marker annotation under its shrunk name annotation.Marker (the library is not served under this name).
package annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Marker {
}
