/*
 * Memberless annotation for fields, parameters and local variables, readable at run time; Error
 * Prone's IncompatibleModifiers rejects it where final is also declared.
 */
package app.markers;

import com.google.errorprone.annotations.IncompatibleModifiers;
import com.google.errorprone.annotations.Modifier;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.LOCAL_VARIABLE})
@IncompatibleModifiers(modifier = Modifier.FINAL)
public @interface FinalFieldMarker {}
