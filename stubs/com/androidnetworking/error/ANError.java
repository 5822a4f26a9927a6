/* Stand-in for the android-networking library's error (see AndroidNetworking). */
package com.androidnetworking.error;

public class ANError extends Exception {

    public ANError(Throwable cause) {
        super(cause);
    }
}
