/*
 * Carries one response's status code and body; a new instance has status 0 and null content, which
 * HttpAsyncTask keeps for failed requests.
 */
package cn.org.bjca.sdk.core.utils.network.entity;

/**
 * Http请求结果：响应码与响应内容
 */
public class HttpResult {
    private int status;
    private String content;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
