/*
 * Sends a request to grant access to another user. It checks the certificate, gets the PIN through
 * FingerprintSign.startFingerprintSign, and posts the encrypted PIN to the grant URL with the
 * channel as firmId, the timeout and the granted user id. GrantHandler carries PIN, cancel and
 * server-reply messages back to this object, which answers the listener and then detaches the
 * handler. Fields are overwritten on each request, so one instance serves one request at a time.
 */
package app.cert2;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.org.bjca.sdk.core.inner.bean.NetBean;
import cn.org.bjca.sdk.core.inner.model.AppConfig;
import cn.org.bjca.sdk.core.inner.values.ErrorHint;
import cn.org.bjca.sdk.core.kit.YWXListener;
import cn.org.bjca.sdk.core.utils.DialogUtils;
import cn.org.bjca.sdk.core.utils.network.NetManage;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class GrantRequest {
    private YWXListener listener;
    private String firmId;
    private int timeOut;
    private String grantedUserId;
    private GrantHandler handler;
    private WeakReference<Activity> activityRef;

    public GrantRequest() {
    }

    /**
     * timeOut is sent in whole units as given.
     */
    public void requestGrant(Activity context, String appId, String channel, String grantedUserId, int timeOut, YWXListener listener) {
        // Without a valid certificate the listener gets code 1014 and no PIN prompt appears.
        if (!CertService.hasValidCert()) {
            listener.callback(new NetBean("1014", ErrorHint.CERT_NOT_EXISTS).toJson());
            return;
        }

        if (!CertService.hasValidCert()) {
            listener.callback(new NetBean("1014", ErrorHint.CERT_NOT_SERVER).toJson());
        } else {
            // The handler must exist before the PIN flow starts, because every PIN or cancel
            // message is sent to it.
            this.handler = new GrantHandler(this);
            this.activityRef = new WeakReference<>(context);
            this.listener = listener;
            this.firmId = channel;
            this.timeOut = timeOut;
            this.grantedUserId = grantedUserId;
            FingerprintSign.startFingerprintSign(context, this.handler);
        }
    }

    /**
     * After answering, pending messages are removed and the owner is detached, so a late 8301 or a
     * second 8101 is ignored.
     */
    private void finish(String result) {
        this.listener.callback(result);
        this.handler.removeCallbacksAndMessages(null);
        this.handler.detach();
    }

    private void postPin(String pin) {
        Map params = new HashMap();
        params.put("pin", FingerprintSign.encryptPin(pin));
        params.put("firmId", this.firmId);
        // Sent as a decimal string; for example, 30 becomes "30".
        params.put("timeOut", this.timeOut + "");
        params.put("grantedUserId", this.grantedUserId);
        String url = AppConfig.getInstance().getGrantUrl();
        // The loading dialog uses the weakly held Activity and is closed in the callback, before
        // the result is posted.
        DialogUtils.showLoading(this.activityRef.get());
        NetManage.post(url, params, (netBean) -> {
            DialogUtils.closeLoading();
            // Posting through the handler makes finish run on the looper of the thread that built
            // GrantHandler.
            Message msg = this.handler.obtainMessage();
            msg.what = 8301;
            msg.obj = netBean;
            this.handler.sendMessage(msg);
        });
    }

    private void finishWithBean(NetBean bean) {
        this.finish(bean.toJson());
    }

    static class GrantHandler extends Handler {
        private GrantRequest owner;

        GrantHandler(GrantRequest owner) {
            this.owner = owner;
        }

        public void detach() {
            this.owner = null;
        }

        @Override
        public void handleMessage(Message msg) {
            if (this.owner != null) {
                switch(msg.what) {
                    case 8101:
                        // A null PIN sends no request and produces no callback.
                        if (msg.obj != null) {
                            this.owner.postPin(String.valueOf(msg.obj));
                        }
                        break;
                    // A PIN-dialog cancel and a biometric cancel both end with code 3000.
                    case 8102:
                    case 8103:
                        this.owner.finishWithBean(new NetBean("3000", ErrorHint.USER_CANCEL));
                        break;
                    case 8301:
                        this.owner.finishWithBean((NetBean)msg.obj);
                }

            }
        }
    }
}
