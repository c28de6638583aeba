/*
 * Implements the SDK's public entry points: each one checks its arguments, prepares shared SDK
 * state through init, and then hands the work to collaborators such as CertService, QrScanHandler,
 * SignFlow, InnerSdkManager and UserApi. The environment choice lives in process-wide singletons.
 * GlobalValue and AppConfig both hold the selected EnvType, and SentryReporter is re-initialised
 * for it, so setServerUrl or setServerUrlForCustomize should run before calls that depend on the
 * environment. Most methods that take a Context or Activity call init first and read SessionState
 * only after it. Asynchronous results reach the caller through YWXListener callbacks, while
 * queries return their values directly.
 */
package cn.org.bjca.sdk.core.v3;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import app.cert2.CertService;
import app.cert2.QrScanHandler;
import app.cert2.SentryReporter;
import app.cert2.SignFlow;
import app.cert2.StampPicStore;
import app.holder.SdkModelHolder;
import app.user.UserApi;

import cn.org.bjca.sdk.core.bean.ActionbarBean;
import cn.org.bjca.sdk.core.bean.FingerSignState;
import cn.org.bjca.sdk.core.bean.UserBean;
import cn.org.bjca.sdk.core.inner.bean.NetBean;
import cn.org.bjca.sdk.core.inner.listener.INet;
import cn.org.bjca.sdk.core.inner.model.AppConfig;
import cn.org.bjca.sdk.core.inner.model.NetClient;
import cn.org.bjca.sdk.core.inner.model.SessionState;
import cn.org.bjca.sdk.core.inner.values.CertEnvType;
import cn.org.bjca.sdk.core.inner.values.ErrorHint;
import cn.org.bjca.sdk.core.inner.values.GlobalValue;
import cn.org.bjca.sdk.core.v3.inner.InnerSdkManager;
import cn.org.bjca.sdk.core.kit.SdkInterface;
import cn.org.bjca.sdk.core.kit.YWXListener;
import cn.org.bjca.sdk.core.v3.inner.SdkBase;
import cn.org.bjca.sdk.core.v3.util.LocaleContextWrapper;
import cn.org.bjca.sdk.core.values.DoctorUrl;
import cn.org.bjca.sdk.core.values.EnvCheck;
import cn.org.bjca.sdk.core.values.EnvType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Public implementation of SdkInterface; checkParamIsEmpty, init and enableSign are inherited
 * helpers used as the common argument, setup and sign-permission gates.
 */
public class SDKYWXManager extends SdkBase implements SdkInterface {

    @Override
    public EnvType getServerEnvType() {
        return GlobalValue.getInstance().getEnvType();
    }

    @Override
    public String setServerUrl(EnvType envType) {
        // A rejected envType returns null without touching any state; null stands where other
        // methods pass their listener, since this call has none.
        if (checkParamIsEmpty(null, envType)) return null;

        // The same EnvType is written to GlobalValue and AppConfig and used to reinitialise
        // SentryReporter, so the three stay in step.
        GlobalValue.getInstance().setEnvType(envType);

        AppConfig.getInstance().setEnvType(envType);

        SentryReporter.getInstance().init(envType);

        // The return value is the URL that EnvCheck maps envType to; the method stores the type,
        // not this URL.
        return EnvCheck.getUrlByEnvType(envType);
    }
    
    
    @Override
    public void setServerUrlForCustomize(String url) {
        // When checkParamIsEmpty rejects url, nothing is changed.
        if (checkParamIsEmpty(null,url)){
            return;
        }
        // An existing trailing slash is kept and otherwise one is added, so values ending in "api"
        // and in "api/" are both stored ending in "api/".
        if (!url.endsWith("/")){
            url += "/";
        }
        // The URL is stored before the type switches to CUSTOMIZE; AppConfig and SentryReporter
        // receive only the type, not the URL.
        GlobalValue.getInstance().setEnvUrl(url);
        GlobalValue.getInstance().setEnvType(EnvType.CUSTOMIZE);

        AppConfig.getInstance().setEnvType(EnvType.CUSTOMIZE);

        SentryReporter.getInstance().init(EnvType.CUSTOMIZE);
    }

    @Override
    public String getVersion() {
        return "4.1.2";
    }

    @Override
    public String getOpenId(Context context) {
        if (checkParamIsEmpty(null, context))
            return null;
        // SessionState is read only after init has run with this context; a rejected context
        // returns null instead.
        init(context);
        return SessionState.getOpenId();
    }

    @Override
    public void setLanguage(String language) {
        LocaleContextWrapper.setLanguage(language);
    }


    @Override
    public void initCertEnvType(CertEnvType certEnvType) {
        GlobalValue.getInstance().initCertEnvType(certEnvType);
    }

