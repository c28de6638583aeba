package cn.org.bjca.sdk.core.inner.bean;

/**
 * 临时数据，由 GlobalValue 持有（get/setTempBean）；现有流程未向其中存放内容
 */
public class TempBean {
}
