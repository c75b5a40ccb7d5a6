/*
 * Marker annotation with no members, allowed on types, fields, methods and constructors, and
 * itself marked KeepForSdk.
 */
package app.annotation;

@java.lang.annotation.Target({java.lang.annotation.ElementType.TYPE, java.lang.annotation.ElementType.FIELD, java.lang.annotation.ElementType.METHOD, java.lang.annotation.ElementType.CONSTRUCTOR})
@com.google.android.gms.common.annotation.KeepForSdk
public @interface ApiMarker {
}
