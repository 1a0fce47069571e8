/*
 * Runtime-kept field annotation that BaseUIFragment.injectFields finds by reflection on subclass
 * fields, setting each from getSystemService with this name.
 */
package com.solsabex.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The field is filled with getSystemService(value) before onViewCreatedImpl.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SystemService {
    String value();
}
