/*
 * Drives three popups over a plain activity. The PIN keypad reports through a Handler message,
 * while the face popup and the fingerprint dialog report through callback objects. Each test turns
 * those reports into strings in outcomes and compares the whole list. The main looper is advanced
 * by hand with idle so posted closing and callbacks run. Face support is switched on per test and
 * off after each. The fingerprint tests set up the shadow FingerprintManager before opening a
 * dialog.
 */
package auth.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.huawei.facerecognition.FaceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.org.bjca.sdk.core.inner.listener.IFingerprint;
import cn.org.bjca.sdk.core.utils.ResUtil;
import cn.org.bjca.sdk.core.utils.face.IFace;
import cn.org.bjca.sdk.core.v3.util.FaceUtil;

/** The PIN keypad, face and fingerprint popups over an app's activity, driven as a user does. */
@RunWith(RobolectricTestRunner.class)
public class PopupsTest {

    /**
     * Built per test instance, and JUnit makes one instance per test method, so windows do not
     * carry over between tests.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Reports in arrival order. Tests compare its toString, for example [usePin, cancel].
     */
    private final List<String> outcomes = new ArrayList<>();

    @After
    public void deviceWithoutFace() {
        // The face device state is static, so it is reset after every test or setDevice(true,
        // true) would reach later tests.
        FaceManager.setDevice(false, false);
    }

    /**
     * Runs main-looper tasks due within the given time, so idle(0) runs only what is already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Finds a view by its resource name, which ResUtil resolves to an id at runtime.
     */
    private static View view(View root, String name) {
        return root.findViewById(ResUtil.getId(root.getContext(), name));
    }

