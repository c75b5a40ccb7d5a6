/*
 * Callback that BaseSingleBuilder asks for a name with no registered builder; returning null, or a
 * builder that yields null, leaves the lookup result null.
 */
package com.mirerix.singlebuilder;

public interface IDynamicInstance {
    ISingleBuilder dynamicInstance(String class_name);
}
