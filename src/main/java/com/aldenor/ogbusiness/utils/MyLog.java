package com.aldenor.ogbusiness.utils;

import android.util.Log;

/**
 * Logs through android.util.Log only while AppConstant.LOG is on. Null messages are logged as "null".
 */
public class MyLog {

    public static void i(String tag, String msg) {
        if (AppConstant.LOG)
            Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (AppConstant.LOG)
            Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (AppConstant.LOG)
            Log.e(tag, String.valueOf(msg));
    }
}
