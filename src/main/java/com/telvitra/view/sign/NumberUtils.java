package com.telvitra.view.sign;

public class NumberUtils {

    /**
     * Number of decimal digits of the value (the minus sign not counted), e.g. 25 gives 2.
     */
    public static int getDigitCount(int value) {
        return String.valueOf(Math.abs((long) value)).length();
    }
}
