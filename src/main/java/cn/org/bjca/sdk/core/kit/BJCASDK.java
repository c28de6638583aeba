/*
 * getInstance always returns the same SDKYWXManager, created when the class loads.
 */
package cn.org.bjca.sdk.core.kit;

import cn.org.bjca.sdk.core.v3.SDKYWXManager;

/**
 * SDK入口
 */
public final class BJCASDK {

    private static final SdkInterface INSTANCE = new SDKYWXManager();

    private BJCASDK() {
    }

    /**
     * 获取SDK唯一实例
     */
    public static SdkInterface getInstance() {
        return INSTANCE;
    }
}
