/*
 * Empty class that only brings in the NDKLibraryConstants values.
 */
package com.mirerix.ndk;

public class NDKLibrary implements NDKLibraryConstants {
}
