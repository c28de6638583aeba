/*
 * Maps each environment type to the base service address that callers append paths to.
 */
package cn.org.bjca.sdk.core.values;

import cn.org.bjca.sdk.core.inner.values.GlobalValue;

/**
 * 各环境的服务地址
 */
public final class EnvCheck {

    private EnvCheck() {
    }

    /**
     * 获取环境对应的服务地址（以"/"结尾）；CUSTOMIZE 为开发者设置的地址
     */
    public static String getUrlByEnvType(EnvType envType) {
        // A null envType throws NullPointerException at this switch; PUBLIC and any constant not
        // listed get the public address.
        switch (envType) {
            case DEV:
                return "https://dev.sign-service.example/";
            case DEV_DOMAIN:
                return "https://dev-domain.sign-service.example/";
            case TEST:
                return "https://test.sign-service.example/";
            case TEST_DOMAIN:
                return "https://test-domain.sign-service.example/";
            case INTEGRATE:
                return "https://integrate.sign-service.example/";
            case SZYX:
                return "https://szyx.sign-service.example/";
            case CUSTOMIZE:
                // The custom address is returned unchanged, so it must end with a slash itself for
                // callers such as DoctorUrl that append a path.
                return GlobalValue.getInstance().getEnvUrl();
            case PUBLIC:
            default:
                return "https://www.sign-service.example/";
        }
    }
}
