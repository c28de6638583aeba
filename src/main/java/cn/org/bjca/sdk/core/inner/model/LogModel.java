/*
 * Lazily created singleton that forwards error reports and warnings to SentryReporter.
 */
package cn.org.bjca.sdk.core.inner.model;

import android.content.Context;
import android.util.Log;

import app.cert2.SentryReporter;

import cn.org.bjca.sdk.core.inner.values.GlobalValue;

import io.sentry.SentryLevel;

/**
 * 错误统计，交给 SentryReporter 上报
 */
public final class LogModel {

    private static LogModel instance;

    private LogModel() {
    }

    public static synchronized LogModel getInstance() {
        if (instance == null) {
            instance = new LogModel();
        }
        return instance;
    }

    /**
     * 按当前环境初始化上报（已初始化时不变）
     */
    public void init(Context context) {
        SentryReporter.getInstance().init(GlobalValue.getInstance().getEnvType());
    }

    /**
     * 上报错误
     */
    public void report(String status, String message, String info) {
        // Status and message are joined with a colon, so status "1001" and message "x" are sent as
        // "1001:x".
        SentryReporter.getInstance().reportError(status + ":" + message, info);
    }

    /**
     * 上报警告
     */
    public void log(String status, String message, String info) {
        // Same "status:message" text as report, sent at WARNING level.
        SentryReporter.getInstance().reportMessage(status + ":" + message, info, SentryLevel.WARNING);
    }

    /**
     * 上报异常
     */
    public void logException(String tag, Exception e, String info) {
        // Logged to logcat under the given tag before the exception itself is sent.
        Log.e(tag, info, e);
        SentryReporter.getInstance().reportException(e);
    }
}
