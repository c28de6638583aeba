/*
 * Sends NetUtilsBak's get, post and postJson to the service's am/v3 paths. Each request is checked
 * by the service's status or record that its query parameters, headers, form fields and JSON body
 * arrived intact. The PIN step uses the code that sms/send issued, read back through
 * service.smsCode.
 */
package cn.org.bjca.sdk.core.utils.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.org.bjca.sdk.core.utils.network.entity.HttpResult;
import cn.org.bjca.sdk.core.values.EnvCheck;
import cn.org.bjca.sdk.core.values.EnvType;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import testsupport.ServiceTestBase;

/** The three request forms against the signing-service stand-in, read back through its answers. */
public class NetUtilsBakTest extends ServiceTestBase {

    /**
     * Base URL of the public environment plus the am/v3 prefix used by every request here.
     */
    private static final String URL = EnvCheck.getUrlByEnvType(EnvType.PUBLIC) + "am/v3/";
    /** 128 bytes whose Base64 holds '+', '/' and '=': they reach the service only URL-encoded. */
    private static final String PIN = java.util.Base64.getEncoder().encodeToString(filled(128));

    @Test
    public void getPostAndPostJsonCarryParamsHeadersAndBody() throws Exception {
        // getStatus is the HTTP code, while status of the content is the service's own field.
        HttpResult sms = NetUtilsBak.get(URL + "sms/send", Collections.singletonMap("phoneNum", PHONE), null);
        assertEquals(200, sms.getStatus());
        assertEquals("0", status(sms.getContent()));

        Map<String, String> form = new HashMap<>();
        form.put("pin", PIN);
        form.put("userId", USER_ID);
        form.put("verifyCode", service.smsCode(PHONE));
        assertEquals("0", status(NetUtilsBak.post(URL + "pin/verify", form, null).getContent()));
        Map<String, String> allNull = Collections.singletonMap("phoneNum", null);
        // A parameter whose value is null gets 4001 from the service rather than an exception.
        assertEquals("4001", status(NetUtilsBak.post(URL + "sms/send", allNull, null).getContent()));

        Map<String, String> header = Collections.singletonMap("userId", USER_ID);
        Map<String, String> query = Collections.singletonMap("pin", PIN);
        // pin/verify by GET needs userId in a header: with it the answer is 0, and without it
        // 4004.
        assertEquals("0", status(NetUtilsBak.get(URL + "pin/verify", query, header).getContent()));
        assertEquals("4004", status(NetUtilsBak.get(URL + "pin/verify", query, null).getContent()));

        Map<String, String> json = new HashMap<>();
        // The JSON_MAP value is the body itself. The extra userId entry set to "ignored" does not
        // stop the request, which answers 0 and records the body's u1 and u2.
        json.put(NetUtilsBak.JSON_MAP, "{\"userId\":\"" + USER_ID + "\",\"pin\":\"" + PIN
                + "\",\"clientId\":\"" + CLIENT_ID + "\",\"signDataIdList\":[\"u1\",\"u2\"]}");
        json.put("userId", "ignored");
        assertEquals("0", status(NetUtilsBak.postJson(URL + "sign/batch", json, header).getContent()));
        assertEquals("[\"u1\",\"u2\"]", service.records("sign").get(0).get("signDataIdList").toString());

        // An unknown path gives 404 for each form, with null content rather than an error body.
        for (HttpResult missing : Arrays.asList(NetUtilsBak.get(URL + "none", query, null),
                NetUtilsBak.post(URL + "none", form, null), NetUtilsBak.postJson(URL + "none", json, null))) {
            assertEquals(404, missing.getStatus());
            assertNull(missing.getContent());
        }
    }

    private static byte[] filled(int n) {
        byte[] b = new byte[n];
        // The 0xFB pattern encodes as '+/v7' for every three bytes. 128 bytes leave two over,
        // which gives one trailing '='.
        Arrays.fill(b, (byte) 0xFB);
        return b;
    }
}
