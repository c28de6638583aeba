/*
 * The target type when Gson parses the server's data object. Most fields have no setters and are
 * filled by reflection from matching JSON keys. NetBean.getDataBean builds it, and CertBean and
 * UserBean copy from it.
 */
package cn.org.bjca.sdk.core.inner.bean;

import java.util.List;

/**
 * 服务端返回的 data：用户标识、证书信息、印章、协议列表等
 */
public class DataBean {

    /** 用户ID */
    private String userId;
    private String bjcaUserId;
    private String szyxUserId;
    private String phone;
    /** 证书是否可更新，未返回时为不可更新 */
    private Boolean enableCertUpdate;
    /** 可选择的授权登录人 */
    private List<Object> granted;
    /** 服务协议 */
    private List<DataListBean> list;

    /** 证书信息 */
    private String name;
    private String sex;
    private String type;
    private String unit;
    private String startTime;
    private String endTime;
    private String issuer;

    /** 印章图片 Base64 */
    private String stampPic;
    /** 签署的唯一码 */
    private List uniqueIds;
    /**
     * pin and pinForNet have setters but no getters in this class.
     */
    private String pin;
    /** 加密后的pin */
    private String pinForNet;

    public String getUserId() {
        return userId;
    }

    public String getBjcaUserId() {
        return bjcaUserId;
    }

    public String getSzyxUserId() {
        return szyxUserId;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Boolean.TRUE.equals treats null as false, with no unboxing that could throw on a missing
     * value.
     */
    public boolean isEnableCertUpdate() {
        return Boolean.TRUE.equals(enableCertUpdate);
    }

    public List<Object> getGranted() {
        return granted;
    }

    public List<DataListBean> getList() {
        return list;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getType() {
        return type;
    }

    public String getUnit() {
        return unit;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getIssuer() {
        return issuer;
    }

    public String getStampPic() {
        return stampPic;
    }

    public void setStampPic(String stampPic) {
        this.stampPic = stampPic;
    }

    public void setUniqueIds(List uniqueIds) {
        this.uniqueIds = uniqueIds;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setPinForNet(String pinForNet) {
        this.pinForNet = pinForNet;
    }

    /**
     * 服务协议
     */
    public static class DataListBean {
        private String agreementName;
        private String agreementUrl;

        public String getAgreementName() {
            return agreementName;
        }

        public String getAgreementUrl() {
            return agreementUrl;
        }
    }
}
