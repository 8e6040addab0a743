// Stand-in for the USF framework's NumberUtils: refuses a string that is not a decimal number.
package com.huawei.csc.usf.framework.util;

import java.util.regex.Pattern;

public final class NumberUtils {

    private static final Pattern NUMBER = Pattern.compile("[+-]?(\\d+(\\.\\d*)?|\\.\\d+)([eE][+-]?\\d+)?");

    private NumberUtils() {
    }

    public static void validateNumberString(String str) {
        if (str == null || !NUMBER.matcher(str).matches()) {
            throw new NumberFormatException("not a number: " + str);
        }
    }
}
