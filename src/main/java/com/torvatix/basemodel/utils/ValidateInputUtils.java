/*
 * Checks user input against fixed regular expressions. Each check needs the whole string to match
 * and answers with a boolean instead of throwing.
 */
package com.torvatix.basemodel.utils;

import java.util.regex.Pattern;

public class ValidateInputUtils {

    private static final Pattern URL = Pattern.compile("^(https?|file)://\\S+$", Pattern.CASE_INSENSITIVE);
    /** Mainland mobile number. */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /** Fixed line with area code, e.g. 010-12345678. */
    private static final Pattern TEL = Pattern.compile("^0\\d{2,3}-?\\d{7,8}$");
    /** 6 to 20 visible ASCII characters. */
    private static final Pattern PASSWD = Pattern.compile("^[\\x21-\\x7E]{6,20}$");
    /** 1 to 20 Chinese characters, letters, digits or the name dot. */
    private static final Pattern USER_NAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9·]{1,20}$");

    public static boolean vaslidateUrl(String url) {
        return matches(URL, url);
    }

    public static boolean vaslidatePhone(String phone) {
        return matches(PHONE, phone);
    }

    public static boolean vaslidatePasswd(String passwd) {
        return matches(PASSWD, passwd);
    }

    public static boolean vaslidateUserName(String name) {
        return matches(USER_NAME, name);
    }

    public static boolean vaslidateMobileAndTelPhone(String phone) {
        // True for a mobile number such as 13800000001, or for a fixed line such as 0571-8888888:
        // a 0, then three digits, an optional dash and seven digits.
        return matches(PHONE, phone) || matches(TEL, phone);
    }

    private static boolean matches(Pattern pattern, String text) {
        // Null is refused here before it reaches the matcher, so every check returns false for
        // null.
        return text != null && pattern.matcher(text).matches();
    }
}
