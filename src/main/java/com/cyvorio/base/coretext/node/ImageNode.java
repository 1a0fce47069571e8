/*
 * A class with no fields, constructors or methods declared.
 */
package com.cyvorio.base.coretext.node;

public class ImageNode {
}
