/*
 * Passes each debug message to Android's Log.d, with the tag and message unchanged.
 */
package org.garnotra.hangullocker.lib;

import android.util.Log;

/**
 * 앱 로그 출력
 */

public class MyLog {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
