/*
 * Static helpers drive a certificate download flow: request an SMS code, verify a PIN, download
 * the certificate, then persist the result. Each network helper posts its request through
 * NetManage and forwards the raw NetBean response to the caller's Handler, tagged with its own
 * message code (1000 SMS, 1001 PIN, 1002 download). The caller dispatches on message.what, and
 * then passes the download NetBean to saveCertInfo, which rewrites the stored certificate state in
 * CertPrefs and the stamp picture store.
 */
package app.cert;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.org.bjca.sdk.core.inner.bean.NetBean;
import cn.org.bjca.sdk.core.inner.listener.INet;
import cn.org.bjca.sdk.core.inner.model.AppConfig;
import cn.org.bjca.sdk.core.inner.values.GlobalValue;
import cn.org.bjca.sdk.core.utils.network.NetManage;
import cn.org.bjca.sdk.core.v3.bean.NetRequestBean;

import app.cert2.CertPrefs;
import app.cert2.FingerprintSign;
import app.cert2.StampPicStore;

import java.util.HashMap;
import java.util.Map;

public abstract class CertFlow {

    private static final String TAG = "CertFlow";

    /**
     * 判断字符串是否相等
     *
     * @param str1 字符串1
     * @param str2 字符串2
     * @return 是否不等
     */
    public static boolean notEquals(String str1, String str2) {
        // TextUtils.equals treats two nulls as equal, so notEquals(null, null) is false, while
        // notEquals(null, "") is true.
        return !TextUtils.equals(str1, str2);
    }

    /**
     * 获取验证码，通知handler
     *
     * @param phone   手机号
     * @param handler handler
     */
    public static void sendSmsCode(String phone, Handler handler) {
        Map<String, String> map = new HashMap<>();
        map.put("phoneNum", phone);
        map.put("type", "0");
        // The response NetBean goes to the handler as the message obj, and is handled on the
        // handler's looper thread.
        NetManage.post(AppConfig.getInstance().getSendSmsUrl(), map, bean -> {
            Message message = handler.obtainMessage();
            message.what = 1000;
            message.obj = bean;
            handler.sendMessage(message);
        });
    }

    /**
     * 校验pin
     *
     * @param pin        用户pin
     * @param verifyCode 用户验证码
     * @param userId     用户ID
     * @param clientId   用户clientId
     * @param handler    handler
     */
    public static void verifyPin(String pin, String verifyCode, String userId, String clientId, Handler handler) {
        NetRequestBean bean = new NetRequestBean();
        // Only the encrypted PIN is placed on the request bean.
        bean.setPin(FingerprintSign.encryptPin(pin));
        bean.setUserId(userId);
        bean.setVerifyCode(verifyCode);
        // A null or empty clientId leaves the field unset on the bean.
        if (!TextUtils.isEmpty(clientId)) {
            bean.setClientId(clientId);
        }
        NetManage.post(AppConfig.getInstance().getVerifyPinUrl(), bean, bean1 -> {
            Message message = handler.obtainMessage();
            message.what = 1001;
            message.obj = bean1;
            handler.sendMessage(message);
        });
    }

    /**
     * 下载证书
     *
     * @param phone   手机号
     * @param user    厂商ID（firmId）
     * @param handler handler
     */
    public static void downloadCert(String phone, String user, Handler handler) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("type", "certDown");
        map.put("firmId", user);
        // This request is a GET with query parameters, and the user argument is sent as firmId.
        NetManage.get(AppConfig.getInstance().getCertDownUrl(), map, new INet() {
            @Override
            public void callback(NetBean obj) {
                Log.d(TAG, "callback: " + obj.toJson());
                Message message = handler.obtainMessage();
                message.what = 1002;
                message.obj = obj;
                handler.sendMessage(message);
            }


        });
    }

    /**
     * 证书存储保存签名所需要的相关信息
     * 清空之前的存储时保留原有的设备ID
     */
    public static void saveCertInfo(String token, String phone, String userId, NetBean netBean, String idBjca, String idSzyx) {
        // The deviceId must be read before clearAll wipes the store. It is written back below only
        // if non-empty.
        String deviceId = CertPrefs.getDecryptedString("deviceId");
        CertPrefs.clearAll();
        //直接删除之前保存的印章图片信息
        StampPicStore.getInstance().clearStampPic();
        //如果有新印章，直接使用新印章
        String newStampPic = netBean.getDataBean().getStampPic();
        // The old stamp was already cleared, so an empty new stamp leaves no stamp stored.
        if (!TextUtils.isEmpty(newStampPic)) {
            StampPicStore.getInstance().setStampPic(newStampPic);
        }
        if (!TextUtils.isEmpty(deviceId)) {
            CertPrefs.putValue("deviceId", deviceId);
        }
        CertPrefs.putValue("userId", userId);
        CertPrefs.putValue("userIdszyx", idSzyx);
        CertPrefs.putValue("userIdbjca", idBjca);
        CertPrefs.putValue("certClientId2", token);
        CertPrefs.putValue("certPhone", phone);
        // Records the environment the certificate was issued in.
        CertPrefs.putValue("certEnv", GlobalValue.getInstance().getEnvType().name());
        // Set last, after all other certificate values are written.
        CertPrefs.putValue("haveCert", Boolean.TRUE);
    }
}
