/*
 * Runs a PIN-confirmed signing request. A public start method stores its request fields and a
 * signType, then start builds a SignMessageHandler bound to this object and opens FingerprintSign
 * with it. When the PIN comes back as message 8101, backPin posts one of four requests chosen by
 * signType. Each reply returns to the same handler as 8205 or 8206 and goes to the YWXListener as
 * JSON. Messages 8102 and 8103 report a cancel with status 3000, and 8109 passes a NetBean
 * straight through. The post methods read the stored fields only later, so every field must be set
 * before start runs.
 */
package app.cert2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.org.bjca.sdk.core.bean.ResultBean;
import cn.org.bjca.sdk.core.inner.bean.DataBean;
import cn.org.bjca.sdk.core.inner.bean.NetBean;
import cn.org.bjca.sdk.core.inner.bean.OAuthGrantedListBean;
import cn.org.bjca.sdk.core.inner.listener.INet;
import cn.org.bjca.sdk.core.inner.model.AppConfig;
import cn.org.bjca.sdk.core.inner.model.SessionState;
import cn.org.bjca.sdk.core.inner.values.ErrorHint;
import cn.org.bjca.sdk.core.inner.values.GlobalValue;
import cn.org.bjca.sdk.core.kit.YWXListener;
import cn.org.bjca.sdk.core.utils.DialogUtils;
import cn.org.bjca.sdk.core.utils.network.NetManage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * pin码签章流程类
 */
public final class PinSignFlow {

    /**
     * This context is used only to show the loading dialog in backPin. The post methods run after
     * the PIN dialog returns.
     */
    private Context context;

    private YWXListener listener ;//验证结果回调

    private SignMessageHandler handler ;

    /**
     * Only the values 10 to 13 post anything. With any other value, backPin shows the loading
     * dialog but sends no request.
     */
    private int signType ; //签章类型：10批量签章，11批量授权，12个人自签，13OAuth

    private String clientId ;
    private String firmId ;
    private List signDataIds ;
    private String sysTag  ;
    private String uuid ;
    private String grantOpenId;
    private String grantUserName;

    /**
     * Each call builds a new handler bound to this object, and all later replies are sent to that
     * handler.
     */
    private void init( Context act , String clientId , YWXListener listener ){
        context = act ;
        this.listener = listener ;
        this.clientId = clientId ;
        handler = new SignMessageHandler(this, listener );
    }

    /**
     * init must run first because startFingerprintSign receives the handler that init creates.
     */
    private void start( Context act , String clientId , YWXListener listener ){
        init( act, clientId,  listener );
        FingerprintSign.startFingerprintSign( context , handler );
    }

    /**
     * The handler reaches its flow only through a field that detach clears, so cutting that one
     * link stops all later results.
     */
    static class SignMessageHandler extends  Handler {

        private PinSignFlow flow;

        /**
         * listener is not stored. Results go through the flow, so detach alone is enough to silence the
         * handler.
         */
        SignMessageHandler(PinSignFlow flow , YWXListener listener ){
            this.flow = flow ;
        }

        public void detach(){
            flow = null ;
        }

        @Override
        public void handleMessage(Message msg) {
            Log.i("TAG","SignMessage = msg =" + msg.what );
            // The loading dialog is closed before the flow check, so it still closes when a
            // message arrives after detach.
            DialogUtils.closeLoading();
            // Once detach has run, every message is dropped here, including late network replies.
            if (flow == null ){
                return;
            }
            switch ( msg.what ){
                case 8101:
                    if ( msg.obj != null ){
                        // 8101 carries the PIN. A null obj is ignored, and then no request is
                        // sent.
                        flow.backPin( String.valueOf( msg.obj ) );
                    }
                    break ;

                    //关闭流程
                case 8109:
                    // This path and the cancel path go through finishWith, which detaches the
                    // handler. The 8205 and 8206 paths leave it attached.
                    flow.finishWithNet((NetBean) msg.obj);
                    break;

                case 8205:
                    flow.finishWithResult((NetBean) msg.obj);
                    break;

                // OAuth签名结果
                case 8206:
                    flow.finishOAuthResult((NetBean) msg.obj );
                    break;

                case 8102:
                case 8103 :
                    // 8102 and 8103 both give the same cancel result, status 3000.
                    flow.finishWithBean(new ResultBean("3000" , "用户取消操作" ));
                    break;
            }
        }
    }

