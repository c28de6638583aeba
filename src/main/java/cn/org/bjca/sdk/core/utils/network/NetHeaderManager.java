/*
 * Keeps one shared map of common request headers and builds a full header set from it for each
 * request. initHeaderCommon must run before setClientId has any effect and before getClientId is
 * called. getNetHeaderMap copies the shared map and adds per-call user, tag, timestamp and
 * signature values.
 */
package cn.org.bjca.sdk.core.utils.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.org.bjca.sdk.core.inner.model.SessionState;
import cn.org.bjca.sdk.core.utils.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求头的统一管理
 *
 */

@SuppressWarnings({"all"})
public class NetHeaderManager {
    private static NetHeaderManager instance;
    // header common
    private static Map<String, String> netHeaderCommonMap;

    private NetHeaderManager() {
    }

    public static NetHeaderManager getInstance() {
        if (instance == null) {
            synchronized (NetHeaderManager.class) {
                if (instance == null) {
                    instance = new NetHeaderManager();
                }
            }
        }
        return instance;
    }

    // Replaces the whole shared map, so a second call discards any client id set earlier through
    // setClientId.
    public void initHeaderCommon(Context context, String clientId) {
        netHeaderCommonMap = new HashMap<>();
        // SDK类型
        netHeaderCommonMap.put("deviceType", "01");
        // SDK版本
        netHeaderCommonMap.put("version", "4.1.2");
        // 客户端ID
        netHeaderCommonMap.put("clientId", clientId);
        // 设备ID
        netHeaderCommonMap.put("deviceId", DeviceUtil.getDeviceId(context));
        netHeaderCommonMap.put("phoneModel", Build.MODEL);
        netHeaderCommonMap.put("phoneVersion", Build.VERSION.RELEASE);
        netHeaderCommonMap.put("phoneBrand", Build.BRAND);
    }

    // Does nothing when the id is empty or the headers are not initialized.
    public void setClientId(String clientId) {
        if (!TextUtils.isEmpty(clientId) && netHeaderCommonMap != null) {
            netHeaderCommonMap.put("clientId", clientId);
        }
    }

    // Throws NullPointerException if initHeaderCommon has not run, since the map is then null.
    public String getClientId() {
        return netHeaderCommonMap.get("clientId");
    }

    // 完整请求头；未初始化时返回空的请求头
    public Map<String, String> getNetHeaderMap() {
        if (netHeaderCommonMap == null) {
            return new HashMap<>();
        }
        // A copy, so the per-request entries added below never enter the shared map.
        Map<String, String> headers = new HashMap<>(netHeaderCommonMap);
        long time = System.currentTimeMillis();
        // The signature input is "timeStamp=" plus the millisecond time plus a fixed suffix,
        // hashed by DeviceUtil.getMd5Value; the same time is sent as timeStamp, so the two values
        // match.
        String signStr = "timeStamp=" + time + "SIGN_SALT_PLACEHOLDER";
        String sign = DeviceUtil.getMd5Value(signStr);
        headers.put("userId", SessionState.getUserId());
        headers.put("crossTag", SessionState.getCrossTag() + "");
        headers.put("sign", sign);
        headers.put("timeStamp", String.valueOf(time));
        return headers;
    }
}
