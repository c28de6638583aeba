/*
 * Sends two enterprise-list requests and passes each server reply to the caller's Handler as a
 * Message whose obj is the NetBean. fetchFirmList tags its reply with what 8004 and fetchUserFirms
 * with 8003, so one Handler can serve both and tell them apart.
 */
package app.cert2;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.org.bjca.sdk.core.inner.bean.NetBean;
import cn.org.bjca.sdk.core.inner.listener.INet;
import cn.org.bjca.sdk.core.inner.model.AppConfig;
import cn.org.bjca.sdk.core.inner.model.SessionState;
import cn.org.bjca.sdk.core.utils.network.NetManage;

import java.util.HashMap;

/**
 * 对外请求个人/企业授权相关
 *
 */
public abstract class FirmRequests {

    /**
     * 请求企业列表
     * @param sysId (企业ID,可选)
     * @param handler 回调
     */
    public static void fetchFirmList(final String sysId, final Handler handler ){

        String url = AppConfig.getInstance().getFirmListUrl();
        HashMap<String,String> params = new HashMap<>();
        // firmId is sent only for a non-null, non-empty sysId. Without it the request carries no
        // parameters.
        if ( !TextUtils.isEmpty( sysId )  ){
            params.put("firmId",sysId);
        }
        NetManage.post(url,params , new INet() {
            @Override
            public void callback(NetBean bean) {
                // sendMessage queues the message, so the Handler's handleMessage runs on the
                // Handler's looper thread, whichever thread delivers this network callback.
                Message msg = handler.obtainMessage();
                msg.what = 8004;
                msg.obj = bean ;
                handler.sendMessage( msg );
            }
        });

    }

    /**
     * 获取用户的企业列表
     * @param cId 服务平台ID
     * @param firmId 企业ID,可选
     * @param handler 回调
     */
    public static void fetchUserFirms(final String cId,final String firmId, final Handler handler ){
        String url = AppConfig.getInstance().getUserFirmUrl();
        HashMap<String,String> params = new HashMap<>();
        params.put( "userId" , SessionState.getUserId() );
        params.put( "clientId" , cId );
        // This check drops null, "" and a single space, so a value such as two spaces is still
        // sent as firmId.
        if ( firmId != null && !"".equals(firmId) && !" ".equals(firmId) ){
            params.put("firmId",firmId);
        }
        NetManage.post(url,params , new INet() {
            @Override
            public void callback(NetBean bean) {
                Message msg = handler.obtainMessage();
                msg.what = 8003 ;
                msg.obj = bean ;
                handler.sendMessage( msg );
            }
        });
    }
}
