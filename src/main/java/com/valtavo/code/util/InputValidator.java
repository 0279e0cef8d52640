/*
 * Checks input strings against fixed patterns: a mobile-number form, and whether text is more than
 * one pure character class.
 */
package com.valtavo.code.util;

import java.util.regex.Pattern;

public class InputValidator {
    public static String lettersRegex = "[A-Za-z]+";
    public static String digitsRegex = "^\\d+$";
    public static String symbolsRegex = "[~!@#$%^&*.]+";

    public static boolean isMobileNumber(String input) {
        // 匹配中国大陆手机号的正则表达式
        String regex = "^(1[3-9])\\d{9}$";
        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(input).matches();
    }

    public static boolean isOrdinaryText(String input) {
        // Returns false only when the whole input is just letters, just digits or just the listed
        // symbols. For example, "abc1" gives true, "abc" gives false, and "" gives true because
        // each pattern needs at least one character.
        return !input.matches(lettersRegex) && !input.matches(digitsRegex) && !input.matches(symbolsRegex);
    }
}
