package cn.org.bjca.sdk.core.v3.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.org.bjca.sdk.core.inner.bean.NetBean;
import cn.org.bjca.sdk.core.utils.network.NetHeaderManager;
import cn.org.bjca.sdk.core.v3.bean.QrContentBean;

/** The local reading rules of scanned text: no QR-center id, so no service is asked. */
@RunWith(RobolectricTestRunner.class)
public class QrDecodeUtilTest {

    /** Text no format reads is reported with the headers that the SDK's init sets. */
    @Before
    public void initHeaders() {
        NetHeaderManager.getInstance().initHeaderCommon(RuntimeEnvironment.getApplication(), "2000111111110001");
    }

    /** The bean that decodeText hands on at once, or the status it fails with. */
    private static Object decode(String text) {
        Object[] out = new Object[1];
        QrDecodeUtil.decodeText(text, new QrDecodeUtil.IQrDecode() {
            public void success(QrContentBean bean) { out[0] = bean; }
            public void fail(NetBean bean) { out[0] = bean.getStatus(); }
        });
        return out[0];
    }

    private static QrContentBean read(String text, String scene) {
        QrContentBean bean = (QrContentBean) decode(text);
        assertEquals(scene, bean.getScene());
        return bean;
    }

    private static void rejected(String... texts) {
        for (String text : texts) assertEquals(text, "2002", decode(text));
    }

    @Test
    public void positionalPcCodeTakesClientIdOnlyAfterItsPrefixAndTheIdAfterTheLastEquals() {
        QrContentBean pc = read("YWX:c?a=b&clientId-2000111111110001=pc-unique-01", "PC_QRCODE");
        assertEquals("2000111111110001", pc.getClientId());
        assertEquals("pc-unique-01", pc.getUniqueId());
        pc = read("YWX:c?clientIX-2000111111110001=u1", "PC_QRCODE");
        assertNull(pc.getClientId());
        assertEquals("u1", pc.getUniqueId());
        // too short for the type letter, another letter at index 4, no "=", "=" at index 0
        rejected("YWXc", "YWX:x=u1", "YWX:cu1", "=WX:cu1");
    }

    @Test
    public void positionalOAuthCodeNeedsThreePartsAndReadsTheLastTwo() {
        QrContentBean oauth = read("YWX:b##extra##request-01##process-01", "OAUTH");
        assertEquals("request-01", oauth.getRequestId());
        assertEquals("process-01", oauth.getSignProcessId());
        rejected("YWX:b##request-01");
    }

    @Test
    public void jsonSelfSignCodeSplitsPairsAndDropsEmptyValues() {
        QrContentBean self = read("{\"tag\":1,\"content\":\"userId=u-1&sysTag=s=x&clientId=&clientName=A&clientName=B&noPair\"}",
                "SELF_SIGN");
        assertEquals("u-1", self.getUserId());
        assertEquals("s", self.getSysTag());
        assertNull(self.getClientId());
        // no key=value pair at all
        rejected("{\"tag\":1,\"content\":\"userId=&noPair\"}");
    }

    @Test
    public void jsonAuthCodeKeepsUniqueIdAndTimestamp() {
        QrContentBean auth = read("{\"tag\":2,\"content\":\"uniqueId=id-01&timestamp=17&timestamp=&clientId=C\"}", "AUTH_SIGN");
        assertEquals("id-01", auth.getUniqueId());
        assertEquals("17", auth.getTimestamp());
        assertEquals("C", auth.getClientId());
        // other tag, no content, not JSON
        rejected("{\"tag\":3,\"content\":\"uniqueId=id-01\"}", "{\"tag\":2}", "tag content {");
    }

    @Test
    public void qrCenterNeedsSceneAndIdAndPositionalFormatGoesBeforeJson() {
        // a URL without both scene and id is no QR-center code, and no other format reads it
        rejected("https://www.sign-service.example/qr?id=qr-pc-0001");
        // JSON whose index 4 is "c" is read as a PC code
        assertEquals("x\",\"tag\":2}", read("{  \"content\":\"uniqueId=x\",\"tag\":2}", "PC_QRCODE").getUniqueId());
    }
}
