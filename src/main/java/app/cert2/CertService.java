/*
 * Gives static entry points for certificate operations: signing, authorisation, OAuth login,
 * updating the certificate, resetting the PIN, and fingerprint and PIN-keeping settings. Most
 * entry points first call checkCertReady, which answers the listener with code 1001 and stops when
 * no usable certificate is found. After that they hand off to PinSignFlow, CertManage or
 * FingerprintSign. Readiness combines hasValidCert, which checks the stored certificate flag and
 * client id, with isCertAvailable, which checks an optional phone number and the environment.
 * clearPin, isPinKept, clearCert and logout run without this gate.
 */
package app.cert2;

import android.app.Activity;
import android.content.Context;

import app.user.UserApi;

import cn.org.bjca.sdk.core.bean.FingerSignState;
import cn.org.bjca.sdk.core.bean.ResultBean;
import cn.org.bjca.sdk.core.inner.values.ErrorHint;
import cn.org.bjca.sdk.core.inner.values.GlobalValue;
import cn.org.bjca.sdk.core.kit.BJCASDK;
import cn.org.bjca.sdk.core.kit.YWXListener;
import cn.org.bjca.sdk.core.v3.manage.CertManage;

import java.util.List;

public abstract class CertService {

    public static void signBatch(Context context, String appId, String channel,
                                 List signBeans, YWXListener ywxListener) {
        if (!checkCertReady(context, ywxListener)) return;
        new PinSignFlow().startBatch(context, appId, channel, signBeans, ywxListener);
    }

    /**
     * 证书是否存在
     *
     * @return boolean
     */
    public static boolean hasValidCert() {
        boolean haveCert = CertPrefs.getBooleanValue("haveCert");
        String newClientId = GlobalValue.getInstance().getClientId();
        String certClientId = CertPrefs.getDecryptedString("certClientId2");
        // For example, a stored client id that is blank accepts any current id. If the stored id
        // is "a" and the current id is "a", the result is true. If the stored id is "a" and the
        // current id is blank, the result is false. In every case the haveCert flag must also be
        // true.
        return haveCert && (certClientId.isBlank() || (!newClientId.isBlank() && newClientId.equals(certClientId)));
    }

    /**
     * 证书状态
     */
    public static boolean isCertReady(Context context) {
        // Passing a null phone skips the phone comparison.
        return isCertAvailable(context, null);
    }

    /**
     * 查看指纹签名状态
     *
     * @return FingerSignState
     */
    public static FingerSignState getFingerSignState(Context context) {
        // Reports off when the certificate is not ready, even if a fingerprint PIN is still
        // stored.
        if (isCertReady(context)) {
            return FingerprintSign.currentFingerSignState();
        } else {
            return FingerSignState.off;
        }
    }

    /**
     * 设置签名密钥的TTL
     *
     * @param duration 有效天数，1 到 60
     * @param listener 返回
     */
    public static void setPinKeepDays(Context context, String pin, int duration, YWXListener listener) {
        if (!checkCertReady(context, listener)) return;
        // The accepted range is 1 to 60 inclusive, so 0 or 61 gets code 1008. A null listener
        // receives nothing.
        if (duration < 1 || duration > 60) {
            ResultBean result = new ResultBean("1008", ErrorHint.PIN_KEEP_DAY_ERROR);
            if (listener != null) listener.callback(result.toJson());
        } else {
            FingerprintSign.startKeepPinVerify(context, pin, duration, listener);
        }
    }

    /**
     * 证书更新
     *
     * @param context     上下文
     * @param appId       应用ID
     * @param channel     渠道号
     * @param ywxListener 回调函数
     */
    public static void updateCert(Context context, String appId,
                                  String channel, final YWXListener ywxListener) {
        if (!checkCertReady(context, ywxListener)) return;
        new CertManage(context, ywxListener).certUpdate(context, appId, channel, ywxListener);
    }

    /**
     * 清除PIN码
     *
     * @param context 上下文
     */
    public static void clearPin(Context context) {
        // The keep-PIN is removed only when the certificate is ready. The two saved-PIN keys are
        // removed in every case.
        if (isCertReady(context)) FingerprintSign.clearKeepPin(context);
        CertPrefs.removeValue("savePin");
        CertPrefs.removeValue("savePinSafe");
    }

