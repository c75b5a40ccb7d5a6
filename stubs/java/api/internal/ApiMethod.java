// Stand-in for Play services' API-method marker under its shrunk name api.internal.ApiMethod (the library is not served under this name).
package api.internal;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface ApiMethod {
}
