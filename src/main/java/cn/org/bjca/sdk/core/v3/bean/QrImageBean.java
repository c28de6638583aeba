/*
 * Parses scanned text once in its constructor and keeps the scene and id query values it finds.
 */
package cn.org.bjca.sdk.core.v3.bean;

import android.net.Uri;
import android.text.TextUtils;

/**
 * 扫码得到的文本。二维码中心的码是一个URL，其查询参数带 scene 与 id，内容需按 id 向服务端获取
 */
public class QrImageBean {

    private String scene;
    private String id;

    public QrImageBean(String text) {
        Uri uri = Uri.parse(text);
        String scheme = uri.getScheme();
        // Only hierarchical URIs whose scheme starts with http are read. Plain text or a mailto
        // link leaves both fields null.
        if (uri.isHierarchical() && scheme != null && scheme.startsWith("http")) {
            scene = uri.getQueryParameter("scene");
            id = uri.getQueryParameter("id");
        }
    }

    /**
     * 是否为二维码中心的码
     */
    public boolean isQrCenter() {
        // Both must be non-empty, so a URL with a scene but no id, or with "id=", is not a centre
        // code.
        return !TextUtils.isEmpty(scene) && !TextUtils.isEmpty(id);
    }

    public String getScene() {
        return scene;
    }

    public String getId() {
        return id;
    }
}
