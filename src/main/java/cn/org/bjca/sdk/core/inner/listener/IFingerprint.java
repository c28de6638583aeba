/*
 * Fingerprint check callback, with one method for each outcome.
 */
package cn.org.bjca.sdk.core.inner.listener;

/**
 * 指纹验证结果回调
 */
public interface IFingerprint {
    /** 设备不支持指纹或指纹不可用 */
    void disable();

    void failure(int errorCode, String failReason);

    void success();

    void cancel();
}
