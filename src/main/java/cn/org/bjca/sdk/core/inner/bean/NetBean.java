/*
 * Wraps a server response. status "0" means success; message is the server's text; data is
 * untyped. getDataBean and getDataList convert data on demand by round-tripping it through Gson.
 */
package cn.org.bjca.sdk.core.inner.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 服务端返回结果：status 为 "0" 时成功，data 为业务数据
 */
public class NetBean {

    private String status;
    private String message;
    private Object data;

    /**
     * Lets Gson create an instance through a no-argument constructor.
     */
    public NetBean() {
    }

    public NetBean(String status, String message) {
        this.status = status;
        this.message = message;
    }

    /**
     * 请求是否成功
     */
    public boolean check() {
        // The constant comes first, so a null status gives false instead of throwing.
        return "0".equals(status);
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * data 转为 DataBean（Gson 解析时 data 为 Map）；无 data 时为空的 DataBean
     */
    public DataBean getDataBean() {
        // A DataBean that was stored directly is returned as the same instance, not converted.
        if (data instanceof DataBean) {
            return (DataBean) data;
        }
        // Callers therefore never get null and can call getters straight away; every getter then
        // returns null.
        if (data == null) {
            return new DataBean();
        }
        Gson gson = new Gson();
        // Converts the map that Gson made for an Object field back into JSON and then into a
        // DataBean. For example, a map with userId "u1" becomes a DataBean whose getUserId returns
        // "u1".
        return gson.fromJson(gson.toJsonTree(data), DataBean.class);
    }

    /**
     * data 作为列表
     */
    public List<Object> getDataList() {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJsonTree(data), new TypeToken<List<Object>>() {
        }.getType());
    }

    public String toJson() {
        return new GsonBuilder().disableHtmlEscaping().create().toJson(this);
    }
}
