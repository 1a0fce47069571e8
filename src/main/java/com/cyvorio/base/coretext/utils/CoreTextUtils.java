/*
 * A class with no fields, constructors or methods declared.
 */
package com.cyvorio.base.coretext.utils;

public class CoreTextUtils {
}
