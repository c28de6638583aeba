/*
 * A lazily created singleton that builds each service URL. It appends a fixed relative path to the
 * base that EnvCheck returns for the current envType. envType starts as PUBLIC and changes only
 * through init, which copies GlobalValue's type, or through setEnvType. Each getter rebuilds its
 * URL on every call, so a change of environment affects every later request.
 */
package cn.org.bjca.sdk.core.inner.model;

import android.content.Context;

import cn.org.bjca.sdk.core.inner.values.GlobalValue;
import cn.org.bjca.sdk.core.values.EnvCheck;
import cn.org.bjca.sdk.core.values.EnvType;

/**
 * 签名服务各接口地址：当前环境的服务地址加固定路径
 */
public final class AppConfig {

    private static AppConfig instance;

    /** 当前环境类型 */
    private EnvType envType = EnvType.PUBLIC;

    private AppConfig() {
    }

    /**
     * synchronized, so two threads calling at the same time still share one instance.
     */
    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /**
     * 与全局的环境类型保持一致
     */
    public void init(Context context) {
        // The type is copied once. A later change in GlobalValue is not seen until init or
        // setEnvType is called again.
        setEnvType(GlobalValue.getInstance().getEnvType());
    }

    public void setEnvType(EnvType envType) {
        this.envType = envType;
    }

    /**
     * The base and the path are joined with no separator, so any slash must already end the base.
     * A base of "<base>/" and "am/v3/sms/send" gives "<base>/am/v3/sms/send".
     */
    private String url(String path) {
        return EnvCheck.getUrlByEnvType(envType) + path;
    }

    /** 发送短信验证码 */
    public String getSendSmsUrl() {
        return url("am/v3/sms/send");
    }

    /** 校验pin（下载证书时设置pin） */
    public String getVerifyPinUrl() {
        return url("am/v3/pin/verify");
    }

    /** 证书下载（服务协议） */
    public String getCertDownUrl() {
        return url("am/v3/cert/down");
    }

    /** 企业列表 */
    public String getFirmListUrl() {
        return url("am/v3/firm/list");
    }

    /** 用户的企业（证书详情） */
    public String getUserFirmUrl() {
        return url("am/v3/firm/user");
    }

    /** 授权 */
    public String getGrantUrl() {
        return url("am/v3/grant");
    }

    /** 批量签章 */
    public String getBatchSignUrl() {
        return url("am/v3/sign/batch");
    }

    /** 批量授权 */
    public String getAuthBatchUrl() {
        return url("am/v3/sign/auth-batch");
    }

    /** 个人自签 */
    public String getSelfSignUrl() {
        return url("am/v3/sign/self");
    }

    /** OAuth签名 */
    public String getOAuthUrl() {
        return url("am/v3/oauth/sign");
    }

    /** OAuth可选择的登录人 */
    public String getGrantedListUrl() {
        return url("am/v3/oauth/granted");
    }

    /** 提交唯一码 */
    public String getUniqueIdUrl() {
        return url("am/v3/qr/unique-id");
    }

    /** 提交唯一码列表 */
    public String getUniqueIdListUrl() {
        return url("am/v3/qr/unique-ids");
    }

    /** 退出登录 */
    public String getLogoutUrl() {
        return url("am/v3/user/logout");
    }

    /** 用户信息 */
    public String getUserInfoUrl() {
        return url("am/v3/user/info");
    }

    /** 二维码内容 */
    public String getQrContentUrl() {
        return url("am/v3/qr/content");
    }

    /** 上传印章 */
    public String getStampUploadUrl() {
        return url("am/v3/stamp/upload");
    }
}
