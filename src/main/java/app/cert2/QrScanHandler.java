/*
 * Both public entry points show a loading dialog, decode the QR text with QrDecodeUtil, and pass
 * the decoded content to dispatch. They differ only in the grant flag, which decodeAndSign always
 * sets to false. dispatch switches on the scene string. It starts a CertService or SignRequests
 * flow that reports to the same listener, or reports an error itself.
 */
package app.cert2;

import android.app.Activity;
import android.text.TextUtils;

import cn.org.bjca.sdk.core.bean.ResultBean;
import cn.org.bjca.sdk.core.inner.bean.NetBean;
import cn.org.bjca.sdk.core.inner.model.LogModel;
import cn.org.bjca.sdk.core.inner.model.SessionState;
import cn.org.bjca.sdk.core.inner.values.ErrorHint;
import cn.org.bjca.sdk.core.kit.YWXListener;
import cn.org.bjca.sdk.core.utils.DialogUtils;
import cn.org.bjca.sdk.core.v3.bean.QrContentBean;
import cn.org.bjca.sdk.core.v3.util.QrDecodeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Decodes scanned QR text and routes it by scene to self-signing, batch signing, OAuth login or
 * the unique-id signing flows.
 */
public abstract class QrScanHandler {

    /**
     * 识别二维码，然后做对应的流程
     * @param act Activity
     * @param data 二维码对应的String类型的数据
     * @param listener 回调
     */
    public static void decodeAndSign(
        final Activity act , final String clientId, final String data , final YWXListener listener ){
        // The loading dialog is closed first in both the success and the fail callback, before any
        // flow starts or any result is reported.
        DialogUtils.showLoading( act );
        QrDecodeUtil.decodeText(data, new QrDecodeUtil.IQrDecode() {
            @Override
            public void success(QrContentBean content) {
                DialogUtils.closeLoading();
                dispatch( act , clientId , content , false, listener );
            }

            @Override
            public void fail(NetBean netBean) {
                DialogUtils.closeLoading();
                // A decode failure reaches the caller as the NetBean that QrDecodeUtil supplies,
                // turned into JSON.
                listener.callback( netBean.toJson() );
                DialogUtils.closeLoading();
            }
        });
    }

    public static void decodeAndSignGrant(
        final Activity act , final String clientId , final String data ,
        final boolean grant , final YWXListener listener ){
        DialogUtils.showLoading( act );
    
        QrDecodeUtil.decodeText(data, new QrDecodeUtil.IQrDecode() {
            @Override
            public void success(QrContentBean content) {
                DialogUtils.closeLoading();
                dispatch( act , clientId, content , grant , listener );
            }
        
            @Override
            public void fail(NetBean netBean) {
                DialogUtils.closeLoading();
                listener.callback( netBean.toJson() );
                DialogUtils.closeLoading();
            }
        });
    }

    /**
     * 扫码数据调度
     * @param act Activity
     * @param qrContentBean 解析二维码得到的数据
     * @param grant 是否带授权
     * @param listener 回调
     */
    private static void dispatch(
        final Activity act , String cId , final QrContentBean qrContentBean ,
        final boolean grant , final YWXListener listener ){
        // The switch compares exact strings. A null scene makes it throw a NullPointerException,
        // because a Java string switch calls hashCode.
        switch ( qrContentBean.getScene() ){
            case "SELF_SIGN" :
                // SELF_SIGN requires the QR's userId to equal the session user. TextUtils.equals
                // also counts two nulls as equal.
                if ( TextUtils.equals(qrContentBean.getUserId() , SessionState.getUserId() ) ){
                    CertService.selfSign(
                            act , cId ,qrContentBean.getClientId(), qrContentBean.getSysTag() , listener );
                }else {
                    listener.callback( new NetBean("1015", ErrorHint.USER_DIFFERENT ).toJson() );
                }
                break ;

            case "PC_QRCODE":
                // 校验userId
                if (!TextUtils.isEmpty( qrContentBean.getUserId() ) &&
                        !TextUtils.equals( qrContentBean.getUserId() , SessionState.getUserId() ) ){
                    listener.callback( new NetBean("1015", ErrorHint.USER_DIFFERENT).toJson() );
                    return;
                }
                List<String> uniqueIds = new ArrayList<>();
                // signBatch takes a list, so the single unique id is wrapped in a one-element
                // list.
                uniqueIds.add( qrContentBean.getUniqueId() );
                CertService.signBatch(
                    act, cId ,qrContentBean.getClientId() , uniqueIds,  listener );
                break ;
            case "AUTH_SIGN":
                // AUTH_SIGN first registers the unique id with the server, and signing starts only
                // if that call succeeds.
                SignRequests.checkAndSign( act, cId, qrContentBean.getClientId(),
                        qrContentBean.getUniqueId(), qrContentBean.getTimestamp(), listener );
                break;
            case "AUTH_SIGN_BATCH":
                SignRequests.checkAndSignList( act, cId, qrContentBean.getClientId(),
                        qrContentBean.getUniqueIdList(), qrContentBean.getTimestamp(), listener );
                break;
            case "OAUTH":
                String requestId = qrContentBean.getRequestId();
                String signProcessId = qrContentBean.getSignProcessId();
                String grantAuth = qrContentBean.getGrantAuth();
                // Grant applies only when the caller asked for it and the QR's grantAuth is
                // exactly "1". For example, grant true with grantAuth "0" calls oauthLogin with
                // false.
                if (grant && "1".equals(grantAuth)) {
                    CertService.oauthLogin(
                            act, cId, signProcessId, requestId,true, listener );
                } else {
                    CertService.oauthLogin(
                            act, cId, signProcessId, requestId,false, listener );
                }
                break ;
            default:
                // 二维码格式错误
                ResultBean resultBean = new ResultBean("2002", ErrorHint.QRCODE_FORMAT );
                //自定义统计
                LogModel.getInstance().report(
                        resultBean.getStatus() , resultBean.getMessage() , "qrContentBean Scene = " + qrContentBean.getScene() );
                // An unknown scene is logged through LogModel together with the scene value, and
                // the caller receives status 2002.
                listener.callback( resultBean.toJson() );
        }
    }

}
