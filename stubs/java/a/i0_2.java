// Stand-in for androidx.annotation.NonNull under its shrunk name a.i0_2 (the shrunk AndroidX
// classes are not served; androidx.annotation itself is, but not under this name).
package a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.PARAMETER, ElementType.METHOD, ElementType.FIELD, ElementType.LOCAL_VARIABLE, ElementType.TYPE_USE})
public @interface i0_2 {
}
