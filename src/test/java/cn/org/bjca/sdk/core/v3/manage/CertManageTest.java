package cn.org.bjca.sdk.core.v3.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.org.bjca.sdk.core.inner.model.StampService;
import cn.org.bjca.sdk.core.kit.BJCASDK;
import cn.org.bjca.sdk.core.kit.SdkInterface;
import cn.org.bjca.sdk.core.utils.ResUtil;
import signservice.SignServiceStandIn;
import testsupport.ServiceTestBase;

/** The certificate's details page, update and PIN reset, as an app and its user run them. */
public class CertManageTest extends ServiceTestBase {

    /** A 2x1 PNG, as a stamp the service keeps. */
    private static final String STAMP = "iVBORw0KGgoAAAANSUhEUgAAAAIAAAABCAYAAAD0In+KAAAADklEQVR4nGP4z8AAQv8BD/kD/YURmXYAAAAASUVORK5CYII=";

    private final SdkInterface sdk = BJCASDK.getInstance();
    private final List<String> answers = new ArrayList<>();

    @Test
    public void showCertActivityShowsTheServicesDetails() {
        Activity activity = hostActivity();
        sdk.showCertActivity(activity, CLIENT_ID, answers::add);
        // Without a downloaded certificate the call answers 1001 at once, and the reply is
        // removed.
        assertEquals("1001", status(answers.remove(0)));
        downloadCertificate(activity, PHONE);
        // Uploading the stamp first makes the details page show it. The wait ensures the upload
        // reply arrived before its status is cleared from answers.
        StampService.getInstance().uploadStamp(STAMP, CLIENT_ID, USER_ID, bean -> answers.add(bean.getStatus()));
        waitUntil(() -> !answers.isEmpty());
        answers.clear();
        sdk.showCertActivity(activity, CLIENT_ID, answers::add);
        assertEquals("0", status(answer(answers)));
        Activity page = openStarted(activity);
        assertEquals("姓名：张医生", text(page, "mo_ywx_module_id_tv_name"));
        assertTrue(text(page, "mo_ywx_module_id_tv_time_end").endsWith("2026-12-31"));
        assertTrue(text(page, "mo_ywx_module_id_tv_cert_issue").contains("示例签名服务CA"));
        // The shown stamp is the 2 px wide picture uploaded above.
        assertEquals(2, ((ImageView) view(page, "mo_ywx_module_id_iv_stamp")).getDrawable().getIntrinsicWidth());
    }

    @Test
    public void certUpdateSavesTheCertificateAgain() {
        Activity activity = hostActivity();
        downloadCertificate(activity, PHONE);
        sdk.certUpdate(activity, CLIENT_ID, answers::add);
        Activity screen = openStarted(activity);
        assertEquals("证书更新", text(screen, "mo_ywx_module_id_header_tv_title"));
        assertEquals("0", status(submitNewPin(screen, PHONE)));
        assertEquals(1, service.requests().stream().filter(r -> r.endsWith("/cert/down")).count());  // no agreements
        // The certificate is still present for PHONE after the update.
        assertTrue(sdk.existsCert(activity, PHONE));
    }

    @Test
    public void certResetPinTakesTheServicesPhone() {
        Activity activity = hostActivity();
        downloadCertificate(activity, PHONE);
        sdk.certResetPin(activity, CLIENT_ID, answers::add);
        Activity screen = openStarted(activity);
        assertEquals("签名密码重置", text(screen, "mo_ywx_module_id_header_tv_title"));
        // The reset screen shows the phone the service has on file, masked to its first three and
        // last four digits.
        assertTrue(text(screen, "ywx_id_cert_down_tv_phone").endsWith("138****8000"));
        assertEquals("0", status(submitNewPin(screen, PHONE)));
    }

    @Test
    public void forgetLinkResetsThePinWhileASignWaits() {
        Activity activity = hostActivity();
        downloadCertificate(activity, PHONE);
        // sign shows a PIN popup while it waits; clicking its forget link starts the reset screen
        // from the host.
        sdk.sign(activity, CLIENT_ID, Collections.singletonList("unique-01"), answers::add);
        waitUntil(() -> popup() != null && popup().isShowing());
        popup().getContentView().findViewById(ResUtil.getId(activity, "ywx_id_pin_forget")).performClick();
        Activity screen = openStarted(activity);
        // Resetting while the sign waits answers 1013, and the service records no signature.
        assertEquals("1013", status(submitNewPin(screen, PHONE)));
        assertTrue(service.records("sign").isEmpty());
    }

    /** The firm-list reply is read by the type the manager was started with; failures pass on. */
    @Test
    public void routesTheServiceReplyByDownloadType() throws Exception {
        Activity activity = hostActivity();
        downloadCertificate(activity, OTHER_PHONE);  // the service allows this user no update
        // certUpdate therefore answers 1007 without starting a screen, while certResetPin still
        // starts one.
        sdk.certUpdate(activity, CLIENT_ID, answers::add);
        assertEquals("1007", status(answer(answers)));
        assertNull(shadowOf(activity).getNextStartedActivity());
        sdk.certResetPin(activity, CLIENT_ID, answers::add);
        Intent reset = awaitIntent(activity);
        // The reset intent carries download type 11 and this user's phone.
        assertEquals(11, reset.getIntExtra("certDownType", -1));
        assertEquals(OTHER_PHONE, reset.getStringExtra("phone"));

        service.stop();  // a service that no longer knows the certificate
        service = new SignServiceStandIn();
        service.start();
        answers.clear();
        sdk.showCertActivity(activity, CLIENT_ID, answers::add);
        sdk.certUpdate(activity, CLIENT_ID, answers::add);
        // Both calls reply asynchronously here, so the test waits for two answers. Each is 4004,
        // and no screen starts.
        waitUntil(() -> answers.size() == 2);
        assertEquals("4004", status(answers.get(0)));
        assertEquals("4004", status(answers.get(1)));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Waits for the SMS code, types a new PIN and the code, submits; returns the answer. */
    private String submitNewPin(Activity screen, String phone) {
        // Once the code was sent, the get-code label turns into a count such as 59S, so the code
        // can then be read from the service.
        waitUntil(() -> text(screen, "ywx_id_cert_down_tv_verify_code_get").trim().matches("\\d+S"));
        fillCertDown(screen, "654321", "654321", service.smsCode(phone));
        view(screen, "ywx_id_cert_down_tv_submit").performClick();
        return answer(answers);
    }

    /**
     * Waits until an activity start is recorded, then takes it off Robolectric's queue.
     */
    private static Intent awaitIntent(Activity from) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * The most recent popup window the application showed, or null if none.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
