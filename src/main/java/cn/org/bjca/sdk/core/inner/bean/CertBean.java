/*
 * Certificate details taken from a DataBean and made Parcelable, so they can travel in an Intent
 * or Bundle. Fields can be set only by the two constructors and read only through getters.
 */
package cn.org.bjca.sdk.core.inner.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 证书详情，由服务端返回的 DataBean 生成，传给证书页面
 */
public class CertBean implements Parcelable {

    private String name;
    private String sex;
    private String type;
    private String unit;
    private String startTime;
    private String endTime;
    private String issuer;
    private String stampBase64;

    public CertBean(DataBean dataBean) {
        name = dataBean.getName();
        sex = dataBean.getSex();
        type = dataBean.getType();
        unit = dataBean.getUnit();
        startTime = dataBean.getStartTime();
        endTime = dataBean.getEndTime();
        issuer = dataBean.getIssuer();
        // The DataBean's stampPic value is kept under the name stampBase64.
        stampBase64 = dataBean.getStampPic();
    }

    /**
     * This must read the strings in exactly the order writeToParcel writes them. Adding a field
     * means adding it at the same position in both methods, or every later field shifts.
     */
    protected CertBean(Parcel in) {
        name = in.readString();
        sex = in.readString();
        type = in.readString();
        unit = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        issuer = in.readString();
        stampBase64 = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(sex);
        dest.writeString(type);
        dest.writeString(unit);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(issuer);
        dest.writeString(stampBase64);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild objects, and arrays of them, on the
     * receiving side.
     */
    public static final Creator<CertBean> CREATOR = new Creator<CertBean>() {
        @Override
        public CertBean createFromParcel(Parcel in) {
            return new CertBean(in);
        }

        @Override
        public CertBean[] newArray(int size) {
            return new CertBean[size];
        }
    };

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

    public String getStampBase64() {
        return stampBase64;
    }
}
