package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.org.bjca.sdk.core.kit.BJCASDK;
import cn.org.bjca.sdk.core.utils.ResUtil;
import cn.org.bjca.sdk.core.v3.util.LocaleContextWrapper;
import signservice.SignServiceStandIn;

/**
 * Runs each test with the signing-service stand-in started inside the Robolectric sandbox, and
 * with the SDK's static state as on a fresh start (its singletons outlive a test otherwise).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServiceTestBase {

    /** The registered users of stubs/resources/signservice/users.json. */
    protected static final String PHONE = "13800138000";
    protected static final String USER_ID = "3a1f0c2e9b8d4e7fa6c5b4d3e2f1a0b9";
    protected static final String OTHER_PHONE = "13900139000";
    protected static final String OTHER_USER_ID = "7c9e6679f42540de8f2b8a5d1e3c4b60";
    protected static final String CLIENT_ID = "2000111111110001";

    private static final String[] STATIC_STATE = {
            "cn.org.bjca.sdk.core.inner.values.GlobalValue#mGlobalValue",
            "cn.org.bjca.sdk.core.inner.model.AppConfig#instance",
            "cn.org.bjca.sdk.core.values.DoctorUrl#instance",
            "cn.org.bjca.sdk.core.inner.model.StampService#instance",
            "cn.org.bjca.sdk.core.utils.network.NetHeaderManager#netHeaderCommonMap",
            "cn.org.bjca.sdk.core.utils.DialogUtils#loading",
            "cn.org.bjca.sdk.core.utils.ContextHolder#appCtx",
            "cn.org.bjca.sdk.core.v3.util.FaceUtil#faceManager",
            "cn.org.bjca.sdk.core.v3.util.FaceUtil#callback",
            "cn.org.bjca.sdk.core.v3.util.FaceUtil#dialog",
            "app.cert2.CertPrefs#contextRef",
            "app.cert2.StampPicStore#instance",
            "app.cert2.MessageRelay#handler",
            "app.cert2.SignFlow#handler",
            "app.cert2.SignFlow#listenerRef",
            "app.cert2.SignFlow#dialogRef",
            "app.cert2.FingerprintSign#resultHandler",
            "app.cert2.FingerprintSign#appContext",
            "app.holder.SdkModelHolder#instance",
    };

    protected SignServiceStandIn service;

    @Before
    public void startService() throws Exception {
        for (String name : STATIC_STATE) {
            String[] classAndField = name.split("#");
            Field field = Class.forName(classAndField[0]).getDeclaredField(classAndField[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        cn.org.bjca.sdk.core.inner.values.GlobalValue.hideSignLoading = false;
        LocaleContextWrapper.language = "zh";
        service = new SignServiceStandIn();
        service.start();
    }

    @After
    public void stopService() {
        service.stop();
    }

    /** A plain host activity, as an app's own screen. */
    protected static Activity hostActivity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Waits until the given activity starts another, then builds and shows the one it started last. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T openStarted(Activity from) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (and its delayed posts) until the condition holds; 10 s at most. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A view of a screen, by its id name. */
    @SuppressWarnings("unchecked")
    protected static <V extends View> V view(Activity activity, String idName) {
        return (V) activity.findViewById(ResUtil.getId(activity, idName));
    }

    /** The text of a screen's TextView, by its id name. */
    protected static String text(Activity activity, String idName) {
        return ((TextView) view(activity, idName)).getText().toString();
    }

    protected static String status(String json) {
        return JsonParser.parseString(json).getAsJsonObject().get("status").getAsString();
    }

    /** Waits for one answer on the list and returns it. */
    protected static String answer(List<String> answers) {
        waitUntil(() -> !answers.isEmpty());
        return answers.get(0);
    }

    /**
     * Downloads a certificate as a user does: certDown opens CertDownActivity, the SMS code and
     * the agreements arrive, the user types the PIN twice and the code, ticks the agreement and
     * submits. Returns what certDown's listener gets.
     */
    protected String downloadCertificate(Activity activity, String phone) {
        List<String> answers = new ArrayList<>();
        BJCASDK.getInstance().certDown(activity, CLIENT_ID, phone, answers::add);
        Activity screen = openStarted(activity);
        TextView agreements = view(screen, "ywx_id_cert_down_text_agreements");
        TextView getCode = view(screen, "ywx_id_cert_down_tv_verify_code_get");
        // The countdown starts once the screen has handled the SMS reply and kept the user ids.
        waitUntil(() -> agreements.getText().length() > 0 && getCode.getText().toString().trim().matches("\\d+S"));
        fillCertDown(screen, "123456", "123456", service.smsCode(phone));
        view(screen, "ywx_id_cert_down_ll_agreement").performClick();
        view(screen, "ywx_id_cert_down_tv_submit").performClick();
        return answer(answers);
    }

    /** Types the PIN, the PIN again and the SMS code into CertDownActivity. */
    protected static void fillCertDown(Activity screen, String pin, String pinAgain, String code) {
        ((TextView) view(screen, "ywx_id_cert_down_et_pin")).setText(pin);
        ((TextView) view(screen, "ywx_id_cert_down_et_pin_again")).setText(pinAgain);
        ((TextView) view(screen, "ywx_id_cert_down_et_verify_code")).setText(code);
    }
}
