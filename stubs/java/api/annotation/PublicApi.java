// Stand-in for Play services' @PublicApi under its shrunk name api.annotation.PublicApi (the library is not served under this name).
package api.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface PublicApi {
}
