// Stand-in for Play services' internal keep-class annotation under its shrunk name internal.KeepClass (the library is not served under this name).
package internal;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface KeepClass {
}
