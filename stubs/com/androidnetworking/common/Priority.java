/* Stand-in for the android-networking library's request priority (see AndroidNetworking). */
package com.androidnetworking.common;

public enum Priority {
    LOW
}
