/*
 * Adds nothing to ResultBean; it only passes status and message up.
 */
package cn.org.bjca.sdk.core.bean;

/**
 * 证书相关操作的结果（status、message）
 */
public class CertResultBean extends ResultBean {

    public CertResultBean(String status, String message) {
        super(status, message);
    }
}
