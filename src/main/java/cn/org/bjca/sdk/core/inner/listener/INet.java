/*
 * Single-method callback that receives the NetBean of one request.
 */
package cn.org.bjca.sdk.core.inner.listener;

import cn.org.bjca.sdk.core.inner.bean.NetBean;

/**
 * 网络请求结果回调
 */
public interface INet {
    void callback(NetBean netBean);
}