    private PinPopup openPin() {
        // Each message becomes what, plus ':' and obj when obj is set. A PIN of 124560 reads
        // 8101:124560 and a cancel reads 8102.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            outcomes.add(msg.what + (msg.obj == null ? "" : ":" + msg.obj));
            return true;
        });
        PinPopup popup = new PinPopup(host, handler).show();
        idle(100);
        assertTrue(popup.isShowing());
        return popup;
    }

    @Test
    public void pinKeysGive8101WithTheDigitsDeleteDropsTheLastCancelGives8102() {
        PinPopup popup = openPin();
        View keys = popup.getContentView();
        // Typing 1, 2, 3, then delete removes the 3, and 4, 5, 6, 0 follow to give the six digits
        // 124560. The keypad closes after the sixth with no confirm key.
        for (String key : new String[]{"1", "2", "3", "delete", "4", "5", "6", "0"}) {
            view(keys, "ywx_id_pin_" + key).performClick();
        }
        // A longer wait than the cancel case below, so work the last digit posts later has run
        // before the checks.
        idle(300);
        assertFalse(popup.isShowing());
        assertEquals("[8101:124560]", outcomes.toString());

        outcomes.clear();
        popup = openPin();
        view(popup.getContentView(), "ywx_id_pin_7").performClick();
        // Cancel after one digit reports 8102 alone, with no digits.
        view(popup.getContentView(), "ywx_id_pin_cancel").performClick();
        idle(0);
        assertFalse(popup.isShowing());
        assertEquals("[8102]", outcomes.toString());
    }

    private IFace face() {
        // Records each face outcome by its method name.
        return new IFace() {
            public void cancel() { outcomes.add("cancel"); }
            public void success() { outcomes.add("success"); }
            public void usePin() { outcomes.add("usePin"); }
        };
    }

        /** The face popup: the last window added over the app's activity. */
    private View faceWindow() {
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(host.getWindowManager())).getViews();
        return windows.get(windows.size() - 1);
    }

    @Test
    public void faceFailureAsksForADoubleTapRetryThenSuccessCloses() {
        // Makes the device one with face support, the opposite of the reset in deviceWithoutFace,
        // so startFaceAuth opens its popup.
        FaceManager.setDevice(true, true);
        FaceUtil.startFaceAuth(host, face());
        View popup = faceWindow();
        TextView tip = (TextView) view(popup, "ywx_id_dialog_face_tv_tip");
        assertEquals(text("mo_ywx_face_sign_doing"), tip.getText().toString());

        // The pending callback is the one the popup registered, so the test plays the face result
        // through it.
        FaceManager.getPendingCallback().onAuthenticationFailed();
        idle(0);
        assertEquals(text("mo_ywx_face_sign_fail"), tip.getText().toString());
        // Two taps in a row on the layout restart the attempt and bring the doing text back.
        view(popup, "ywx_id_dialog_face_layout").performClick();
        view(popup, "ywx_id_dialog_face_layout").performClick();
        assertEquals(text("mo_ywx_face_sign_doing"), tip.getText().toString());

        FaceManager.getPendingCallback().onAuthenticationSucceeded(new FaceManager.AuthenticationResult());
        idle(0);
        // Success detaches the popup's view and is reported once.
        assertFalse(popup.isAttachedToWindow());
        assertEquals("[success]", outcomes.toString());
    }

    @Test
    public void faceUsePinAndCancelButtonsReportTheirOutcome() {
        FaceManager.setDevice(true, true);
        // Each button is tried on a fresh popup. After its click, the popup is detached and no
        // face callback stays pending.
        for (String button : new String[]{"use_pin", "cancel"}) {
            FaceUtil.startFaceAuth(host, face());
            View popup = faceWindow();
            view(popup, "ywx_id_dialog_face_" + button).performClick();
            idle(0);
            assertFalse(popup.isAttachedToWindow());
            assertNull(FaceManager.getPendingCallback());
        }
        assertEquals("[usePin, cancel]", outcomes.toString());
    }

    private String text(String name) {
        return host.getString(ResUtil.getStringId(host, name));
    }

    private FingerprintDialog openFingerprint() {
        // Each method appends its name, and failure also appends its code and message.
        FingerprintDialog dialog = new FingerprintDialog(host, new IFingerprint() {
            public void disable() { outcomes.add("disable"); }
            public void failure(int code, String message) { outcomes.add("failure:" + code + ":" + message); }
            public void success() { outcomes.add("success"); }
            public void cancel() { outcomes.add("cancel"); }
        });
        dialog.show();
        return dialog;
    }

    @Test
    public void fingerprintRetriesTwiceThenFailsAndSucceedsOnAGoodFinger() {
        ShadowFingerprintManager finger = Shadow.extract(host.getSystemService(FingerprintManager.class));
        // Hardware and one enrolled fingerprint are set before any dialog opens.
        finger.setIsHardwareDetected(true);
        finger.setDefaultFingerprints(1);

        FingerprintDialog dialog = openFingerprint();
        TextView title = dialog.findViewById(ResUtil.getId(host, "ywx_id_fingerprint_tv_title"));
        assertEquals(text("ywx_fingerprint_title"), title.getText().toString());
        View usePin = dialog.findViewById(ResUtil.getId(host, "ywx_id_fingerprint_btn_cancel_fingerprint"));
        // The use-PIN button is hidden before any failure.
        assertEquals(View.GONE, usePin.getVisibility());
        finger.authenticationFails();
        finger.authenticationFails();
        // Two failures turn the title to the retry text ('try again') and show use-PIN. A third
        // closes the dialog and reports failure with code -1.
        assertEquals("再试一次", title.getText().toString());
        assertEquals(View.VISIBLE, usePin.getVisibility());
        finger.authenticationFails();
        assertFalse(dialog.isShowing());

        dialog = openFingerprint();
        finger.authenticationSucceeds();
        assertFalse(dialog.isShowing());
        assertEquals("[failure:-1:failure, success]", outcomes.toString());
    }

    @Test
    public void fingerprintCancelBackAndUsePinReportTheirOutcomeAndEndTheSession() {
        ShadowFingerprintManager finger = Shadow.extract(host.getSystemService(FingerprintManager.class));
        finger.setIsHardwareDetected(true);
        finger.setDefaultFingerprints(1);
        FingerprintDialog dialog = openFingerprint();
        dialog.findViewById(ResUtil.getId(host, "ywx_id_fingerprint_btn_cancel")).performClick();
        assertFalse(dialog.isShowing());
        // The shadow throws IllegalStateException when no authentication is in progress. This
        // shows the cancel button also ended the fingerprint session.
        assertThrows(IllegalStateException.class, finger::authenticationSucceeds);

        dialog = openFingerprint();
        // Back reports cancel as well and ends the session the same way.
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
        assertThrows(IllegalStateException.class, finger::authenticationSucceeds);

        dialog = openFingerprint();
        finger.authenticationFails();
        // Use-PIN after a failure reports disable rather than cancel.
        dialog.findViewById(ResUtil.getId(host, "ywx_id_fingerprint_btn_cancel_fingerprint")).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[cancel, cancel, disable]", outcomes.toString());
    }
}
