package com.velrevio.android.haiyue.utils;

/**
 * Checks of what the user types.
 */
public class InputValidationUtil {

    /** A password is 6-20 ASCII letters, digits or underscores (the rule LayoutUtils.validatePassword applies). */
    public static boolean isPasswordValid(String password) {
        return password != null && password.matches("^[0-9a-zA-Z_]{6,20}$");
    }
}
