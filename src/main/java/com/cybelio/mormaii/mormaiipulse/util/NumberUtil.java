/*
 * Rounds to one decimal place: 3.14159 becomes 31 tenths, which gives 3.1.
 */
package com.cybelio.mormaii.mormaiipulse.util;

public class NumberUtil {

    public static double RoundTo1Decimals(double value) {
        return Math.round(value * 10) / 10.0;
    }
}
