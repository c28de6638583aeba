/*
 * Lazily creates one shared instance whose user-info URL is built from the environment when it is
 * created. getInstance ignores its Context, so initUrl must run again after the environment
 * changes, or getUserInfo keeps the old address.
 */
package cn.org.bjca.sdk.core.values;

import android.content.Context;

import cn.org.bjca.sdk.core.inner.values.GlobalValue;

/**
 * 医生用户相关的服务地址，随当前环境变化（GlobalValue.setEnvType 时重新生成）
 */
public final class DoctorUrl {

    private static DoctorUrl instance;

    private String userInfo;

    private DoctorUrl() {
        initUrl();
    }

    public static synchronized DoctorUrl getInstance(Context context) {
        if (instance == null) {
            instance = new DoctorUrl();
        }
        return instance;
    }

    /**
     * 按当前环境生成地址
     */
    public void initUrl() {
        String baseUrl = EnvCheck.getUrlByEnvType(GlobalValue.getInstance().getEnvType());
        // The base address ends with a slash, so the path is appended directly, for example a base
        // ending in ".example/" followed by doctor/v3/user/info.
        userInfo = baseUrl + "doctor/v3/user/info";
    }

    /**
     * 获取医生用户信息的地址
     */
    public String getUserInfo() {
        return userInfo;
    }
}
