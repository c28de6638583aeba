/*
 * Thin wrapper that hands each request straight to NetManage.post.
 */
package cn.org.bjca.sdk.core.inner.model;

import android.content.Context;

import cn.org.bjca.sdk.core.inner.listener.INet;
import cn.org.bjca.sdk.core.utils.network.NetManage;

import java.util.Map;

/**
 * 网络请求：以json提交参数，结果回调在主线程
 */
public class NetClient {

    private final Context context;

    public NetClient(Context context) {
        // Keeps the application context, so this object does not hold a reference to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * 以json提交参数
     */
    public void request(String url, Map<String, String> params, INet listener) {
        NetManage.post(url, params, listener);
    }
}
