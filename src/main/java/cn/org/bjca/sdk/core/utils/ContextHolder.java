/*
 * Finds the application Context without being given one, by reflection on the platform. It first
 * tries ActivityThread.currentActivityThread().getApplication(), and if anything there throws, it
 * tries AppGlobals.getInitialApplication(). getAppContext caches the first non-null result behind
 * a double-checked lock, and a null result is not cached, so later calls try again.
 */
package cn.org.bjca.sdk.core.utils;

import android.content.Context;

public final class ContextHolder {
    private static Context appCtx;

    public static Context getAppContext() {
        if (appCtx == null) {
            synchronized (ContextHolder.class) {
                if (appCtx == null) {
                    appCtx = getSystemApplication();
                }
            }
        }
        return appCtx;
    }

    private static Context getSystemApplication() {
        Context app;
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThreadObj = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            app = (Context) activityThreadClass.getMethod("getApplication").invoke(activityThreadObj);
        } catch (Throwable ignore) {
            try {
                Class<?> appGlobalsClass = Class.forName("android.app.AppGlobals");
                app = (Context) appGlobalsClass.getMethod("getInitialApplication").invoke(null);
            } catch (Throwable ignored) {
                app = null;
            }
        }
        return app;
    }
}
