/*
 * Receives the outcome of a request; HttpAsyncTask calls exactly one of these per request.
 */
package cn.org.bjca.sdk.core.utils.network;

import cn.org.bjca.sdk.core.utils.network.entity.HttpResult;

/**
 * Http请求结果回调
 */
public interface IHttpResult {
    void onFailure(HttpResult result);

    void onSuccess(HttpResult result);
}
