/*
 * Plain stand-in for the Facebook sign-in SDK, which is not rebuilt here: it only keeps the
 * application context that the app hands it at start.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
