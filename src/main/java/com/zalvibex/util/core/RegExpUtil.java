package com.zalvibex.util.core;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegExpUtil {
    /** 中国大陆手机号：1 开头，第二位 3-9，共 11 位 */
    private static final String PHONE = "1[3-9]\\d{9}";

    private RegExpUtil() {
        throw new UnsupportedOperationException();
    }

    public static boolean isPhone(String phone) {
        return checkRegExp(phone, PHONE);
    }

    /**
     * @return true when the whole input matches the regex; a null input never matches
     */
    public static boolean checkRegExp(String input, String regex) {
        // Pattern.matches requires the whole input to match, so the patterns need no ^ or $. The
        // regex is compiled again on every call.
        return input != null && Pattern.matches(regex, input);
    }
}
