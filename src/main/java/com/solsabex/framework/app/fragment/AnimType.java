/*
 * Chooses the slide a page enters and leaves with, or none.
 */
package com.solsabex.framework.app.fragment;

/**
 * 场景进入动画 <br>
 * RIGHT_TO_LEFT is the default of every sub-fragment.
 */
public enum AnimType {
    ANIM_NONE, RIGHT_TO_LEFT, BOTTOM_TO_TOP
}
