package app.user;

import android.content.Context;
import android.text.TextUtils;

import cn.org.bjca.sdk.core.inner.bean.NetBean;
import cn.org.bjca.sdk.core.inner.listener.INet;
import cn.org.bjca.sdk.core.inner.model.AppConfig;
import cn.org.bjca.sdk.core.inner.model.SessionState;
import cn.org.bjca.sdk.core.kit.YWXListener;
import cn.org.bjca.sdk.core.utils.network.NetManage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * User 接口
 */
public abstract class UserApi {

    /**
     * 退出登录
     *
     * @param clientId   客户端ID
     * @param result     结果回调
     * @param clientType 非空时作为 sysTag 上送
     */
    public static void logout(final Context context, final String appId, final String clientId, final YWXListener result, final String clientType) {
        Map<String, String> map = new HashMap<>();
        map.put("clientId", clientId);
        map.put("userId", SessionState.getUserId());
        // sysTag is left out entirely when clientType is null or empty, not sent as an empty
        // value.
        if (!TextUtils.isEmpty(clientType)) {
            map.put("sysTag", clientType);
        }
        NetManage.postForm(AppConfig.getInstance().getLogoutUrl(), map, new INet() {
            @Override
            public void callback(NetBean bean) {
                // A passing check is rewritten to status "0" with a fixed success message; a
                // failing bean keeps its own status and message.
                if (bean.check()) {
                    bean.setStatus("0");
                    bean.setMessage("退出成功");
                }
                // Data is cleared on both paths, so callers of logout only ever get status and
                // message back.
                bean.setData(null);
                result.callback(bean.toJson());
            }
        });
    }

    /**
     * 获取用户信息。<br>
     * clientId 不为 2000111111110002 时，只返回列表中的第一条数据。
     *
     * @param clientId 客户端ID
     * @param result   结果回调
     */
    public static void queryUserInfo(final Context context, final String clientId, final YWXListener result) {
        Map map = new HashMap();
        map.put("clientId", clientId);
        map.put("userId", SessionState.getUserId());
        NetManage.postForm(AppConfig.getInstance().getUserInfoUrl(), map, bean -> {
            if (bean.check()) {
                bean.setStatus("0");
                // Any clientId other than this literal gets only the first list element as data, or
                // no data for an empty list.
                if (!TextUtils.equals(clientId, "2000111111110002")) {
                    List<Object> list = bean.getDataList();
                    bean.setData(list.isEmpty() ? null : list.get(0));
                }
            } else {
                // A failed query returns no data, not the raw response payload.
                bean.setData(null);
            }
            result.callback(bean.toJson());
        });
    }

}
