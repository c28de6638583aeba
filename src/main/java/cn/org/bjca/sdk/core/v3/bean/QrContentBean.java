/*
 * Holds the fields of a decoded QR payload. These are the scene, the user and client it concerns,
 * and the items to sign, given either as one uniqueId or as a list. It also holds a timestamp,
 * request and sign-process ids, and a grant flag. Most fields have both a getter and a setter.
 * clientName can only be set, while uniqueIdList and grantAuth can only be read in this class.
 */
package cn.org.bjca.sdk.core.v3.bean;

import java.util.List;

/**
 * 二维码内容
 */
public class QrContentBean {

    /** 场景：SELF_SIGN、PC_QRCODE、AUTH_SIGN、AUTH_SIGN_BATCH、OAUTH */
    private String scene;
    private String userId;
    private String clientId;
    /**
     * Settable but never read back through this class.
     */
    private String clientName;
    private String sysTag;
    /** 待签唯一码 */
    private String uniqueId;
    /** 待签唯一码列表 */
    private List<String> uniqueIdList;
    /**
     * Kept as a string, so no time parsing or range check happens here.
     */
    private String timestamp;
    private String requestId;
    private String signProcessId;
    /** "1" 时需授权 */
    private String grantAuth;

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getSysTag() {
        return sysTag;
    }

    public void setSysTag(String sysTag) {
        this.sysTag = sysTag;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * Returns the stored list itself, or null when none was filled in; callers that change it
     * change this bean.
     */
    public List<String> getUniqueIdList() {
        return uniqueIdList;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getSignProcessId() {
        return signProcessId;
    }

    public void setSignProcessId(String signProcessId) {
        this.signProcessId = signProcessId;
    }

    /**
     * Returned as text, so compare with "1".equals(getGrantAuth()), which also treats a null value
     * as no grant.
     */
    public String getGrantAuth() {
        return grantAuth;
    }
}
