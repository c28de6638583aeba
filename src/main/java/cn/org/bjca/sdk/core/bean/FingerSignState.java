/*
 * A two-value switch for fingerprint signing, named in lower case.
 */
package cn.org.bjca.sdk.core.bean;

/**
 * 指纹签名状态：开启、关闭
 */
public enum FingerSignState {
    on, off
}
