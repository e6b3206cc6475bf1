package com.fenlania.internal.helpers;

/**
 * Timestamps as the server reads them: seconds since the epoch.
 */
public class TimeUtils {

    public static long timestamp() {
        // Integer division drops the milliseconds: 1500 ms gives 1.
        return System.currentTimeMillis() / 1000;
    }
}
