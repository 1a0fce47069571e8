/*
 * An empty public class with no members.
 */
package com.galvira.library;

public class Test {
}
