package cn.org.bjca.sdk.core.inner.bean;

/**
 * 临时数据，由 GlobalValue 持有
 */
public class TempBean {
}
