/*
 * Runtime-kept class annotation whose value BaseUIFragment.getSceneId reads by reflection when the
 * page's arguments hold no scene_id string.
 */
package com.solsabex.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The scene id the class is registered under with the scene service, and the id that
 * getFriendIds names it by.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Scene {
    String value();
}
