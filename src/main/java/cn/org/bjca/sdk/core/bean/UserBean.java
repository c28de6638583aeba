/*
 * Copies a NetBean into a user result that is serialized the same way as ResultBean.
 */
package cn.org.bjca.sdk.core.bean;

import cn.org.bjca.sdk.core.inner.bean.DataBean;
import cn.org.bjca.sdk.core.inner.bean.NetBean;

import com.google.gson.GsonBuilder;

/**
 * 用户信息结果：status、message，成功时附用户信息
 */
public class UserBean {

    private String status;
    private String message;
    private String userId;
    private String name;
    private String phone;

    /**
     * 取网络结果的状态与提示，成功时取出用户信息
     */
    public void setValues(NetBean netBean) {
        status = netBean.getStatus();
        message = netBean.getMessage();
        // The user fields are copied only when check() passes. Otherwise they stay null and Gson
        // leaves them out of the JSON.
        if (netBean.check()) {
            DataBean dataBean = netBean.getDataBean();
            userId = dataBean.getUserId();
            name = dataBean.getName();
            phone = dataBean.getPhone();
        }
    }

    public String toJson() {
        return new GsonBuilder().disableHtmlEscaping().create().toJson(this);
    }
}
