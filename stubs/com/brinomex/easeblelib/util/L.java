// Stand-in for the band SDK's log helper (the SDK is not served by any registry): writes to logcat.
package com.brinomex.easeblelib.util;

import android.util.Log;

public class L {
    private static final String TAG = "EaseBle";

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
