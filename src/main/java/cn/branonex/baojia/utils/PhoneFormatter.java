package cn.branonex.baojia.utils;

import java.util.regex.Pattern;

/**
 * Text as the quote forms show it: a mobile number with its middle four digits hidden, any other
 * text as it is, and null as "".
 */
public final class PhoneFormatter {

    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");

    private PhoneFormatter() {
    }

    public static String format(String text) {
        if (text == null) {
            return "";
        }
        return MOBILE.matcher(text).matches() ? mask(text) : text;
    }

    /** 13812345678 becomes 138****5678; anything shorter than 11 characters stays as it is. */
    public static String mask(String phone) {
        if (phone == null) {
            return "";
        }
        if (phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