    @Override
    public void qrDispose(Activity activity, String clientID, String content, boolean finish, YWXListener listener) {
        // Arguments are checked before init, and the finish flag goes unchanged to
        // QrScanHandler.decodeAndSignGrant.
        if (!checkParamIsEmpty(listener, activity, clientID, content)) {
            init(activity, clientID);
            // Decoding and signing only start after enableSign accepts; otherwise that check
            // deals with the listener itself.
            if (enableSign(activity, listener)) {
                QrScanHandler.decodeAndSignGrant(activity, clientID, content, finish, listener);
            }
        }
    }

    @Override
    public void qrDispose(Activity activity, String clientID, String content, YWXListener listener) {
        // Same gate as the variant with finish, but the content goes to decodeAndSign, which takes
        // no finish flag.
        if (!checkParamIsEmpty(listener, activity, clientID, content)) {
            init(activity, clientID);
            if (enableSign(activity, listener)) {
                QrScanHandler.decodeAndSign(activity, clientID, content, listener);
            }
        }
    }
    @Override
    public void getUserInfo(Context context, String clientID, YWXListener listener) {
        if (checkParamIsEmpty(listener, context, clientID))
            return ;
        init(context, clientID);

        NetClient netClient = SdkModelHolder.getInstance(context);

        // Without a ready certificate no request is sent; a NetBean with status "1001" and
        // ErrorHint.CERT_NOT_EXISTS is built locally so the listener receives the same UserBean
        // JSON shape as on the network path.
        if (CertService.isCertReady(context)) {

            String getUserInfoUrl = DoctorUrl.getInstance(context).getUserInfo();
            // userId and openId are read from SessionState after init; the caller's clientID is
            // added as-is.
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("userId", SessionState.getUserId());
            paramsMap.put("openId", SessionState.getOpenId());
            paramsMap.put("clientId", clientID);

            netClient.request(getUserInfoUrl, paramsMap, new INet() {
                @Override
                public void callback(NetBean netBean) {
                    callbackUserBean(netBean, listener);
                }
            });
        } else {
            NetBean netBean = new NetBean();
            netBean.setStatus("1001");
            netBean.setMessage(ErrorHint.CERT_NOT_EXISTS);
            callbackUserBean(netBean, listener);
        }
    }
    /**
     * Both the network path and the local error path end here: the NetBean is copied into a
     * UserBean, and the listener gets its JSON string. With a null listener the result is dropped.
     */
    private void callbackUserBean(NetBean netBean, YWXListener listener) {
        UserBean userBean = new UserBean();
        userBean.setValues(netBean);
        String result = userBean.toJson();

        if (listener != null) {
            listener.callback(result);
        }
    }



    @Override
    public void showCertActivity(Activity activity, String clientID, String agreementUrl, YWXListener listener) {
        // Unlike getUserInfo, there is no argument check here; the arguments go straight to init
        // and CertService.showCertPage.
        init(activity, clientID);
        CertService.showCertPage(activity, clientID, agreementUrl, listener);
    }

    @Override
    public void showCertActivity(Activity activity, String clientID, YWXListener listener) {
        // Delegates to the overload above with a null agreementUrl.
        showCertActivity(activity, clientID, null, listener);
    }

    @Override
    public void showPinWindow(Activity activity, String clientID, YWXListener listener) {
        // init runs before SignFlow.start, whereas hidePinWindow ends the flow through
        // SignFlow.finish without calling init.
        init(activity, clientID);
        SignFlow.start(activity, listener);
    }

    @Override
    public void drawStamp(Activity activity, String clientID, YWXListener listener) {
        // clientID is passed twice to InnerSdkManager, as the client ID and in the firm-ID slot; sign,
        // signForSignAuto and stopSignAuto do the same.
        InnerSdkManager.get().drawStamp(activity, clientID, clientID, listener);
    }

    @Override
    public void hidePinWindow(YWXListener listener) {
        SignFlow.finish(listener);
    }

    @Override
    public void certUpdate(Activity activity, String clientID, YWXListener listener) {
        // certUpdate and certResetPin pass null in InnerSdkManager's third slot, where drawStamp
        // and sign pass the client ID again.
        InnerSdkManager.get().certUpdate(activity, clientID, null, listener);
    }

    @Override
    public void certResetPin(Activity activity, String clientID, YWXListener listener) {
        InnerSdkManager.get().certResetPin(activity, clientID, null, listener);
    }

    @Override
    public void sign(Activity activity, String clientID, List<String> signDataList, YWXListener listener) {
        InnerSdkManager.get().signWithFirmId(activity, clientID, clientID, signDataList, listener);
    }


    @Override
    public void alterFingerSignState(Context context, FingerSignState fingerSignState, YWXListener listener) {
        if (checkParamIsEmpty(listener, context, fingerSignState))
            return;
        init(context);
        CertService.setFingerSign(context, fingerSignState, listener);
    }

    @Override
    public void signForSignAuto(Activity activity, String clientID, String certName, YWXListener listener) {
        InnerSdkManager.get().signForSignAuto(activity, clientID, clientID, certName, listener);
    }

