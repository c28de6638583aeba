/*
 * Obtains the user's signing PIN and manages two stored copies of it: a fingerprint PIN, and a
 * keep-PIN with an absolute expiry time. startFingerprintSign tries sources in this order: an
 * unexpired keep-PIN, then fingerprint or face authentication, which releases the stored
 * fingerprint PIN, then the PinPopup dialog. It reports to the caller's Handler with what 8101 and
 * the PIN, or 8103 on cancel. Turning on fingerprint signing or setting keep-days instead routes
 * the dialog's PIN through a SignResultHandler to verifyPin. The server's reply then comes back to
 * the static resultHandler, which stores the PIN and answers the YWXListener. Replies go to
 * whichever resultHandler was set most recently.
 */
package app.cert2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import auth.ui.PinPopup;

import cn.org.bjca.sdk.core.bean.FingerSignState;
import cn.org.bjca.sdk.core.bean.ResultBean;
import cn.org.bjca.sdk.core.inner.bean.NetBean;
import cn.org.bjca.sdk.core.inner.listener.IFingerprint;
import cn.org.bjca.sdk.core.inner.listener.INet;
import cn.org.bjca.sdk.core.inner.model.AppConfig;
import cn.org.bjca.sdk.core.inner.values.ErrorHint;
import cn.org.bjca.sdk.core.kit.YWXListener;
import cn.org.bjca.sdk.core.utils.Logs;
import cn.org.bjca.sdk.core.utils.face.IFace;
import cn.org.bjca.sdk.core.utils.network.NetManage;
import cn.org.bjca.sdk.core.v3.util.FaceUtil;
import cn.org.bjca.sdk.core.v3.util.FingerprintUtil;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public abstract class FingerprintSign {

    /**
     * Set by startKeepPinVerify and setFingerSignState, and read in verifyPin's network callback.
     */
    private static FingerprintSign.SignResultHandler resultHandler;
    private static Context appContext;

    /**
     * 开始签名
     *
     * @param context context
     * @param handler handler
     */
    static void startFingerprintSign(Context context, final Handler handler) {
        // A valid keep-PIN skips all user interaction and sends the PIN at once.
        if (isKeepPinValid()) {
            sendPinMessage(handler, getKeepPin());
        } else {
            if (hasFingerprintPin()) {
                //判断是否有指纹模块能力
                if (FingerprintUtil.isFingerprintAvailable(context)) {
                    FingerprintUtil.start(context, new IFingerprint() {
                        @Override
                        public void disable() {
                            Log.w("finger", "disable");

                            startPinVerify(context, handler);
                        }

                        @Override
                        public void failure(int errorCode, String failReason) {
                            Log.w("finger", "failure errMsgId= " + errorCode + "\t reason = " + failReason);
                            // Codes 5 and 10 count as a cancel, and 11 switches to face
                            // authentication. Code 90001 sends nothing and opens no dialog. Every
                            // other code falls back to the PIN dialog.
                            if (errorCode == 5 || errorCode == 10) {//取消
                                sendStatus(handler, 8103);
                                return;
                            }
                            if (errorCode == 11) {//面容签名
                                startFaceSign(context, handler);
                                return;
                            }
                            if (errorCode != 90001) {
                                appContext = context.getApplicationContext();
                                startPinVerify(context, handler);
                            }

                        }

                        @Override
                        public void success() {
                            sendPinMessage(handler, getFingerprintPin());
                        }

                        @Override
                        public void cancel() {
                            Log.w("finger", "cancel");
                            sendStatus(handler, 8103);
                        }
                    });
                } else {
                    // When there is no fingerprint capability, face authentication is tried, then
                    // the PIN dialog.
                    if (FaceUtil.isFaceAvailable(context)) {
                        startFaceSign(context, handler);
                    } else {
                        startPinVerify(context, handler);
                    }
                }
            } else {
                startPinVerify(context, handler);
            }
        }
    }

    /**
     * Returns whether face authentication was available. When it returns false, the PIN dialog has
     * already been shown.
     */
    public static boolean startFaceSign(Context context,
                                        final Handler handler) {
        boolean faceAvailable = FaceUtil.isFaceAvailable(context);
        if (faceAvailable) {
            FaceUtil.startFaceAuth(context, new IFace() {
                @Override
                public void cancel() {
                    sendStatus(handler, 8103);

                }

                @Override
                public void success() {
                    Log.i("TAG", "success");
                    // Face success releases the same stored fingerprint PIN as fingerprint success
                    // does.
                    sendPinMessage(handler, getFingerprintPin());
                }

                @Override
                public void usePin() {
                    startPinVerify(context, handler);
                }
            });
        } else {
            startPinVerify(context, handler);
        }
        return faceAvailable;
    }

    /**
     * 启动pin码签名验证
     *
     * @param context 弹框Activity上下文
     * @param handler 接收Message
     */
    public static void startPinVerify(final Context context, final Handler handler) {
        // The face dialog is dismissed first so that it and the PIN popup are not shown together.
        FaceUtil.dismissDialog();
        new PinPopup(context, handler).show();
    }

    /**
     * 判断是否有指纹pin码
     *
     * @return boolean
     */
    public static boolean hasFingerprintPin() {
        return !TextUtils.isEmpty(getFingerprintPin());
    }

    /**
     * 是否有免签pin码
     *
     * @return boolean
     */
    public static boolean isKeepPinValid() {
        // An empty keep-PIN returns false without reading or clearing the expiry.
        if (TextUtils.isEmpty(getKeepPin())) return false;
        return checkKeepPinExpiry();
    }

    /**
     * 判断是否保存的免签名密码还在有效期内
     */
    private static boolean checkKeepPinExpiry() {
        // keepTime is an absolute time in epoch milliseconds. A missing value reads as -1, which
        // makes the interval negative, so it counts as expired and both keys are removed.
        try {
            long keepTime = CertPrefs.getLongValue("pinForWithoutDays");
            Date curTime = new Date();
            long intervalMilli = keepTime - curTime.getTime();
            Log.i("keepPin", "pinValid \tcurTime=" + curTime + "\tkeepTime=" + keepTime + "\tintervalMilli=" + intervalMilli);
            if (intervalMilli > 0) return true;//密钥未过期

            // Removing both keys means later checks stop at the empty-PIN test.
            CertPrefs.removeValue("pinForWithoutDays");
            CertPrefs.removeValue("pinForWithout");

            return false;
        } catch (Exception e) {
            Logs.e("pinValid", e);
        }
        return false;
    }

    private static String getKeepPin() {
        return CertPrefs.getDecryptedString("pinForWithout");
    }

    private static void saveFingerprintPin(String safePin) {
        // Stored as a String through putValue, so CertPrefs encrypts it.
        CertPrefs.putValue("pinForFingerprint", passThrough(safePin));
    }

    public static String encryptPin(String pin) {
        // Encrypts the PIN with the fixed RSA public key for sending to the server, not for local
        // storage.
        return RsaEncryptor.getInstance().encrypt(pin);
    }

    private static String getFingerprintPin() {
        return CertPrefs.getDecryptedString("pinForFingerprint");
    }


    /**
     * 清除密钥有效期保存的密码，指纹密码不受影响
     */
    public static void clearKeepPin(Context context) {
        CertPrefs.removeValue("pinForWithout");
        CertPrefs.removeValue("pinForWithoutDays");
    }


    /**
     * what 8101 carries the PIN string in obj. Handlers in this package read that code as the
     * signal that a PIN is ready.
     */
    private static void sendPinMessage(Handler handler, String pin) {
        Message message = handler.obtainMessage();
        message.what = 8101;
        message.obj = pin;
        handler.sendMessage(message);
    }


    private static void sendStatus(Handler handler, int status) {
        Message message = handler.obtainMessage();
        message.what = status;
        handler.sendMessage(message);
    }

    /**
     * 开启签名验证，添加密码有效期
     *
     * @param keepDays     密码有效期
     * @param ywxListener  回调通知
     */
    static void startKeepPinVerify(final Context context, final String pin,
                                   final int keepDays, final YWXListener ywxListener) {
        // The dialog reports to signHandler, but verifyPin posts its result to this static
        // resultHandler. Both are built with the same listener, PIN and days.
        resultHandler = new FingerprintSign.SignResultHandler(ywxListener, pin, keepDays);
        FingerprintSign.SignResultHandler signHandler = new FingerprintSign.SignResultHandler(ywxListener, pin, keepDays);
        new PinPopup(context, signHandler).show();
    }

    /**
     * 设置新状态
     */
    static void setFingerSignState(Context context, FingerSignState newState, YWXListener listener) {
        // listener is dereferenced without a null check. Asking for the current state again gets
        // code 1011 when it is on, or 1012 when it is off.
        FingerSignState curState = currentFingerSignState();
        if (curState == newState) {
            if (newState == FingerSignState.on) {
                listener.callback(new ResultBean("1011", "指纹签名已经开启，请勿重复操作").toJson());
            } else {
                listener.callback(new ResultBean("1012", "指纹签名已经关闭，请勿重复操作").toJson());
            }
            return;
        }
        //关闭指纹签名
        if (newState == FingerSignState.off) {
            // Turning the feature off needs no PIN; it only removes the stored fingerprint PIN.
            CertPrefs.removeValue("pinForFingerprint");
            listener.callback(new ResultBean("0", ErrorHint.SUCCESS).toJson());
            //开启指纹签名
        } else {
            if (!FingerprintUtil.isFingerprintAvailable(context)) {
                listener.callback(new ResultBean("1012", "此设备不支持指纹").toJson());
                return;
            }
            // This handler has no keepDays, so its value stays -1. A verified PIN then takes the
            // 8106 path and is saved as the fingerprint PIN.
            resultHandler = new FingerprintSign.SignResultHandler(listener);
            new PinPopup(context, resultHandler).show();
        }
    }

    /**
     * 当前指纹状态：开 or 关
     */
    static FingerSignState currentFingerSignState() {
        return hasFingerprintPin() ? FingerSignState.on : FingerSignState.off;
    }


    /**
     * The verification result goes to the static resultHandler: saveType with the plain PIN on
     * success, or 8108 with the NetBean on failure.
     */
    private static void verifyPin(String givenPin, final String pin, final int saveType) {
        String verifyUrl = AppConfig.getInstance().getVerifyPinUrl();
        Map<String, String> param = new HashMap<>();
        // Only the encrypted PIN is sent. The plain PIN stays in the callback so that it can be
        // stored on success.
        param.put("pin", encryptPin(pin));
        NetManage.post(verifyUrl, param, new INet() {

            @Override
            public void callback(NetBean netbean) {
                Message message = resultHandler.obtainMessage();
                // The outcome of check decides between storing the PIN and reporting the server's
                // status and message.
                if (netbean.check()) {
                    message.what = saveType;
                    message.obj = pin;
                } else {
                    message.what = 8108;
                    message.obj = netbean;
                }
                resultHandler.sendMessage(message);
            }
        });
    }

    /**
     * 保存带有密钥有效期的PIN
     *
     * @param keepDays 密钥有效期
     */
    private static void saveKeepPin(String pin, int keepDays) {
        Date curTime = new Date();
        // The L suffix makes the last multiplication a long. For example, keepDays 7 gives
        // 7*24*3600 = 604800 as an int, and times 1000L gives 604,800,000 ms. For 60 days the int
        // part is 5,184,000, which still fits.
        long keep = keepDays * 24 * 3600 * 1000L;
        long keepTime = curTime.getTime() + keep;
        Log.i("keepPin", "keepDay=" + keepDays + "\tkeep=" + keep + "\tkeepTime=" + keepTime);
        CertPrefs.putValue("pinForWithout", passThrough(pin));
        // A Long value goes to putLong, which is what checkKeepPinExpiry reads back with
        // getLongValue.
        CertPrefs.putValue("pinForWithoutDays", keepTime);
    }

    public static String passThrough(String origin) {
        return origin;
    }

    /**
     * Turns PIN and verification messages into stored PINs and listener results. The keepDays
     * value chosen at construction decides which of the two PIN copies a verified PIN becomes.
     */
    static class SignResultHandler extends Handler {
        WeakReference<YWXListener> listenerRef;
        YWXListener listener;
        private String pin;
        /**
         * The default -1 means fingerprint mode; a positive value means keep-PIN mode.
         */
        private int keepDays = -1;

        public SignResultHandler(YWXListener ywxListener) {
            listenerRef = new WeakReference<>(ywxListener);
            listener = ywxListener;
        }

        public SignResultHandler(YWXListener ywxListener, String pin, int keepDays) {
            listenerRef = new WeakReference<>(ywxListener);
            listener = ywxListener;
            this.pin = pin;
            this.keepDays = keepDays;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 8101:
                    String pin = String.valueOf(msg.obj);
                    // For example, keepDays -1 selects 8106, which saves a fingerprint PIN, and
                    // keepDays 7 selects 8107, which saves a keep-PIN for 7 days.
                    int saveType = keepDays <= 0 ? 8106 : 8107;
                    verifyPin(this.pin, pin, saveType);
                    break;
                case 8102://用户Pin码取消
                    reportResult("3000", "用户取消");
                    break;

                // msg.obj is the plain PIN that verifyPin attached after the server accepted it.
                case 8106:
                    //保存指纹pin码
                    saveFingerprintPin(String.valueOf(msg.obj));
                    reportResult("0", "操作成功");
                    break;

                // A server rejection passes its status and message on to the listener unchanged.
                case 8108:
                    NetBean netBean = (NetBean) msg.obj;
                    reportResult(netBean.getStatus(), netBean.getMessage());
                    break;

                case 8107:
                    //保存带有密钥有效期的PIN码
                    saveKeepPin(String.valueOf(msg.obj), keepDays);
                    reportResult("0", "操作成功");
                    break;

                case 8109:
                    reportBean((NetBean) msg.obj);
                    break;


            }
        }

        void reportBean(NetBean netBean) {
            // The data field is cleared before serializing, so the listener gets only the
            // remaining NetBean fields.
            netBean.setData(null);
            listener.callback(netBean.toJson());
        }

        void reportResult(String code, String msg) {
            // A null listener makes the result silent rather than failing.
            if (listener == null) return;
            ResultBean bean = new ResultBean(code, msg);
            listener.callback(bean.toJson());
        }
    }
}
