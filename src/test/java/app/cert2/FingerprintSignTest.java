/*
 * Each test drives sdk calls on the base's activity and answers the prompts through keypad helpers
 * and the Robolectric biometric shadow. It reads the status from the JSON answers collected in
 * answers. service.records shows how many requests actually reached the service.
 */
package app.cert2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.facerecognition.FaceManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowBiometricPrompt;

import java.util.Arrays;
import java.util.List;

import cn.org.bjca.sdk.core.bean.FingerSignState;

/** Where a signature's PIN comes from: kept PIN, fingerprint, face, else the keypad. */
public class FingerprintSignTest extends SignTestBase {

    /**
     * A single document id, enough to trigger one signing request.
     */
    private static final List<String> IDS = Arrays.asList("doc-001");

    /** The answer of a sign that needed no PIN typed: a keypad would have held it back. */
    private String signWithoutKeypad() {
        // The keypad is checked only after the answer arrives, so a sign that stopped to ask for a
        // PIN fails here.
        String result = answer(answers);
        assertFalse(keypadShowing());
        return result;
    }

    @Test
    public void keptPinSignsWithoutAskingUntilCleared() {
        // Both 0 and 61 days are refused with 1008 without any PIN being typed, while the 7 days
        // used below are accepted.
        for (int days : new int[]{0, 61}) {
            sdk.keepPin(activity, USER_ID, days, answers::add);
            assertEquals("1008", status(answer(answers)));
            // The list is cleared so the next pass reads its own answer and not this one.
            answers.clear();
        }
        // A valid period asks for the PIN once; after that status 0 and isPinExempt true show the
        // PIN is kept.
        sdk.keepPin(activity, USER_ID, 7, answers::add);
        typePin();
        assertEquals("0", status(onlyAnswer()));
        assertTrue(sdk.isPinExempt(activity));

        answers.clear();
        // With the kept PIN, signing needs no keypad and reaches the service exactly once.
        sdk.sign(activity, CLIENT_ID, IDS, answers::add);
        assertEquals("0", status(signWithoutKeypad()));
        assertEquals(1, service.records("sign").size());

        // clearPin reports true and ends the exemption at once.
        assertTrue(sdk.clearPin(activity));
        assertFalse(sdk.isPinExempt(activity));
    }

    @Test
    public void keptPinLastsItsDaysThenTheKeypadComesBack() {
        sdk.keepPin(activity, USER_ID, 7, answers::add);
        typePin();
        answer(answers);
        // The stored expiry is now plus the days in milliseconds: 7 × 24 × 3600 × 1000 =
        // 604,800,000, checked to within one minute.
        long expiry = CertPrefs.getLongValue("pinForWithoutDays");
        long sevenDays = 7 * 24 * 3600 * 1000L;
        assertTrue(Math.abs(expiry - System.currentTimeMillis() - sevenDays) < 60_000);

        // Moving the expiry 1 ms into the past ends the exemption, so the next sign shows the
        // keypad again.
        CertPrefs.putValue("pinForWithoutDays", System.currentTimeMillis() - 1);
        assertFalse(sdk.isPinExempt(activity));
        answers.clear();
        sdk.sign(activity, CLIENT_ID, IDS, answers::add);
        typePin();
        assertEquals("0", status(answer(answers)));
    }

    @Test
    public void fingerprintSigningIsSwitchedOnUsedAndSwitchedOff() {
        // fingerprintOn leaves the state on, so asking to turn it on again answers 1011.
        fingerprintOn();
        assertEquals(FingerSignState.on, sdk.getFingerSignState(activity));
        sdk.alterFingerSignState(activity, FingerSignState.on, answers::add);
        assertEquals("1011", status(answer(answers)));

        answers.clear();
        sdk.sign(activity, CLIENT_ID, IDS, answers::add);
        // A successful fingerprint stands in for the PIN, and the sign goes through without a
        // keypad.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        assertEquals("0", status(signWithoutKeypad()));
        assertEquals(1, service.records("sign").size());

        answers.clear();
        // Turning it off answers 0, and turning it off again answers 1012.
        sdk.alterFingerSignState(activity, FingerSignState.off, answers::add);
        assertEquals("0", status(answer(answers)));
        assertEquals(FingerSignState.off, sdk.getFingerSignState(activity));
        answers.clear();
        sdk.alterFingerSignState(activity, FingerSignState.off, answers::add);
        assertEquals("1012", status(answer(answers)));
    }

    @Test
    public void fingerprintErrorsCancelOrTurnToFaceOrKeypad() {
        fingerprintOn();
        // 90001 (a finger not recognised) leaves the prompt up; 5 cancels, as 10 does.
        answers.clear();
        sdk.sign(activity, CLIENT_ID, IDS, answers::add);
        // Yielding once lets queued work run, and afterwards the flow has neither answered nor
        // opened the popup, so the prompt is still waiting.
        ShadowBiometricPrompt.failCurrentSessionOnce();
        waitUntil(() -> true);
        assertTrue(answers.isEmpty() && !popup().isShowing());
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(5, "canceled");
        // The cancel answers 3000, the same status a keypad cancel gives.
        assertEquals("3000", status(answer(answers)));
        // 11 (no fingerprint enrolled) turns to the face, and without face hardware to the keypad.
        answers.clear();
        sdk.sign(activity, CLIENT_ID, IDS, answers::add);
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(11, "no fingerprints");
        // With no face hardware set up, the keypad appears, and a typed PIN signs.
        typePin();
        assertEquals("0", status(answer(answers)));

        // From here on in this test, FaceManager reports a face device, so the same error starts a
        // face check.
        FaceManager.setDevice(true, true);
        answers.clear();
        sdk.sign(activity, CLIENT_ID, IDS, answers::add);
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(11, "no fingerprints");
        // The face callback must be registered before it can be told that the check succeeded.
        waitUntil(() -> FaceManager.getPendingCallback() != null);
        FaceManager.getPendingCallback().onAuthenticationSucceeded(new FaceManager.AuthenticationResult());
        assertEquals("0", status(signWithoutKeypad()));
        // Two signs have reached the service in this test: the keypad one and the face one.
        assertEquals(2, service.records("sign").size());

        // Any other error (7, locked out) asks for the PIN.
        answers.clear();
        sdk.sign(activity, CLIENT_ID, IDS, answers::add);
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(7, "lockout");
        // Cancelling the keypad that the lockout brought up answers 3000.
        typePin("cancel");
        assertEquals("3000", status(answer(answers)));
    }
}
