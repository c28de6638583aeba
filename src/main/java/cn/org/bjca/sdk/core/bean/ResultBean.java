/*
 * The result handed back to callers as JSON. Status and message are set at construction; the
 * stamp, unique ids and data are optional and set later.
 */
package cn.org.bjca.sdk.core.bean;

import com.google.gson.GsonBuilder;

import java.util.List;

/**
 * 回调给调用方的结果：status、message，签署成功时附印章与唯一码
 */
public class ResultBean {

    private String status;
    private String message;
    private String stampPic;
    private List uniqueIds;
    private Object data;

    public ResultBean(String status, String message) {
        this.status = status;
        this.message = message;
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

    public void setStampPic(String stampPic) {
        this.stampPic = stampPic;
    }

    public void setUniqueIds(List uniqueIds) {
        this.uniqueIds = uniqueIds;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * Gson writes fields by reflection, so field names become JSON keys and renaming a field
     * changes the output. Null fields are left out by default, so an unset stampPic does not
     * appear. Turning off HTML escaping keeps characters such as < and = literal.
     */
    public String toJson() {
        return new GsonBuilder().disableHtmlEscaping().create().toJson(this);
    }
}
