package cn.org.bjca.sdk.core.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Keeps at most one loading dialog: showing a new one closes the previous one first.
 */
public final class DialogUtils {

    private static ProgressDialog loading;

    private DialogUtils() {
    }

    public static void showLoading(Context context) {
        showLoading(context, "加载中...");
    }

    public static void showLoading(Context context, String message) {
        closeLoading();
        loading = new ProgressDialog(context);
        loading.setMessage(message);
        loading.show();
    }

    public static void closeLoading() {
        if (loading != null) {
            if (loading.isShowing()) {
                loading.dismiss();
            }
            loading = null;
        }
    }
}
