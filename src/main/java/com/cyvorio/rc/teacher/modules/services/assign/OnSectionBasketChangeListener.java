/*
 * Told the new chant and basic question counts when the basket changes.
 */
package com.cyvorio.rc.teacher.modules.services.assign;

/**
 * The basket's question counts: chant and basic.
 */
public interface OnSectionBasketChangeListener {

    public void onCountChange(int chantCount, int basicCount);
}
