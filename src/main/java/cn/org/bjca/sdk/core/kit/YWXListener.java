/*
 * Receives a result as one JSON string, such as the output of ResultBean.toJson.
 */
package cn.org.bjca.sdk.core.kit;

/**
 * SDK结果回调，结果为JSON字符串（含status、message）
 */
public interface YWXListener {
    void callback(String result);
}
