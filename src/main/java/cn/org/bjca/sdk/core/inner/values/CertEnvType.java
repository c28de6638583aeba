package cn.org.bjca.sdk.core.inner.values;

/**
 * 证书业务类型
 */
public enum CertEnvType {
    /** 医生 */
    DOCTOR
}
