/*
 * Holds static one-line helpers, each forwarding to a single platform or library call and
 * returning its result, and named after that call. The noOp methods have empty bodies and do
 * nothing.
 */
package auth.ui;

import android.app.Notification;
import android.app.NotificationChannelGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Icon;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.LocaleList;
import android.view.ActionMode;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.qcloud.tuicore.permission.PermissionActivity;
import com.tencent.qcloud.tuicore.util.PermissionRequester;
import com.xiaomi.push.dw;

import io.dcloud.common.core.ui.keyboard.DCEditText;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import javax.net.ssl.SNIHostName;

public final class ApiCalls {
    public static Notification.Builder newNotificationBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }

    /**
     * Calls setSmallIcon on the given dw and returns that result typed as Notification.Builder.
     */
    public static Notification.Builder setSmallIcon(dw builder, Icon icon) {
        return builder.setSmallIcon(icon);
    }

    public static NotificationChannelGroup newNotificationChannelGroup(String groupId, CharSequence name) {
        return new NotificationChannelGroup(groupId, name);
    }

    /**
     * Returns the Intent from registerReceiver with the given flags. The next overload adds a
     * permission and the Handler on which the receiver runs.
     */
    public static Intent registerReceiver(AppCompatActivity activity, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return activity.registerReceiver(receiver, filter, flags);
    }

    public static Intent registerReceiver(AppCompatActivity activity, BroadcastReceiver receiver, IntentFilter filter,
            String broadcastPermission, Handler scheduler, int flags) {
        return activity.registerReceiver(receiver, filter, broadcastPermission, scheduler, flags);
    }

    /**
     * Can throw IOException while the stream is read.
     */
    public static ExifInterface newExifInterface(InputStream stream) throws IOException {
        return new ExifInterface(stream);
    }

    public static LocaleList newLocaleList(Locale[] locales) {
        return new LocaleList(locales);
    }

    public static SNIHostName newSniHostName(String hostname) {
        return new SNIHostName(hostname);
    }

    public static void noOp() {}

    public static void requestPermissions(PermissionActivity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    /**
     * Same forwarding as the overload above, for the nested PermissionActivity type of
     * PermissionRequester.
     */
    public static void requestPermissions(PermissionRequester.PermissionActivity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static void setCustomInsertionActionModeCallback(DCEditText editText, ActionMode.Callback callback) {
        editText.setCustomInsertionActionModeCallback(callback);
    }

    public static void noOp1() {}

    public static void noOp2() {}

    public static void noOp3() {}
}
