/*
 * First cancels a grant at the PIN keypad, then completes one. It checks the fields the service
 * received and that each listener was called only once.
 */
package app.cert2;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import cn.org.bjca.sdk.core.v3.inner.InnerSdkManager;

/** Granting another user the right to sign: PIN, the service's grant, one answer. */
public class GrantRequestTest extends SignTestBase {

    @Test
    public void sureGrantSignRecordsTheGrantAndAnswersOnce() {
        List<String> cancelled = new ArrayList<>();
        InnerSdkManager.get().sureGrantSign(activity, CLIENT_ID, "firm-01", OTHER_USER_ID, 30, cancelled::add);
        // Cancelling at the keypad answers 3000 and sends nothing, as the final grant count of one
        // shows.
        typePin("cancel");
        assertEquals("3000", status(answer(cancelled)));

        InnerSdkManager.get().sureGrantSign(activity, CLIENT_ID, "firm-01", OTHER_USER_ID, 30, answers::add);
        typePin();
        assertEquals("0", status(onlyAnswer()));
        JsonObject grant = service.records("grant").get(0);
        // The signer's own USER_ID is sent as userId, while the userId argument arrives as
        // grantedUserId and grantTerm 30 arrives as the string timeOut.
        assertEquals(USER_ID, grant.get("userId").getAsString());
        assertEquals(OTHER_USER_ID, grant.get("grantedUserId").getAsString());
        assertEquals("firm-01", grant.get("firmId").getAsString());
        assertEquals("30", grant.get("timeOut").getAsString());
        assertEquals(1, cancelled.size());
        assertEquals(1, service.records("grant").size());
    }
}
