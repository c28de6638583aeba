/*
 * Sends HTTP requests through HttpAsyncTask and turns each outcome into a NetBean delivered to the
 * caller's INet callback. GET requests and form posts pass their parameters as given, while both
 * JSON posts serialize their payload with Gson into one string stored under NetUtilsBak.JSON_MAP.
 * HttpListener adapts the task's results: failures become status "2001" with a message, and
 * successes are parsed from JSON, with the data cleared when the parsed bean fails its check.
 */
package cn.org.bjca.sdk.core.utils.network;

import android.text.TextUtils;

import cn.org.bjca.sdk.core.inner.bean.NetBean;
import cn.org.bjca.sdk.core.inner.listener.INet;
import cn.org.bjca.sdk.core.inner.model.LogModel;
import cn.org.bjca.sdk.core.utils.network.entity.HttpResult;
import cn.org.bjca.sdk.core.v3.bean.NetRequestBean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

public class NetManage {
    public static void get(String path,
                           Map<String, String> params,
                           INet netListener) {
        new HttpAsyncTask(NetUtilsBak.GET_TYPE, path, params, new HttpListener(netListener)).execute();
    }

    public static void get(String url, INet netListener) {
        get(url, null, netListener);
    }

    public static void post(String url, NetRequestBean requestBean, INet netListener) {
        // HTML escaping is off, so characters such as < and = stay literal in the JSON instead of
        // becoming escape sequences.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        Map<String, String> body = new HashMap<>();
        body.put(NetUtilsBak.JSON_MAP, gson.toJson(requestBean));
        new HttpAsyncTask(NetUtilsBak.POST_JSON_TYPE, url, body, new HttpListener(netListener)).execute();
    }

    public static void post(String url, Map<String, String> params, INet netListener) {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String jsonMap = gson.toJson(params);
        // Reassigns the local reference to a new map, so the caller's map is read but not changed.
        params = new HashMap<>();
        params.put(NetUtilsBak.JSON_MAP, jsonMap);
        new HttpAsyncTask(NetUtilsBak.POST_JSON_TYPE, url, params, new HttpListener(netListener)).execute();
    }

    public static void postForm(String url, Map<String, String> params, INet netListener) {
        new HttpAsyncTask(NetUtilsBak.POST_TYPE, url, params, new HttpListener(netListener)).execute();
    }

    private static class HttpListener implements IHttpResult {
        private INet netListener;

        HttpListener(INet listener) {
            netListener = listener;
        }

        @Override
        public void onFailure(HttpResult result) {
            NetBean netBean = new NetBean();
            netBean.setStatus("2001");
            // The response body wins when present; otherwise the message names the status, so a
            // status of 500 gives the default text ending in 500.
            String defErrMsg = "网络请求失败，网络错误码：" + result.getStatus();
            String msg = !TextUtils.isEmpty(result.getContent()) ? result.getContent() : defErrMsg;
            netBean.setMessage(msg);
            netListener.callback(netBean);
        }

        @Override
        public void onSuccess(HttpResult result) {
            NetBean netBean = new NetBean();
            Gson gson = new Gson();
            String content = result.getContent();
            try {
                // If parsing throws, the exception is logged with the status and the raw body, and
                // the empty NetBean created above is kept.
                netBean = gson.fromJson(result.getContent(), NetBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                LogModel.getInstance().logException(result.getStatus() + "", e, "data string is : " + content);
            }
            // An empty body parses to null and is answered as an unreadable one.
            if (netBean == null) netBean = new NetBean();
            // A bean that fails check() keeps its status and message but loses its data before it
            // reaches the callback.
            if (!netBean.check()) {
                netBean.setData(null);
            }
            netListener.callback(netBean);
        }
    }
}
