/*
 * Parses QR text locally by the character at index 4: "c" yields a PC_QRCODE scene, "b" an OAUTH
 * scene, and anything else gives null.
 */
package cn.org.bjca.sdk.core.v3.util;

import cn.org.bjca.sdk.core.v3.bean.QrContentBean;

/**
 * 解析二维码文本
 */
public abstract class QrContentParser {

    /**
     * Requires non-null text.
     */
    static QrContentBean parseQrContent(String qrCodeText) {

        // 文本过短时取不到类型位
        if (qrCodeText.length() < 5) {
            return null;
        }

        QrContentBean qrContentBean = new QrContentBean();

        String type = qrCodeText.substring(4, 5);
        switch (type) {
            case "c":
                return parsePcQr(qrContentBean, qrCodeText);
            case "b":
                return parseOauthQr(qrContentBean, qrCodeText);
            default:
                return null;
        }
    }

    private static QrContentBean parsePcQr(QrContentBean qrContentBean, String qrContent) {
        String prefix = "clientId-";//标识
        // uniqueId is everything after the last "="; the clientId is the 16 characters just before
        // it, taken only when "clientId-" precedes them. Example: "clientId-" plus 16 characters
        // plus "=u1" gives that 16-character id and uniqueId "u1".
        int index = qrContent.lastIndexOf("=");
        if (index < 1) {
            return null;
        }
        String uniqueId = qrContent.substring(index + 1);

        int len = prefix.length();
        if (index >= len + 16) {
            String firstStr = qrContent.substring(index - len - 16, index - 16);
            if (prefix.equals(firstStr)) {
                String clientId = qrContent.substring(index - 16, index);
                qrContentBean.setClientId(clientId);
            }
        }
        qrContentBean.setScene("PC_QRCODE");
        qrContentBean.setUniqueId(uniqueId);
        return qrContentBean;
    }


    private static QrContentBean parseOauthQr(QrContentBean qrContentBean, String qrContent) {
        // The last two "##" parts become signProcessId and requestId, so "x##r##s" gives s and r;
        // split drops trailing empty parts.
        String[] result = qrContent.split("##");
        if (result.length < 3) {
            return null;
        }

        String signProcessId = result[result.length - 1];
        String requestId = result[result.length - 2];
        qrContentBean.setScene("OAUTH");
        qrContentBean.setRequestId(requestId);
        qrContentBean.setSignProcessId(signProcessId);
        return qrContentBean;
    }
}
