/*
 * Drives qrDispose with each kind of scanned text: a prefixed PC code, JSON codes tagged 1 and 2,
 * QR-center URLs naming a scene and an id, and a positional OAuth code. Each test scans through
 * scan, which calls qrDispose with or without the grant flag, types the PIN when the flow asks for
 * it and takes the answer. It checks the answer's status, then reads what the service recorded
 * through lastRecord and str.
 */
package app.cert2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Each kind of scanned code, through qrDispose, as a user with a downloaded certificate meets it. */
public class QrScanHandlerTest extends SignTestBase {

    /**
     * QR-center URL. The first %s is the scene name and the second is the code id the service
     * looks up.
     */
    private static final String CENTER = "https://www.sign-service.example/qr?scene=%s&id=%s";

    /** Scans the text (with the grant flag when given), types the PIN if asked to, returns the answer. */
    private String scan(String text, boolean pin, Boolean... grant) {
        // The callback adds each answer to this list, which answer then reads.
        List<String> answers = new ArrayList<>();
        // An empty varargs array means no grant flag was given, so the overload without it is
        // called. Otherwise only the first flag is passed.
        if (grant.length == 0) sdk.qrDispose(activity, CLIENT_ID, text, answers::add);
        else sdk.qrDispose(activity, CLIENT_ID, text, grant[0], answers::add);
        // The PIN is typed after qrDispose returns, and typePin waits for the keypad, so pin=true
        // for a flow that never shows it leaves typePin waiting.
        if (pin) typePin();
        return answer(answers);
    }

    /**
     * Gives the newest body the service recorded for that kind. If there is none, the test fails
     * with the kind named.
     */
    private JsonObject lastRecord(String kind) {
        List<JsonObject> records = service.records(kind);
        assertTrue(kind + " not recorded", !records.isEmpty());
        return records.get(records.size() - 1);
    }

    /**
     * Gives a member as text with every double quote removed, so a string gives its bare value and
     * an array ["a","b"] gives [a,b]. A missing key gives null.
     */
    private static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).toString().replace("\"", "") : null;
    }

    @Test
    public void pcCodeSignsItsUniqueIdAfterThePin() {
        // The text after '=' is the id that gets signed, and the digits between 'clientId-' and
        // '=' come back as orderFirmId.
        assertEquals("0", status(scan("YWX:c?clientId-2000111111110002=pc-unique-01", true)));
        JsonObject sign = lastRecord("sign");
        assertEquals("[pc-unique-01]", str(sign, "signDataIdList"));
        assertEquals(CLIENT_ID, str(sign, "clientId"));
        assertEquals("2000111111110002", str(sign, "orderFirmId"));
        assertEquals(USER_ID, str(sign, "userId"));
    }

    @Test
    public void selfSignCodeSignsForItsOwnUserOnly() {
        // Tag 1 carries its fields as a query string inside content, and the userId in it is
        // compared with the signed-in user.
        String code = "{\"tag\":1,\"content\":\"userId=%s&sysTag=sys-01&clientId=2000111111110002\"}";
        // Another user's code answers 1015 before any keypad shows, hence pin=false. The count at
        // the end shows only the second scan was recorded.
        assertEquals("1015", status(scan(String.format(code, OTHER_USER_ID), false)));
        assertEquals("0", status(scan(String.format(code, USER_ID), true)));
        JsonObject self = lastRecord("selfSign");
        assertEquals("sys-01", str(self, "sysTag"));
        assertEquals("2000111111110002", str(self, "firmId"));
        assertEquals(1, service.records("selfSign").size());
    }

    @Test
    public void authCodeRegistersItsUniqueIdThenSignsItAndARefusedIdAnswersTheServiceCode() {
        // Tag 2 names one uniqueId and a timestamp, which the flow registers with the service
        // before signing that id.
        String code = "{\"tag\":2,\"content\":\"uniqueId=auth-unique-01&timestamp=1735689600000\"}";
        assertEquals("0", status(scan(code, true)));
        assertEquals("auth-unique-01", str(lastRecord("uniqueId"), "uniqueId"));
        assertEquals("1735689600000", str(lastRecord("uniqueId"), "timestamp"));
        assertEquals("[auth-unique-01]", str(lastRecord("sign"), "signDataIdList"));
        // signed once: the service refuses the id, and nothing more is signed
        assertEquals("4006", status(scan(code, false)));
        assertEquals(1, service.records("sign").size());
    }

    @Test
    public void batchCodeFromTheQrCenterRegistersItsListThenSignsIt() {
        // The URL holds no ids itself. The id list that is registered and then signed comes from
        // the service's answer for qr-batch-0001.
        assertEquals("0", status(scan(String.format(CENTER, "AUTH_SIGN_BATCH", "qr-batch-0001"), true)));
        assertEquals("[batch-unique-01,batch-unique-02]", str(lastRecord("uniqueId"), "uniqueIdList"));
        JsonObject sign = lastRecord("sign");
        assertEquals("[batch-unique-01,batch-unique-02]", str(sign, "signDataIdList"));
        assertEquals("2000111111110001", str(sign, "orderFirmId"));
    }

    @Test
    public void oauthCodeSignsWithItsRequestIdAsUuid() {
        // a positional code has no grantAuth, so the grant flag does not stop it
        JsonObject answer = JsonParser.parseString(scan("YWX:b##x##oauth-request-01##process-01", true, true))
                .getAsJsonObject();
        // The answer is parsed whole because its data carries the uuid, taken from the field after
        // 'x' in the '##'-separated text.
        assertEquals("0", str(answer, "status"));
        assertEquals("oauth-request-01", str(answer.getAsJsonObject("data"), "uuid"));
        JsonObject oauth = lastRecord("oauth");
        assertEquals("oauth-request-01", str(oauth, "uuid"));
        assertEquals(CLIENT_ID, str(oauth, "clientId"));
    }

    @Test
    public void oauthCodeAskingForAGrantAnswers2003WithTheCandidatesAndTheUuid() {
        // With the grant flag set, this OAUTH scene answers 2003 with the grant candidates before
        // any PIN is asked, so pin=false.
        JsonObject answer = JsonParser.parseString(scan(String.format(CENTER, "OAUTH", "qr-oauth-0001"), false, true))
                .getAsJsonObject();
        assertEquals("2003", str(answer, "status"));
        assertEquals("oauth-request-02", str(answer.getAsJsonObject("data"), "uuid"));
        assertEquals("[{grantOpenId:grant-open-id-01,grantUserName:李医生}]", str(answer.getAsJsonObject("data"), "granted"));
        // The flow stopped at the candidates, so no oauth request reached the service.
        assertTrue(service.records("oauth").isEmpty());
    }

    @Test
    public void codeOfAnUnknownSceneAnswers2002AndIsReported() {
        // An unknown scene answers 2002 at once. The report is sent separately, so the test waits
        // for an envelope naming the scene.
        assertEquals("2002", status(scan(String.format(CENTER, "NEW_SCENE", "qr-scene-0001"), false)));
        waitUntil(() -> service.envelopes().stream().anyMatch(e -> e.contains("qrContentBean Scene = NEW_SCENE")));
    }

    @Test
    public void qrCenterCodeWithAnUnknownIdAnswersTheServiceCode() {
        // No code has id qr-none, and the service's refusal code 4008 becomes the answer with
        // nothing signed.
        assertEquals("4008", status(scan(String.format(CENTER, "PC_QRCODE", "qr-none"), false)));
        assertTrue(service.records("sign").isEmpty());
    }
}
