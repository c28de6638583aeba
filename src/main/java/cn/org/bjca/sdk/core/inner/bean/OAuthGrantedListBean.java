/*
 * Holds the uuid of a request and a granted list; it has setters but no getters.
 */
package cn.org.bjca.sdk.core.inner.bean;

import java.util.List;

/**
 * OAuth 登录需选择授权人时返回的数据：本次请求的 uuid 与可选授权人列表
 */
public class OAuthGrantedListBean {

    private String uuid;
    private List<Object> granted;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setGranted(List<Object> granted) {
        this.granted = granted;
    }
}
