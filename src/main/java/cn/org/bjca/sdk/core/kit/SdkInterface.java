/*
 * The contract of the SDK entry points, all obtained through BJCASDK.getInstance. Methods that
 * take a YWXListener report their outcome as a JSON string through it. Others, such as existsCert,
 * getStampPic, clearCert, isPinExempt and the environment getters, return their answer directly.
 * Several methods come as overload pairs that differ by one parameter: qrDispose, showCertActivity
 * and existsCert.
 */
package cn.org.bjca.sdk.core.kit;

import android.app.Activity;
import android.content.Context;

import cn.org.bjca.sdk.core.bean.ActionbarBean;
import cn.org.bjca.sdk.core.bean.FingerSignState;
import cn.org.bjca.sdk.core.inner.values.CertEnvType;
import cn.org.bjca.sdk.core.values.EnvType;

import java.util.List;

/**
 * SDK对外接口，通过 BJCASDK.getInstance() 获取
 */
public interface SdkInterface {

    EnvType getServerEnvType();

    /**
     * Unlike setServerUrlForCustomize, which takes a URL string and returns nothing, this selects
     * by EnvType and returns a String.
     */
    String setServerUrl(EnvType envType);

    void setServerUrlForCustomize(String url);

    String getVersion();

    String getOpenId(Context context);

    void setLanguage(String language);

    void initCertEnvType(CertEnvType certEnvType);

    /**
     * The boolean finish is the only parameter that the overload below does not have.
     */
    void qrDispose(Activity activity, String clientID, String content, boolean finish, YWXListener listener);

    void qrDispose(Activity activity, String clientID, String content, YWXListener listener);

    void getUserInfo(Context context, String clientID, YWXListener listener);

    /**
     * Takes an agreementUrl that the overload below does not have.
     */
    void showCertActivity(Activity activity, String clientID, String agreementUrl, YWXListener listener);

    void showCertActivity(Activity activity, String clientID, YWXListener listener);

    void showPinWindow(Activity activity, String clientID, YWXListener listener);

    void drawStamp(Activity activity, String clientID, YWXListener listener);

    void hidePinWindow(YWXListener listener);

    void certUpdate(Activity activity, String clientID, YWXListener listener);

    void certResetPin(Activity activity, String clientID, YWXListener listener);

    /**
     * Takes a list of data strings to sign in one call.
     */
    void sign(Activity activity, String clientID, List<String> signDataList, YWXListener listener);

    void alterFingerSignState(Context context, FingerSignState fingerSignState, YWXListener listener);

    void signForSignAuto(Activity activity, String clientID, String certName, YWXListener listener);

    void signAutoInfo(Activity activity, String clientID, YWXListener listener);

    void stopSignAuto(Activity activity, String clientID, String certName, YWXListener listener);

    void certDown(Activity activity, String clientID, String certName, YWXListener listener);

    FingerSignState getFingerSignState(Context context);

    boolean existsCert(Context context, String clientID);

    /**
     * This overload has no clientID parameter, unlike the one above.
     */
    boolean existsCert(Context context);

    boolean existsStamp(Context context);

    String getStampPic(Context context);

    String clearCert(Context context);

    void startOauthLogin(Activity activity, String userId, String appId, String targetUrl, String state,
                         YWXListener listener);

    /**
     * isBindingEnv reports the binding state, and SessionState.getCrossTag reads it from there.
     */
    void bindingEnv(List<EnvType> envTypeList);

    void changeActionBar(ActionbarBean actionBarBean);

    boolean isBindingEnv();

    void keepPin(Activity activity, String userId, int keepDays, YWXListener listener);

    boolean isPinExempt(Context context);

    boolean clearPin(Context context);
}
