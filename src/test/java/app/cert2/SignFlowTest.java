/*
 * Opens the PIN window straight through the SDK. Six typed digits answer the plain PIN and a
 * Base64 pinForNet that decodes to 128 bytes. A second window, after one digit, is closed with
 * hidePinWindow, which answers 0 on its own callback.
 */
package app.cert2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.PopupWindow;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** The PIN window that an app opens and closes itself. */
public class SignFlowTest extends SignTestBase {

    @Test
    public void pinWindowAnswersThePinAndHideClosesIt() {
        sdk.showPinWindow(activity, CLIENT_ID, answers::add);
        typePin();
        JsonObject data = json(onlyAnswer()).getAsJsonObject("data");
        assertEquals("123456", data.get("pin").getAsString());
        // pinForNet is checked only by its decoded length, not its bytes.
        assertEquals(128, Base64.getDecoder().decode(data.get("pinForNet").getAsString()).length);

        answers.clear();
        sdk.showPinWindow(activity, CLIENT_ID, answers::add);
        typePin("1");
        PopupWindow window = popup();
        List<String> hidden = new ArrayList<>();
        sdk.hidePinWindow(hidden::add);
        assertFalse(window.isShowing());
        assertEquals("0", status(answer(hidden)));
        // One more wait lets any late answer to the second window's callback arrive, since hiding
        // must answer only through hidden.
        waitUntil(() -> true);
        assertTrue(answers.toString(), answers.isEmpty());
    }
}
