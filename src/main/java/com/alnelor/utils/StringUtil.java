/*
 * Static string checks: an emptiness test that accepts null, and four whole-string regex tests
 * whose patterns are compiled once, when the class loads.
 */
package com.alnelor.utils;

import java.util.regex.Pattern;

public class StringUtil {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    // 6到20位字母或数字
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,20}$");
    /**
     * Both patterns need at least one character, so "" fails isNumeric and isLetterOrNumber.
     */
    private static final Pattern NUMERIC = Pattern.compile("^[0-9]+$");
    private static final Pattern LETTER_OR_NUMBER = Pattern.compile("^[A-Za-z0-9]+$");

    /**
     * null or "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmail(String str) {
        return EMAIL.matcher(str).matches();
    }

    public static boolean isPassword(String str) {
        return PASSWORD.matcher(str).matches();
    }

    public static boolean isNumeric(String str) {
        return NUMERIC.matcher(str).matches();
    }

    public static boolean isLetterOrNumber(String str) {
        return LETTER_OR_NUMBER.matcher(str).matches();
    }
}
