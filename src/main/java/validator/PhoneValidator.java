package validator;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * The input checks of the login, register and account screens: a mainland mobile number (11
 * digits starting with 1), an SMS code (4 to 6 digits) and a password (6 to 20 characters without
 * spaces). Null or empty input is never valid.
 */
public final class PhoneValidator {

    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern CODE = Pattern.compile("^\\d{4,6}$");
    private static final Pattern PASSWORD = Pattern.compile("^\\S{6,20}$");

    private PhoneValidator() {
    }

    public static boolean isValid(String phone) {
        return matches(PHONE, phone);
    }

    public static boolean isPhoneNumber(String phone) {
        return isValid(phone);
    }

    public static boolean isValidPhone(String phone) {
        return isValid(phone);
    }

    public static boolean isCaptcha(String code) {
        return matches(CODE, code);
    }

    public static boolean isValidCode(String code) {
        return isCaptcha(code);
    }

    public static boolean isValidPassword(String password) {
        return matches(PASSWORD, password);
    }

    private static boolean matches(Pattern pattern, String input) {
        return !TextUtils.isEmpty(input) && pattern.matcher(input).matches();
    }
}
