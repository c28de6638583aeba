/*
 * Runs one HTTP request on a background thread and reports the outcome on the main thread. The
 * type picks the NetUtilsBak call, and the headers come from NetHeaderManager. Any exception is
 * turned into an HttpResult that carries only a status. onPostExecute then calls exactly one
 * IHttpResult method, and only status 200 counts as success.
 */
package cn.org.bjca.sdk.core.utils.network;

import android.os.AsyncTask;

import cn.org.bjca.sdk.core.utils.network.entity.HttpResult;

import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.Map;

/**
 * 在后台线程用 NetUtilsBak 发起请求，在主线程回调结果：200 为成功，其他响应码及异常为失败
 */
public class HttpAsyncTask extends AsyncTask<Void, Void, HttpResult> {

    private final int type;
    private final String url;
    private final Map<String, String> params;
    private final IHttpResult httpResult;

    /**
     * @param type NetUtilsBak.GET_TYPE、POST_TYPE 或 POST_JSON_TYPE
     */
    public HttpAsyncTask(int type, String url, Map<String, String> params, IHttpResult httpResult) {
        this.type = type;
        this.url = url;
        this.params = params;
        this.httpResult = httpResult;
    }

    @Override
    protected HttpResult doInBackground(Void... voids) {
        // The headers are read when the task runs, not when it is built, so header changes made
        // before execute still apply.
        Map<String, String> headers = NetHeaderManager.getInstance().getNetHeaderMap();
        try {
            switch (type) {
                case NetUtilsBak.GET_TYPE:
                    return NetUtilsBak.get(url, params, headers);
                case NetUtilsBak.POST_TYPE:
                    return NetUtilsBak.post(url, params, headers);
                case NetUtilsBak.POST_JSON_TYPE:
                    return NetUtilsBak.postJson(url, params, headers);
                default:
                    // This throw happens inside the try and is caught just below, so an unknown
                    // type ends as status 0 and onFailure, not a crash.
                    throw new IllegalArgumentException("unknown request type " + type);
            }
        } catch (Exception e) {
            // 异常已由 NetUtilsBak 记录；超时为 2002，其他异常没有响应码（0）
            HttpResult result = new HttpResult();
            result.setStatus(e instanceof SocketTimeoutException ? NetUtilsBak.CODE_TIME_OUT : 0);
            return result;
        }
    }

    @Override
    protected void onPostExecute(HttpResult result) {
        // Any other status goes to onFailure with its result, for example 404 from the server, 0
        // from an exception, or the timeout code.
        if (result.getStatus() == HttpURLConnection.HTTP_OK) {
            httpResult.onSuccess(result);
        } else {
            httpResult.onFailure(result);
        }
    }
}
