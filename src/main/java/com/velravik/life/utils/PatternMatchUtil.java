package com.velravik.life.utils;

import java.util.regex.Pattern;

/**
 * Input rules for accounts and addresses: phone numbers as digit strings of a given length, email
 * addresses and dotted IPv4 addresses.
 */
public class PatternMatchUtil {
    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9][\\w.+-]*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    /**
     * True when text is exactly length ASCII digits. With length 11 this is the phone account
     * rule; with the text's own length it tells an all-digit password.
     */
    public static boolean isNumber(String text, int length) {
        return text != null && length > 0 && Pattern.matches("[0-9]{" + length + "}", text);
    }

    public static boolean isEmailAddress(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    public static boolean isIpAddress(String text) {
        return text != null && IPV4.matcher(text).matches();
    }
}
