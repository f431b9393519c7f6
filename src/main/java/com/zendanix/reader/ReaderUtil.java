/*
 * Declares a public class with no fields, methods or explicit constructors.
 */
package com.zendanix.reader;

public class ReaderUtil {
}
