/*
 * Drives certificate download, PIN reset, update and detail flows by opening CertDownActivity or
 * CertActivity, either directly or after an asynchronous firm lookup. A CertHandler registered
 * with MessageRelay receives the results: what 8001 delivers a final string to the listener, while
 * 8003 or 8004 carries a NetBean that dispatchNetResult routes by certDownType (2 detail, 11
 * reset, 12 update). Each public flow method sets certDownType and the other fields before its
 * request starts, so one instance runs one flow at a time. Static helpers read or clear stored
 * certificate state.
 */
package cn.org.bjca.sdk.core.v3.manage;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import app.cert2.CertPrefs;
import app.cert2.CertService;
import app.cert2.FirmRequests;
import app.cert2.MessageRelay;
import cn.org.bjca.sdk.core.bean.ResultBean;
import cn.org.bjca.sdk.core.inner.bean.CertBean;
import cn.org.bjca.sdk.core.inner.bean.DataBean;
import cn.org.bjca.sdk.core.inner.bean.NetBean;
import cn.org.bjca.sdk.core.inner.model.SessionState;
import cn.org.bjca.sdk.core.kit.YWXListener;
import cn.org.bjca.sdk.core.utils.DeviceUtil;
import cn.org.bjca.sdk.core.utils.DialogUtils;
import cn.org.bjca.sdk.core.v3.activity.CertActivity;
import cn.org.bjca.sdk.core.v3.activity.CertDownActivity;

/**
 * 证书相关业务类
 */
public final class CertManage {

    //证书下载类型
    private int certDownType = -1;
    private String firmId;
    private String clientId;
    private String phone;
    private YWXListener listener;
    private Context context;
    /**
     * Created by initHandler and registered with MessageRelay; each initHandler call replaces it.
     */
    private CertHandler callbackHandler;

    /**
     * Static nested class that holds the manager in a field detach() clears, so messages after the
     * final result reach no manager.
     */
    static class CertHandler extends Handler {
        private CertManage manager;

        CertHandler(CertManage manager, YWXListener ywxListener) {
            this.manager = manager;
        }

        /**
         * 解除引用
         */
        private void detach() {
            this.manager = null;
        }

        @Override
        public void handleMessage(Message msg) {
            // The loading dialog is closed for every message, even after detach, because this runs
            // before the null check.
            DialogUtils.closeLoading();
            if (manager == null) {
                return;
            }
            // 8001 ends the flow; 8003 and 8004 both go to dispatch; any other what value is
            // ignored.
            if (msg.what == 8001) {
                manager.finishWithResult(String.valueOf(msg.obj));
            } else if (msg.what == 8003
                    || msg.what == 8004) {
                manager.dispatchNetResult((NetBean) msg.obj);
            }
        }
    }

    private void initHandler(YWXListener ywxListener) {
        callbackHandler = new CertHandler(this, ywxListener);
        MessageRelay.setHandler(callbackHandler);
    }

    private void dispatchNetResult(NetBean netBean) {
        // Types 10 and -1 have no case, so a network result that arrives under either is dropped.
        switch (certDownType) {
            case 2:
                handleCertDetail(netBean);
                break;
            case 11:
                handleCertDownResult(netBean);
                break;
            case 12:
                handleCertUpdateResult(netBean);
                break;
        }
    }

    /**
     * Only context is set; listener and callbackHandler stay null until certResetPin or certUpdate
     * run initHandler.
     */
    public CertManage(Context context) {
        this.context = context;
    }

    public CertManage(Context context, YWXListener ywxListener) {
        this.context = context;
        this.listener = ywxListener;
        // The handler is registered at construction so replies for this flow reach this instance.
        initHandler(ywxListener);
    }

    /**
     * 是否已安装证书
     */
    public static boolean existsCert() {
        return CertPrefs.getBooleanValue("haveCert");
    }

    /**
     * 证书下载
     */
    public void certDown(String clientId, String phone, String firmId) {
        this.clientId = clientId;
        this.firmId = firmId;
        this.phone = phone;
        // Type 10 is sent to CertDownActivity through the Intent extras.
        certDownType = 10;
        startCertDownActivity();
    }

    /**
     * 证书重置口令
     */
    public void certResetPin(Context context, String clientId, String firmId, YWXListener ywxListener) {
        // Type 11 is set before the fetch so the reply goes to handleCertDownResult.
        certDownType = 11;
        this.context = context;
        this.clientId = clientId;
        this.firmId = firmId;
        this.listener = ywxListener;
        initHandler(listener);
        FirmRequests.fetchFirmList(this.firmId, callbackHandler);
    }

