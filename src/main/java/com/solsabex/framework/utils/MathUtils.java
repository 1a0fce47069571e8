/*
 * Turns a rate into a percentage with two decimals; for example, 0.12345 becomes 1235 / 100.0,
 * which is 12.35.
 */
package com.solsabex.framework.utils;

/**
 * 数值工具 <br>
 */
public class MathUtils {

    /**
     * A rate of 0..1 as a percentage rounded to two decimals, e.g. 0.29 gives 29.0.
     */
    public static double toPercent(double rate) {
        return Math.round(rate * 10000) / 100.0;
    }
}