    /**
     * The order of steps matters. The listener is called first, then queued messages are removed,
     * then detach makes the flow==null check drop anything that still arrives.
     */
    private void finishWith(String data){
        listener.callback(data);
        handler.removeCallbacksAndMessages(null);
        handler.detach();
    }

    private void finishWithResult(NetBean rb) {
        // The bean starts with the server's status and message. On success, check() causes them to
        // be replaced with "0" and the success hint, and the stamp picture and signDataIds are
        // added. On failure, the server's status reaches the listener unchanged.
        ResultBean resultBean = new ResultBean(rb.getStatus(), rb.getMessage());
        if (rb.check()){
            resultBean.setStatus("0");
            resultBean.setMessage(ErrorHint.SUCCESS);
            resultBean.setStampPic( StampPicStore.getInstance().getStampPic());
            resultBean.setUniqueIds(signDataIds);
        }
        listener.callback( resultBean.toJson() );
        // This method removes pending messages but does not detach, so a message sent after this
        // point is still handled.
        handler.removeCallbacksAndMessages(null);
    }

    private void finishOAuthResult(NetBean rb){
        // On failure the data is cleared, so the listener sees only the status and message. This
        // method neither removes messages nor detaches.
        if ( !rb.check() ){
            rb.setData( null );
        }
        listener.callback( rb.toJson() );
    }

    private void finishWithBean(ResultBean bean ){
        finishWith(bean.toJson());
    }

    private void finishWithNet(NetBean bean ){
        finishWith(bean.toJson());
    }

    private void backPin( String pin ){

        Log.e("TAG" , "backPin" );

        //开启菊花
        if(!GlobalValue.hideSignLoading){
            // The loading dialog stays up during the request. It is closed when the handler
            // receives the reply.
            DialogUtils.showLoading(context);
        }

        switch ( signType ){
            case 10 :
                postBatchSign( pin );
                break ;
            case 11:
                postAuthBatch( pin );
                break;
            case 12:
                postSelfSign( pin );
                break;
            case 13:
                postOAuth( pin );
                break;
        }
    }

    /**
     * 签章
     */
    private void postBatchSign( String pin ){
        String url = AppConfig.getInstance().getBatchSignUrl();
        // The map is raw because it mixes string values with the signDataIds list.
        final Map param = new HashMap<>();
        param.put( "clientId" , clientId);
        if ( !TextUtils.isEmpty( firmId ) ){
            param.put( "orderFirmId" , firmId );
        }
        param.put( "signDataIdList", signDataIds );
        param.put( "userId", SessionState.getUserId() );
        // The PIN is sent only in the form produced by FingerprintSign.encryptPin, never as typed.
        param.put( "pin", FingerprintSign.encryptPin( pin ) );
        NetManage.post(url, param, new INet() {
            @Override
            public void callback(NetBean obj) {
                // The loading dialog is closed here as well as in handleMessage. On success, the
                // reply's data carries the same stamp picture and ids that finishWithResult later
                // puts on its ResultBean.
                DialogUtils.closeLoading();
                if ( obj.check() ){
                    DataBean db = new DataBean();
                    db.setStampPic( StampPicStore.getInstance().getStampPic() );
                    db.setUniqueIds( signDataIds );
                    obj.setData(db);
                }
                Message msg = handler.obtainMessage();
                msg.what = 8205;
                msg.obj = obj;
                handler.sendMessage(msg);
            }
        } );
    }

