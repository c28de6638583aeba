/*
 * Stand-in for the DCloud app runtime's io.dcloud.uts.UTSAndroid; not the vendor's code.
 * The host (the example, or a test) sets the app context and the current activity here, and the
 * plug-in reads them back.
 */
package io.dcloud.uts;

import android.app.Activity;
import android.content.Context;

public class UTSAndroid {

    private static Context appContext;
    private static Activity uniActivity;

    public static void setAppContext(Context context) {
        appContext = context;
    }

    /** The app's context, or null while the host has set none. */
    public static Context getAppContext() {
        return appContext;
    }

    public static void setUniActivity(Activity activity) {
        uniActivity = activity;
    }

    /** The activity the app shows now, or null while the host has set none. */
    public static Activity getUniActivity() {
        return uniActivity;
    }
}
