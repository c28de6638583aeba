/*
 * Holds process-wide SDK settings in one lazily created instance: the user's PIN and whether to
 * save it, the service environment and the environments already bound, the client id, the action
 * bar settings, an environment URL and the certificate environment type. initLocalData stores the
 * application context and client id and sets up the common network headers. setEnvType needs that
 * stored context to refresh DoctorUrl, so initLocalData should run first for an environment change
 * to reach the URLs.
 */
package cn.org.bjca.sdk.core.inner.values;

import android.content.Context;
import android.text.TextUtils;

import cn.org.bjca.sdk.core.bean.ActionbarBean;
import cn.org.bjca.sdk.core.inner.bean.TempBean;
import cn.org.bjca.sdk.core.utils.network.NetHeaderManager;
import cn.org.bjca.sdk.core.values.DoctorUrl;
import cn.org.bjca.sdk.core.values.EnvType;

import app.cert2.CertPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局变量
 * 用于全局使用的一些变量
 *
 */

@SuppressWarnings({"all"})
public final class GlobalValue {
    private static GlobalValue mGlobalValue;

    private TempBean tempBean;
    /** 设置的用户pin值 */
    private String userPin;
    /** 是否需要用户保存pin */
    private boolean needSavePin = false;
    /** 是否需要用户提示保存pin */
    private boolean tipSavePin = true;
    /** 当前环境类型，默认为线上 */
    private EnvType envType = EnvType.PUBLIC;
    /** 记录绑定过的环境 */
    private List<EnvType> bindingEnv = new ArrayList<>();
    private ActionbarBean actionBarBean;
    private Context mContext;
    private String clientId;
    private String envUrl = "https://www.sign-service.example/";
    // Static, so it is shared at class level rather than held by the single instance.
    public static boolean hideSignLoading = false;

    public String submitSignResultType = "list";
    private CertEnvType mCertEnvType = CertEnvType.DOCTOR;

    // Double-checked locking: the unlocked test skips the lock once the instance exists, and the
    // second test inside the lock stops two threads that both saw null from creating two
    // instances.
    public static GlobalValue getInstance() {
        if (mGlobalValue == null) {
            synchronized (GlobalValue.class){
                if (mGlobalValue == null) {
                    mGlobalValue = new GlobalValue();
                }
            }
        }
        return mGlobalValue;
    }

    public TempBean getTempBean() {
        return tempBean;
    }

    public void setTempBean(TempBean tempBean) {
        this.tempBean = tempBean;
    }

    public String getUserPin() {
        return userPin;
    }

    public void setUserPin(String userPin) {
        this.userPin = userPin;
    }

    public boolean isNeedSavePin() {
        return needSavePin;
    }

    public void setNeedSavePin(boolean needSavePin) {
        this.needSavePin = needSavePin;
    }

    public boolean isTipSavePin() {
        return this.tipSavePin;
    }

    public void setTipSavePin(boolean tipSavePin) {
        this.tipSavePin = tipSavePin;
    }

    public EnvType getEnvType() {
        return this.envType;
    }

    // Until initLocalData has stored a context, only the field changes and DoctorUrl is not
    // refreshed.
    public void setEnvType(EnvType envType) {
        this.envType = envType;
        if (mContext != null) {
            DoctorUrl.getInstance(mContext).initUrl();
        }
    }

    // Returns the held list itself, so additions made by callers change the shared state.
    public List<EnvType> getBindingEnv() {
        return this.bindingEnv;
    }

    public void setBindingEnv(List<EnvType> bindingEnv) {
        this.bindingEnv = bindingEnv;
    }

    public ActionbarBean getActionBarBean() {
        return this.actionBarBean;
    }

    public void setActionBarBean(ActionbarBean actionBarBean) {
        this.actionBarBean = actionBarBean;
    }

    public Context getContext() {
        return mContext;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setEnvUrl(String envUrl) {
        this.envUrl = envUrl;
    }

    public String getEnvUrl() {
        return this.envUrl;
    }

    // A non-empty clientId is persisted, while null or empty loads the last persisted one; a call
    // with "abc" followed later by a call with "" therefore still ends with "abc". Only the
    // application context is kept, and the common headers are rebuilt with the resolved id.
    public void initLocalData(Context context, String clientId) {
        if (!TextUtils.isEmpty(clientId)) {
            CertPrefs.putValue("clientId", clientId);
        } else {
            clientId = CertPrefs.getDecryptedString("clientId");
        }

        this.mContext = context.getApplicationContext();
        setClientId(clientId);
        NetHeaderManager.getInstance().initHeaderCommon(context, clientId);
    }

    // True only when all three conditions hold; for example, a set PIN with tipSavePin false gives
    // false.
    public boolean shouldRememberPin() {
        return this.tipSavePin && this.needSavePin && !TextUtils.isEmpty(this.userPin);
    }

    public CertEnvType initCertEnvType(CertEnvType certEnvType) {
        this.mCertEnvType = certEnvType;
        return this.mCertEnvType;
    }

    // An index outside 0 to values().length-1, such as -1 or values().length, falls back to DOCTOR
    // instead of throwing.
    public CertEnvType initCertEnvType(int typeIndex) {
        CertEnvType certEnvType = CertEnvType.DOCTOR;
        int length = CertEnvType.values().length;
        if (typeIndex >= 0 && typeIndex < length) {
            certEnvType = CertEnvType.values()[typeIndex];
        }
        return initCertEnvType(certEnvType);
    }

    public CertEnvType getCertEnvType() {
        return this.mCertEnvType;
    }
}