    /**
     * 批量授权
     */
    private void postAuthBatch( String pin ){
        String url = AppConfig.getInstance().getAuthBatchUrl();
        final Map param = new HashMap<>();
        param.put( "clientId" , clientId);
        if ( !TextUtils.isEmpty( firmId ) ){
            // As in batch signing, orderFirmId is added only when firmId is non-empty.
            param.put( "orderFirmId" , firmId );
        }
        param.put( "signDataIdList", signDataIds );
        param.put( "userId" , SessionState.getUserId() );
        param.put( "pin" , FingerprintSign.encryptPin( pin ));
        NetManage.post( url, param, new INet() {
            @Override
            public void callback(NetBean obj) {
                Message msg = handler.obtainMessage();
                msg.what = 8205;
                msg.obj = obj;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 个人自签
     */
    private void postSelfSign( String pin ){
        String url = AppConfig.getInstance().getSelfSignUrl();
        // Self-signing identifies the request by sysTag and sends neither clientId nor userId.
        final Map<String, String> param = new HashMap<>();
        param.put( "sysTag" , sysTag );
        if ( !TextUtils.isEmpty( firmId ) ){
            param.put( "firmId" , firmId );
        }
        param.put( "pin" , FingerprintSign.encryptPin( pin ) );
        NetManage.post(url, param, new INet() {
            @Override
            public void callback(NetBean obj) {
                Message msg = handler.obtainMessage();
                msg.what = 8205;
                msg.obj = obj;
                handler.sendMessage(msg);
            }
        });
    }

    private void postOAuth(String pin) {
        String url = AppConfig.getInstance().getOAuthUrl();
        Map<String, String> map = new HashMap<>();
        map.put("clientId", clientId);
        map.put("uuid", uuid);
        map.put("pin", FingerprintSign.encryptPin( pin ));
        // Grant fields are sent only when they are non-null and non-empty. startOAuth sets both to
        // "", so a plain OAuth request omits them.
        if (!(grantOpenId==null || grantOpenId.equals(""))) {
            map.put("grantOpenId", grantOpenId);
        }
        if (!(grantUserName == null || grantUserName.equals(""))) {
            map.put("grantUserName", grantUserName);
        }
        NetManage.post( url , map, new INet() {
            @Override
            public void callback(NetBean obj) {
                Message msg = handler.obtainMessage();
                msg.what = 8206;
                msg.obj = obj;
                handler.sendMessage(msg);
            }
        });
    }

    /********************************
     * API
     ********************************/

    /**
     * 批量签章
     */
    public void startBatch(
        final Context act, final String clientId , String firmId,
            List signDataIds , YWXListener listener ){

        // startAuthBatch never sets firmId. A later authorisation request on this object therefore
        // sends whatever firmId an earlier startBatch or startSelfSign stored.
        this.firmId = firmId ;
        this.signDataIds = signDataIds ;
        signType = 10;
        start( act,clientId ,listener );
    }

    public void startOAuthGrant( final Context act,  final String clientId,
        final String uuid, String grantOpenId, String grantUserName ,
        YWXListener listener ){
        // The grant fields are stored so that postOAuth adds them to the request once the PIN
        // arrives.
        signType = 13;
        this.uuid = uuid;
        this.grantOpenId = grantOpenId;
        this.grantUserName = grantUserName;
        start( act, clientId,  listener );
    }

    public void startOAuth( final Context act,  final String clientId,
        final String uuid, boolean isNeedGrant ,YWXListener listener ){
        signType = 13;
        this.uuid = uuid ;
        this.grantOpenId = "" ;
        this.grantUserName = "" ;

        if (isNeedGrant) {
            // When isNeedGrant is true, the granted list is fetched first. A non-empty list goes
            // back to the listener as status 2003 with the uuid and the list, and no PIN step
            // starts. A null or empty list starts the flow. A failed request returns the server's
            // bean.
            NetManage.get(AppConfig.getInstance().getGrantedListUrl(), null, new INet() {
                @Override
                public void callback(NetBean bean) {
                    if (bean.check()) {
                        if (bean.getDataBean().getGranted() != null && bean.getDataBean().getGranted().size() > 0) {
                            bean.setStatus("2003");
                            bean.setMessage("需要选择登录人信息");
                            OAuthGrantedListBean ogBean = new OAuthGrantedListBean();
                            ogBean.setUuid(uuid);
                            ogBean.setGranted(bean.getDataBean().getGranted() );
                            bean.setData(ogBean);
                            listener.callback(bean.toJson());
                        } else {
                            start( act,clientId, listener );
                        }
                    } else {
                        listener.callback(bean.toJson());
                    }
                }
            }) ;
        }else {
            start( act,clientId, listener );
        }
    }

    /**
     * 批量授权
     */
    void startAuthBatch(
        final Context act, final String clientId,
        List signDataIds ,  YWXListener listener ){
        this.signType = 11;
        this.signDataIds = signDataIds ;
        start( act,clientId, listener );
    }

    /**
     * 个人自签
     */
    void startSelfSign(
        final Context act, final String clientId, final String firmId,
        final String sysTag, YWXListener listener ){
        // Self-signing reads sysTag and firmId, both stored here before start.
        this.signType = 12;
        this.sysTag = sysTag ;
        this.firmId = firmId ;
        start( act,clientId, listener );
    }

}