    @Override
    public void signAutoInfo(Activity activity, String clientID, YWXListener listener) {
        // Uses the same check, init and enableSign gate as qrDispose before UserApi queries the
        // user's information.
        if (!checkParamIsEmpty(listener, activity, clientID)) {
            init(activity, clientID);
            if (enableSign(activity, listener)) {
                UserApi.queryUserInfo(activity, clientID, listener);
            }
        }
    }

    @Override
    public void stopSignAuto(Activity activity, String clientID, String certName, YWXListener listener) {
        InnerSdkManager.get().stopSignAuto(activity, clientID, clientID, certName, listener);
    }

    @Override
    public void certDown(Activity activity, String clientID, String certName, YWXListener listener) {
        // Here certName goes in the third slot and null in the fourth, an order that differs from
        // signForSignAuto, which passes clientID twice before certName.
        InnerSdkManager.get().certDown(activity, clientID, certName, null, listener);
    }

    @Override
    public FingerSignState getFingerSignState(Context context) {
        init(context);
        return CertService.getFingerSignState(context);
    }


    @Override
    public boolean existsCert(Context context, String clientID) {
        // A rejected context or clientID gives false; init receives only the context, and the
        // client ID goes to CertService.isCertAvailable.
        if (checkParamIsEmpty(null, context, clientID))
            return false;
        init(context);
        return CertService.isCertAvailable(context, clientID);
    }

    @Override
    public boolean existsCert(Context context) {
        if (checkParamIsEmpty(null, context)){
            if (context != null) {
                Toast.makeText(context, "请传入正确的参数:: context null", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        init(context);
        // Unlike the overload above, this asks isCertReady without a client ID; getUserInfo and
        // getStampPic rely on this same readiness test.
        return CertService.isCertReady(context);
    }

    @Override
    public boolean existsStamp(Context context) {
        // True only when getStampPic returns a non-empty string, so a rejected context, a missing
        // certificate, or a null or empty stored stamp all give false.
        return !TextUtils.isEmpty(getStampPic(context));
    }

    @Override
    public String getStampPic(Context context) {
        if (checkParamIsEmpty(null, context))
            return null;
        init(context);

        // Without a ready certificate an empty string comes back, which differs from the null
        // returned for a rejected context.
        if (!existsCert(context)) {
            return "";
        }

        // The store is given the context before its stamp is read from the same singleton.
        StampPicStore.getInstance().getStampPicFrom(context);
        return StampPicStore.getInstance().getStampPic();
    }

    @Override
    public String clearCert(Context context) {
        // A rejected context yields an empty string; otherwise the result is whatever
        // CertService.clearCert returns.
        if (checkParamIsEmpty(null, context))
            return "";
        init(context);
        return CertService.clearCert(context);
    }

    @Override
    public void startOauthLogin(Activity activity, String userId, String appId, String targetUrl, String state,
                                YWXListener listener) {
        // Only the activity goes to init; userId, appId, targetUrl and state pass unchecked to
        // CertService.oauthGrantLogin.
        init(activity);
        CertService.oauthGrantLogin(activity, userId, appId, targetUrl, state, listener);
    }

    @Override
    public void bindingEnv(List<EnvType> envTypeList) {
        // A list with fewer than two entries stores an empty list, so isBindingEnv is then false
        // for every env type. For example, [A] clears the binding, while [A, B] is handed to
        // setBindingEnv and binds both.
        if (envTypeList.size() < 2 ){
            GlobalValue.getInstance().setBindingEnv(new ArrayList<EnvType>());
            return;
        }
        GlobalValue.getInstance().setBindingEnv(envTypeList);
    }

    @Override
    public void changeActionBar(ActionbarBean actionBarBean) {
        GlobalValue.getInstance().setActionBarBean(actionBarBean);
    }

    @Override
    public boolean isBindingEnv(){
        // True only when a binding list exists and contains the current EnvType; after bindingEnv
        // with a single entry the list is empty, so this gives false.
        return GlobalValue.getInstance().getBindingEnv() != null
                && GlobalValue.getInstance().getBindingEnv().contains(GlobalValue.getInstance().getEnvType());
    }

    @Override
    public void keepPin(Activity activity, String userId, int keepDays, YWXListener listener) {
        // keepDays is checked together with activity and userId, and rejected input returns early.
        if (checkParamIsEmpty(listener, activity, userId, keepDays)) {
            return;
        }
        init(activity);
        CertService.setPinKeepDays(activity, userId, keepDays, listener);
    }

    @Override
    public boolean isPinExempt(Context context) {
        if (checkParamIsEmpty(null, context))
            return false;
        init(context);
        // CertService.isPinKept takes no context; init with the context runs first.
        return CertService.isPinKept();
    }

    @Override
    public boolean clearPin(Context context) {
        if (checkParamIsEmpty(null, context))
            return false;
        init(context);
        // With no open ID after init there is nothing to clear, so false is returned and
        // CertService.clearPin is not called; true means the clear was requested.
        if (TextUtils.isEmpty(SessionState.getOpenId())) {
            return false;
        }
        CertService.clearPin(context);
        return true;
    }
}
