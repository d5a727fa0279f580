/*
 * Small string helpers for first-letter capitalisation and a null-or-empty test.
 */
package com.library.utl;

public class StringHelper {
    /**
     * Strings shorter than two characters are fully upper-cased, e.g. "a" gives "A"; null input
     * throws.
     */
    public static String ToUpperCaseFirstChar(String str) {
        String result = str;
        if (str.length() < 2)
            result = str.toUpperCase();
        else
            result = ("" + str.charAt(0)).toUpperCase() + str.substring(1);
        return result;
    }

    public static Boolean IsEmptyOrNull(String str) {
        Boolean result = false;
        if (str == null || str.equalsIgnoreCase(""))
            result = true;
        return result;
    }
}
