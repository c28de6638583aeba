/*
 * Static, read-only view of the stored certificate user. Each value is read as a decrypted string
 * from CertPrefs under a fixed key, and openId is derived from the user id.
 */
package cn.org.bjca.sdk.core.inner.model;

import android.content.Context;

import app.cert2.CertPrefs;

import cn.org.bjca.sdk.core.kit.BJCASDK;
import cn.org.bjca.sdk.core.v3.util.IdFormatter;

/**
 * 当前证书用户的会话信息，读取证书下载时保存的数据
 */
public final class SessionState {

    private SessionState() {
    }

    public static void init(Context context) {
        CertPrefs.init(context);
    }

    /** 用户ID */
    public static String getUserId() {
        return CertPrefs.getDecryptedString("userId");
    }

    /** openId，没有32位用户ID时为空 */
    public static String getOpenId() {
        // Derived on every call from the stored user id, not stored itself.
        return IdFormatter.formatId(getUserId());
    }

    /** 下载证书时的clientId */
    public static String getClientId() {
        return CertPrefs.getDecryptedString("certClientId2");
    }

    /** 当前环境是否为绑定的环境 */
    public static boolean getCrossTag() {
        // Reads the binding state from the SDK instance, the same value SdkInterface.isBindingEnv
        // returns.
        return BJCASDK.getInstance().isBindingEnv();
    }
}
