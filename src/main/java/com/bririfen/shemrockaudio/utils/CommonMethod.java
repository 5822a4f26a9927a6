/*
 * Static helpers: network state through an Internet instance, and e-mail format through Android's
 * Patterns.EMAIL_ADDRESS matched against the whole string.
 */
package com.bririfen.shemrockaudio.utils;

import android.app.Activity;
import android.util.Patterns;

import com.bririfen.shemrockaudio.web.core.Internet;

public class CommonMethod {

    public static boolean isNetworkAvailable(Activity activity) {
        return new Internet(activity).isActive();
    }

    public static boolean isValidEmaillId(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
