/*
 * Declares an interface with no methods.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool;

public interface IMainClassItemView {
}
