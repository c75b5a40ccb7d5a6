/*
 * Supplies the object BaseSingleBuilder returns for a name; a null result makes the registry try
 * its IDynamicInstance listener.
 */
package com.mirerix.singlebuilder;

public interface ISingleBuilder {
    Object getInstance();
}
