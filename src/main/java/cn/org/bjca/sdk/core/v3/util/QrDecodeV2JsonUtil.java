/*
 * Decodes QR text that is a JSON object with a numeric tag and a content string of key=value pairs
 * joined by "&". Gson reads the text into QrJsonBean, and parseParams splits the content into a
 * map. Tag 1 or 2 then selects applySelfSign or applyAuthSign, which copy known keys into a
 * QrContentBean with scene SELF_SIGN or AUTH_SIGN. Every rejection returns null, and QrDecodeUtil
 * then reports a format error.
 */
package cn.org.bjca.sdk.core.v3.util;

import android.text.TextUtils;

import cn.org.bjca.sdk.core.v3.bean.QrContentBean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

 public abstract class QrDecodeV2JsonUtil {

    static QrContentBean decodeV2Json(String qrCodeText) {
        if(TextUtils.isEmpty(qrCodeText)){
            return null;
        }
        // The substring check filters before Gson runs; any text containing both words passes, so
        // malformed JSON is still caught below.
        if(qrCodeText.contains("tag") && qrCodeText.contains("content")){
            QrContentBean qrContentBean = new QrContentBean();
            Gson gson =  new Gson();
            QrJsonBean qrJsonBean = null;
            try {
                qrJsonBean = gson.fromJson(qrCodeText,QrJsonBean.class);
            }catch (Exception e){
                e.printStackTrace();
            }
            if(qrJsonBean == null){
                return null;
            }
            // A missing tag stays at Gson's int default of 0 and falls to the default case.
            int tag = qrJsonBean.getTag();
            String content = qrJsonBean.getContent();
            switch (tag){
                case 1:
                    qrContentBean = applySelfSign(qrContentBean,content);
                    break;
                case 2:
                    qrContentBean = applyAuthSign(qrContentBean,content);
                    break;
                default:
                    return null;
            }
            return qrContentBean;
        }
        return null;
    }



    /**
     * Pairs without a value, such as "a" or "a=", are dropped. Only the text between the first and
     * second "=" is kept, so "a=b=c" maps a to b, and a repeated key keeps its last value.
     */
    private static HashMap<String, String> parseParams(String text) {
        HashMap<String, String> resultMap = new HashMap<>();
        String[] params_arr = text.split("&");
        for(int i = 0;i< params_arr.length;i++){
            String[] each_arr = params_arr[i].split("=");
            if(each_arr.length >=2 ){
                resultMap.put(each_arr[0],each_arr[1]);
            }
        }
        return resultMap;
    }


    private static QrContentBean applySelfSign(QrContentBean qrContentBean, String content) {
        HashMap<String, String> resultMap = parseParams(content);
        // An empty map returns null rather than a bean with no fields; unknown keys are ignored.
        if (resultMap.size() == 0) {
            return null;
        }
        Iterator<String> iterator = resultMap.keySet().iterator();

        while(iterator.hasNext()) {
            String key = iterator.next();
            String value = resultMap.get(key);
            if (TextUtils.equals(key, "clientId")) {
                qrContentBean.setClientId(value);
            } else if (TextUtils.equals(key, "clientName")) {
                qrContentBean.setClientName(value);
            } else if (TextUtils.equals(key, "userId")) {
                qrContentBean.setUserId(value);
            } else if (TextUtils.equals(key, "sysTag")) {
                qrContentBean.setSysTag(value);
            }
        }

        qrContentBean.setScene("SELF_SIGN");
        return qrContentBean;
    }


    private static QrContentBean applyAuthSign(QrContentBean qrContentBean, String content) {
        HashMap<String, String> resultMap = parseParams(content);
        if (resultMap.size() == 0) {
            return null;
        }
        Iterator<String> iterator = resultMap.keySet().iterator();

        while(iterator.hasNext()) {
            String key = iterator.next();
            String value = resultMap.get(key);
            // Empty values are skipped; e.g. "a==b" gives a an empty value, which leaves that
            // field unset.
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            if (TextUtils.equals(key, "clientId")) {
                qrContentBean.setClientId(value);
            } else if (TextUtils.equals(key, "timestamp")) {
                assert value != null;

                qrContentBean.setTimestamp(value);
            } else if (TextUtils.equals(key, "uniqueId")) {
                qrContentBean.setUniqueId(value);
            }
        }

        qrContentBean.setScene("AUTH_SIGN");
        return qrContentBean;
    }

    /**
     * Gson fills these fields by reflection under the tag and content names.
     */
    private static class QrJsonBean implements Serializable{

        @SerializedName(value = "tag")
        private int tag;

        @SerializedName(value = "content")
        private String content;

        public String getContent() {
            return content;
        }

        public int getTag() {
            return tag;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setTag(int tag) {
            this.tag = tag;

        }
    }
}
