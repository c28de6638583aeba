/*
 * Writes an error-level log entry for a throwable, with its message as the text.
 */
package cn.org.bjca.sdk.core.utils;

import android.util.Log;

/**
 * 日志输出
 */
public final class Logs {

    private Logs() {
    }

    public static void e(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable.getMessage()), throwable);
    }
}
