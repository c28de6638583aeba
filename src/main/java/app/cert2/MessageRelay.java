/*
 * Holds one static Handler and forwards an equipment number to it as a what 8001 message;
 * sendEvent does nothing until setHandler has been given a handler.
 */
package app.cert2;

import android.os.Handler;
import android.os.Message;

public abstract class MessageRelay {
    private static Handler handler;

    public static Handler setHandler(Handler root) {
        handler = root;
        return handler;
    }

    public static void sendEvent(String equipNo) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = 8001;
            msg.obj = equipNo;
            handler.sendMessage(msg);
        }

    }
}
