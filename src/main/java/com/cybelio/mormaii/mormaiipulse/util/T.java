package com.cybelio.mormaii.mormaiipulse.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class T {

    /**
     * Toast of a string resource; posted to the main thread, so any thread may call it.
     */
    public static void show(final Context context, final int resId) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, resId, Toast.LENGTH_SHORT).show());
    }
}
