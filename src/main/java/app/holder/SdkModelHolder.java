/*
 * Lazily creates one shared NetClient. Synchronization means concurrent first calls build only
 * one, and later contexts are ignored.
 */
package app.holder;

import android.content.Context;

import cn.org.bjca.sdk.core.inner.model.NetClient;

public abstract class SdkModelHolder {

    private static NetClient instance;


    public synchronized static NetClient getInstance(Context context) {
        if (instance == null) {
            instance = new NetClient(context);
        }
        return instance;
    }


}
