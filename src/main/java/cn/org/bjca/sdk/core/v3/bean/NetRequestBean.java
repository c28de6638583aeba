/*
 * Collects the pin, user id, verify code and client id through setters only; there are no getters,
 * and a field that is never set stays null.
 */
package cn.org.bjca.sdk.core.v3.bean;

/**
 * 校验PIN请求参数，以 JSON 上送
 */
public class NetRequestBean {

    /** 加密后的pin */
    private String pin;
    private String userId;
    private String verifyCode;
    private String clientId;

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
