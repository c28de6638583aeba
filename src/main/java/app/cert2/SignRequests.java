package app.cert2;

import android.content.Context;

import cn.org.bjca.sdk.core.inner.bean.NetBean;
import cn.org.bjca.sdk.core.inner.listener.INet;
import cn.org.bjca.sdk.core.inner.model.AppConfig;
import cn.org.bjca.sdk.core.inner.model.SessionState;
import cn.org.bjca.sdk.core.kit.YWXListener;
import cn.org.bjca.sdk.core.utils.network.NetManage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Server calls that register QR unique ids before batch signing in the AUTH_SIGN flows.
 */
abstract class SignRequests {

    /**
     * 提交唯一码
     * @param uniqueId 唯一码
     * @param timestamp 时间戳
     */
    static void postUniqueId (
        final String uniqueId, final String timestamp, final INet iNet ){
        String url = AppConfig.getInstance().getUniqueIdUrl();
        final Map<String, String> param = new HashMap<>();
        param.put("uniqueId", uniqueId);
        param.put("timestamp", timestamp );
        // The userId comes from the current session, not from the QR content.
        param.put( "userId" , SessionState.getUserId() );
        NetManage.post( url , param , iNet );
    }

    /**
     * 提交唯一码列表
     * @param uniqueIds 唯一码列表
     * @param timestamp 时间戳
     */
    static void postUniqueIdList (
        final List uniqueIds, final String timestamp, final INet iNet ){
        String url = AppConfig.getInstance().getUniqueIdListUrl();
        // A raw Map is used because uniqueIdList holds a List while the other values are Strings.
        final Map param = new HashMap<>();
        param.put("uniqueIdList", uniqueIds);
        param.put("timestamp", timestamp );
        param.put( "userId" , SessionState.getUserId() );
        NetManage.post( url , param , iNet );
    }

    /**
     * 根据二维码里面的唯一码发起请求，成功后进行签章流程
     * @param act Context
     * @param uniqueId QrContentBean对应的uniqueId字段
     * @param listener 回调
     */
    static void checkAndSign (
            final Context act,
            final String clientId,
            final String firmId,
            final String uniqueId,
            final String timestamp ,
            final YWXListener listener ){

        // signBatch runs only if the server accepts the unique id; otherwise the server's NetBean
        // goes straight to the listener.
        postUniqueId( uniqueId, timestamp, new INet() {
            @Override
            public void callback(NetBean obj) {
                if ( obj.check() ){
                    List<String> uniqueIds = new ArrayList<>();
                    // The single id is wrapped in a list, because signBatch takes the same list
                    // form as the batch path.
                    uniqueIds.add( uniqueId );
                    CertService.signBatch( act , clientId , firmId , uniqueIds , listener );
                }else {
                    listener.callback( obj.toJson() );
                }
            }
        });

    }

    /**
     * 根据二维码里面的唯一码列表发起请求，成功后进行签章流程
     * @param act Context
     * @param uniqueIds QrContentBean对应的uniqueIdList字段
     * @param listener 回调
     */
    static void checkAndSignList (
            final Context act,
            final String clientId,
            final String firmId,
            final List uniqueIds,
            final String timestamp ,
            final YWXListener listener ){

        postUniqueIdList( uniqueIds, timestamp, new INet() {
            @Override
            public void callback(NetBean obj) {
                if ( obj.check() ){
                    // The same list that was posted is passed to signBatch, so both calls cover
                    // the same ids.
                    CertService.signBatch( act , clientId , firmId , uniqueIds , listener );
                }else {
                    listener.callback( obj.toJson() );
                }
            }
        });

    }
}
