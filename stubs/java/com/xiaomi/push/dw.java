/*
 * Stand-in for the Xiaomi push SDK's notification builder class dw; not the vendor's code.
 * It is a Notification.Builder, so its setSmallIcon(Icon) gives the builder back.
 */
package com.xiaomi.push;

import android.app.Notification;
import android.content.Context;

public class dw extends Notification.Builder {
    public dw(Context context, String channelId) {
        super(context, channelId);
    }
}