    /**
     * 证书更新
     */
    public void certUpdate(Context context, String clientId, String firmId, YWXListener ywxListener) {
        // Type 12 sends the reply to handleCertUpdateResult.
        certDownType = 12;
        this.context = context;
        this.clientId = clientId;
        this.firmId = firmId;
        this.listener = ywxListener;
        initHandler(listener);
        FirmRequests.fetchFirmList(this.firmId, callbackHandler);
    }

    /**
     * 拉取证书详情
     */
    public void showCertActivity(String clientId, String firmId) {
        // The loading dialog shown here is closed by CertHandler when the reply arrives;
        // callbackHandler must already be set by the two-argument constructor or an earlier flow.
        certDownType = 2;
        DialogUtils.showLoading(context);
        FirmRequests.fetchUserFirms(clientId, firmId, callbackHandler);
    }

    /**
     * 证书下载页跳转
     */
    private void startCertDownActivity() {
        Intent intent = new Intent(context, CertDownActivity.class);
        intent.putExtra("phone", phone);
        // Passes the current type, 10, 11 or 12 depending on which method called.
        intent.putExtra("certDownType", certDownType);
        intent.putExtra("clientId", clientId);
        intent.putExtra("firmId", firmId);
        context.startActivity(intent);
    }

    /**
     * 处理重置口令的查询结果，成功后跳转证书下载页
     */
    private void handleCertDownResult(NetBean netBean) {
        if (netBean.check()) {
            // The phone number comes from the server reply and replaces any stored value.
            this.phone = netBean.getDataBean().getPhone();
            startCertDownActivity();
        } else {
            // On failure the server's NetBean JSON goes to the listener unchanged.
            listener.callback(netBean.toJson());
        }
    }

    /**
     * 获取证书详情
     */
    private void handleCertDetail(NetBean netBean) {
        // Starts with the server status and message; on success both become 0 and a fixed message,
        // so the listener sees the server text only on failure.
        ResultBean resultBean = new ResultBean(netBean.getStatus(), netBean.getMessage());
        if (netBean.check()) {
            Intent intent = new Intent(context, CertActivity.class);
            CertBean certBean = new CertBean(netBean.getDataBean());
            // The extra key is the bean's class name; the receiving activity must read it with the
            // same key.
            intent.putExtra("cn.org.bjca.sdk.core.inner.bean.CertBean", certBean);
            context.startActivity(intent);
            resultBean.setStatus("0");
            resultBean.setMessage("获取证书详情成功，正在跳转证书页面");
        }
        listener.callback(resultBean.toJson());
        // Pending messages on this handler are dropped after the result is reported.
        callbackHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 处理证书检查更新结果
     */
    private void handleCertUpdateResult(NetBean data) {
        if (data.check()) {
            DataBean dataBean = data.getDataBean();
            //检查证书是否可更新
            if (isCertUpdatable(dataBean)) {
                this.phone = dataBean.getPhone();
                startCertDownActivity();
            } else {
                // When the certificate is not yet updatable, its data is cleared and the status
                // replaced with 1007 before the listener gets it.
                data.setData(null);
                data.setStatus("1007");
                data.setMessage("证书还未到可更新时间");
                listener.callback(data.toJson());
            }
        } else {
            listener.callback(data.toJson());
        }
    }

    /**
     * 清除所有数据
     */
    public static String clearCert(Context context) {
        // Returns "" and keeps stored data when no certificate is ready; otherwise clientId is
        // read before clearAll wipes storage.
        if (!CertService.isCertReady(context)) {
            return "";
        }
        //返回clientId
        String clientId = SessionState.getClientId();
        CertPrefs.clearAll();
        // The device id is cleared as well as the stored certificate prefs.
        DeviceUtil.clearDeviceId();
        return clientId;
    }

    /**
     * 检查证书能否进行更新
     * true 可更新
     * false 不可更新
     */
    private boolean isCertUpdatable(DataBean dataBean) {
        return dataBean.isEnableCertUpdate();
    }

    /**
     * 最后返回结果
     */
    private void finishWithResult(String result) {
        if (listener != null) {
            listener.callback(result);
        }
        // Detached after the callback, so later messages still close the loading dialog but call
        // nothing on this manager.
        callbackHandler.detach();
    }

}
