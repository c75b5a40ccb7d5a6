/*
 * Declares an empty class with no fields or methods.
 */
package com.mirerix.common.manager.code;

public class HistoryManager {
}