    public static boolean isPinKept() {
        // No readiness check is made here; the answer depends only on the stored keep-PIN and its
        // expiry.
        return FingerprintSign.isKeepPinValid();
    }

    public static void setFingerSign(Context context, FingerSignState newState, YWXListener listener) {
        if (!checkCertReady(context, listener)) return;
        FingerprintSign.setFingerSignState(context, newState, listener);
    }

    public static void authBatch(Activity context, String appId,
                                 List signBeans, YWXListener ywxListener) {
        if (!checkCertReady(context, ywxListener)) return;
        new PinSignFlow().startAuthBatch(context, appId, signBeans, ywxListener);
    }

    public static void selfSign(final Activity context, final String appId,
                                final String channel, final String sysTag,
                                final YWXListener ywxListener) {
        if (!checkCertReady(context, ywxListener)) return;
        new PinSignFlow().startSelfSign(context, appId, channel, sysTag, ywxListener);
    }

    public static void oauthLogin(final Activity context, final String appId,
                                  final String channel, final String uuid,
                                  boolean needGrant, final YWXListener ywxListener) {
        if (!checkCertReady(context, ywxListener)) return;
        new PinSignFlow().startOAuth(context, appId, uuid, needGrant, ywxListener);
    }

    public static void oauthGrantLogin(final Activity context, final String appId, final String uuid,
                                       final String grantOpenId, final String grantUserName,
                                       final YWXListener ywxListener) {
        if (!checkCertReady(context, ywxListener)) return;
        new PinSignFlow().startOAuthGrant(context, appId, uuid, grantOpenId, grantUserName, ywxListener);
    }


    /**
     * 清除证书
     *
     * @param context 上下文
     */
    public static String clearCert(Context context) {
        // The stamp picture store is initialised with the context before it is cleared. The string
        // returned by CertManage.clearCert is passed back to the caller.
        StampPicStore.getInstance().init(context);
        StampPicStore.getInstance().clearStampPic();
        return CertManage.clearCert(context);
    }

    /**
     * 校验证书是否存在
     *
     * @param context 上下文
     * @param phone   与证书手机号比对，为 null 时不比对
     * @return boolean 证书是否存在
     */
    public static boolean isCertAvailable(Context context, String phone) {
        // certEnv holds an environment name, which is compared with the name of the current
        // environment type. An empty stored value is accepted, as the condition below shows.
        String innerEnv = CertPrefs.getDecryptedString("certEnv");
        // Three conditions must all hold: a valid certificate; if phone is given, it equals the
        // stored phone; and the environment matches unless the SDK reports a binding environment.
        return hasValidCert()
                && (phone == null || phone.equals(CertPrefs.getDecryptedString("certPhone")))
                && (BJCASDK.getInstance().isBindingEnv() || innerEnv.isEmpty() || GlobalValue.getInstance().getEnvType().name().equals(innerEnv));
    }

    public static void showCertPage(Activity context, String appId, String channel,
                                    final YWXListener ywxListener) {
        if (!checkCertReady(context, ywxListener)) return;
        new CertManage(context, ywxListener).showCertActivity(appId, channel);

    }

    public static void resetPin(Context context, String appId, String channel,
                                final YWXListener ywxListener) {
        if (!checkCertReady(context, ywxListener)) return;
        new CertManage(context, ywxListener).certResetPin(context, appId, channel, ywxListener);
    }

    public static void logout(Activity context, String appId, String channel,
                              final YWXListener ywxListener, final String type) {
        // Delegates straight to UserApi without a readiness check.
        UserApi.logout(context, appId, channel, ywxListener, type);
    }

    private static void notifyCertNotExist(YWXListener listener) {
        // A null listener, which setPinKeepDays allows, gets no answer.
        if (listener != null) listener.callback(new ResultBean("1001", ErrorHint.CERT_NOT_EXISTS).toJson());
    }

    /**
     * Callers return right after a false result, so the listener hears only the 1001 answer.
     */
    private static boolean checkCertReady(Context context, YWXListener listener) {
        if (CertService.isCertReady(context)) return true;
        notifyCertNotExist(listener);
        return false;
    }

}
