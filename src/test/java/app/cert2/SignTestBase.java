package app.cert2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.facerecognition.FaceManager;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import auth.ui.PinPopup;
import cn.org.bjca.sdk.core.bean.FingerSignState;
import cn.org.bjca.sdk.core.kit.BJCASDK;
import cn.org.bjca.sdk.core.kit.SdkInterface;
import cn.org.bjca.sdk.core.utils.ResUtil;
import testsupport.ServiceTestBase;

/** A user with a downloaded certificate, an app screen, and the PIN keypad as the user types on it. */
public abstract class SignTestBase extends ServiceTestBase {

    final SdkInterface sdk = BJCASDK.getInstance();
    final List<String> answers = new ArrayList<>();
    Activity activity;

    @Before
    public void userWithCertificate() {
        FaceManager.setDevice(false, false);
        activity = hostActivity();
        assertEquals("0", status(downloadCertificate(activity, PHONE)));
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static boolean keypadShowing() {
        return popup() instanceof PinPopup && popup().isShowing();
    }

    /** Waits for the PIN keypad and types the digits (or "cancel") on it. */
    static void typePin(String... keys) {
        waitUntil(SignTestBase::keypadShowing);
        View pad = popup().getContentView();
        for (String key : keys) {
            pad.findViewById(ResUtil.getId(pad.getContext(), "ywx_id_pin_" + key)).performClick();
        }
    }

    public static void typePin() {
        typePin("1", "2", "3", "4", "5", "6");
    }

    /** Drops what the SDK holds in memory, as when the app is started again. */
    static void appRestarted() throws ReflectiveOperationException {
        Field prefsContext = CertPrefs.class.getDeclaredField("contextRef");
        prefsContext.setAccessible(true);
        prefsContext.set(null, null);
    }

    /** Turns fingerprint signing on as the user does: the call, then the PIN once. */
    void fingerprintOn() {
        List<String> on = new ArrayList<>();
        sdk.alterFingerSignState(activity, FingerSignState.on, on::add);
        typePin();
        assertEquals("0", status(answer(on)));
    }

    static JsonObject json(String answer) {
        return JsonParser.parseString(answer).getAsJsonObject();
    }

    /** Gives late messages their chance, then checks that exactly one answer came. */
    String onlyAnswer() {
        String first = answer(answers);
        waitUntil(() -> true);
        waitUntil(() -> true);
        assertEquals(answers.toString(), 1, answers.size());
        return first;
    }
}
