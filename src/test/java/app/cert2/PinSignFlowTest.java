/*
 * Runs each signing entry point through the PIN keypad. For each one it checks the JSON answer
 * given to the listener, the request recorded by the test service, and the loading dialogs. sign
 * is recorded as sign, signForTeam as authBatch, signForSignAuto as selfSign, stopSignAuto as
 * logout and startOauthLogin as oauth. The count of shown dialogs is taken before a call, so only
 * that call's dialogs are examined.
 */
package app.cert2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.org.bjca.sdk.core.v3.inner.InnerSdkManager;

/** The signing calls, each through its PinSignFlow path: PIN keypad, the service, the answer. */
public class PinSignFlowTest extends SignTestBase {

    /**
     * Two ids, so the list fields show that order is kept.
     */
    private static final List<String> IDS = Arrays.asList("doc-001", "doc-002");

    /** Whether a loading dialog was shown after the first {@code skip} dialogs. */
    private static boolean loadingShown(int skip) {
        // The shown-dialog list grows through the test, and subList skips the first skip entries.
        // With skip 3 and 5 shown, only the last 2 are looked at; a skip larger than the list size
        // throws IndexOutOfBoundsException.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (Dialog d : shown.subList(skip, shown.size())) if (d instanceof ProgressDialog) return true;
        return false;
    }

    @Test
    public void signAsksThePinAndTheServiceSignsTheIds() {
        int dialogs = ShadowDialog.getShownDialogs().size();
        sdk.sign(activity, CLIENT_ID, IDS, answers::add);
        typePin();
        JsonObject result = json(onlyAnswer());
        assertEquals("0", result.get("status").getAsString());
        // The answer echoes the ids in order and carries the same stamp picture that getStampPic
        // returns.
        assertEquals("[\"doc-001\",\"doc-002\"]", result.get("uniqueIds").toString());
        assertEquals(sdk.getStampPic(activity), result.get("stampPic").getAsString());
        JsonObject record = service.records("sign").get(0);
        assertEquals(USER_ID, record.get("userId").getAsString());
        // The client id reaches the service as orderFirmId.
        assertEquals(CLIENT_ID, record.get("orderFirmId").getAsString());
        assertEquals("[\"doc-001\",\"doc-002\"]", record.get("signDataIdList").toString());
        // A loading dialog appeared during the call, and the most recent dialog is closed by the
        // time the answer arrives.
        assertTrue(loadingShown(dialogs));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cancelAndTooManyIdsAreAnswered() {
        List<String> cancelled = new ArrayList<>();
        sdk.sign(activity, CLIENT_ID, IDS, cancelled::add);
        // Two digits followed by cancel answer 3000.
        typePin("1", "2", "cancel");
        assertEquals("3000", status(answer(cancelled)));
        // The cancelled flow stays silent; the next one runs afresh.
        sdk.sign(activity, CLIENT_ID, IDS, answers::add);
        typePin();
        assertEquals("0", status(onlyAnswer()));
        // The cancelled listener still holds its single answer after the second flow.
        assertEquals(1, cancelled.size());

        // 101 ids, one more than the flows accept: each call answers 1006 at once, with no keypad
        // and no service request.
        List<String> many = new ArrayList<>(Collections.nCopies(101, "doc"));
        answers.clear();
        sdk.sign(activity, CLIENT_ID, many, answers::add);
        assertEquals("1006", status(answer(answers)));
        answers.clear();
        InnerSdkManager.get().signForTeam(activity, CLIENT_ID, many, answers::add);
        assertEquals("1006", status(answer(answers)));
        // Only the successful sign above reached the service.
        assertEquals(1, service.records("sign").size());
    }

    @Test
    public void teamSignGoesThroughBatchAuthorisation() {
        InnerSdkManager.get().signForTeam(activity, CLIENT_ID, IDS, answers::add);
        typePin();
        assertEquals("0", status(onlyAnswer()));
        JsonObject record = service.records("authBatch").get(0);
        assertEquals("[\"doc-001\",\"doc-002\"]", record.get("signDataIdList").toString());
        // A team sign records a batch authorisation and no plain sign.
        assertTrue(service.records("sign").isEmpty());
    }

    @Test
    public void autoSignIsAuthorisedShownAndStopped() {
        sdk.signForSignAuto(activity, CLIENT_ID, "his-system", answers::add);
        typePin();
        assertEquals("0", status(onlyAnswer()));
        // The system tag given to signForSignAuto reaches the service as sysTag.
        assertEquals("his-system", service.records("selfSign").get(0).get("sysTag").getAsString());

        answers.clear();
        sdk.signAutoInfo(activity, CLIENT_ID, answers::add);
        JsonObject info = json(answer(answers));
        assertEquals("0", info.get("status").getAsString());
        // While auto-sign is active, signAutoInfo returns the tag in data.
        assertEquals("his-system", info.getAsJsonObject("data").get("sysTag").getAsString());

        answers.clear();
        sdk.stopSignAuto(activity, CLIENT_ID, "his-system", answers::add);
        JsonObject stop = json(answer(answers));
        assertEquals("0", stop.get("status").getAsString());
        // Stopping answers 0 with the fixed success message and logs out USER_ID at the service.
        assertEquals("退出成功", stop.get("message").getAsString());
        assertEquals(USER_ID, service.records("logout").get(0).get("userId").getAsString());

        answers.clear();
        sdk.signAutoInfo(activity, CLIENT_ID, answers::add);
        JsonObject none = json(answer(answers));
        assertEquals("0", none.get("status").getAsString());
        // After stopping, the info still answers 0 but has no data key, which is how "no
        // auto-sign" is reported.
        assertFalse(none.has("data"));
    }

    @Test
    public void oauthLoginSendsTheChosenGrantAndAnswersTheServiceData() throws Exception {
        appRestarted();
        sdk.startOauthLogin(activity, CLIENT_ID, "uuid-0001", "grant-open-id-01", "李医生", answers::add);
        typePin();
        JsonObject result = json(answer(answers));
        assertEquals("0", result.get("status").getAsString());
        // The service's data comes back with the same uuid, and the chosen grant id and user name
        // are sent unchanged.
        assertEquals("uuid-0001", result.getAsJsonObject("data").get("uuid").getAsString());
        JsonObject record = service.records("oauth").get(0);
        assertEquals(CLIENT_ID, record.get("clientId").getAsString());
        assertEquals("grant-open-id-01", record.get("grantOpenId").getAsString());
        assertEquals("李医生", record.get("grantUserName").getAsString());
    }

    @Test
    public void hiddenSignLoadingShowsNoDialog() {
        InnerSdkManager.get().setIsHideSignLoading(true);
        int dialogs = ShadowDialog.getShownDialogs().size();
        sdk.sign(activity, CLIENT_ID, IDS, answers::add);
        typePin();
        assertEquals("0", status(answer(answers)));
        // With the flag set, no ProgressDialog appears among this call's dialogs.
        assertFalse(loadingShown(dialogs));
    }
}
