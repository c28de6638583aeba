package cn.org.bjca.sdk.core.values;

/**
 * 服务环境类型，各自的服务地址见 EnvCheck
 */
public enum EnvType {
    /** 线上 */
    PUBLIC,
    /** 开发 */
    DEV,
    /** 开发（域名） */
    DEV_DOMAIN,
    /** 测试 */
    TEST,
    /** 测试（域名） */
    TEST_DOMAIN,
    /** 集成 */
    INTEGRATE,
    /** 自定义地址 */
    CUSTOMIZE,
    SZYX
}
