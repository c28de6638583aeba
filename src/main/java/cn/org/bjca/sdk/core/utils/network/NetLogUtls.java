/*
 * Reports a failed request's path, parameters and exception to LogModel; the two-argument form
 * reports the params text as "params: null".
 */
package cn.org.bjca.sdk.core.utils.network;

import cn.org.bjca.sdk.core.inner.model.LogModel;

/**
 * 网络请求异常的记录与上报
 */
public final class NetLogUtls {

    private NetLogUtls() {
    }

    public static void e(String path, Exception e) {
        e(path, null, e);
    }

    public static void e(String path, String params, Exception e) {
        LogModel.getInstance().logException(path, e, "params: " + params);
    }
}
