/*
 * Drives the certificate download screen that sdk.certDown launches, with every callback reply
 * collected in answers. Each test opens the screen through openCertDown and fills the PIN,
 * repeated PIN and SMS code with fillCertDown. It then ticks the agreement row and presses submit.
 * Last it checks toasts, the reply status and whether a certificate now exists on the device.
 */
package cn.org.bjca.sdk.core.v3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.org.bjca.sdk.core.kit.BJCASDK;
import cn.org.bjca.sdk.core.kit.SdkInterface;
import cn.org.bjca.sdk.core.v3.views.CustomDialog;
import testsupport.ServiceTestBase;

/** The certificate download, and the PIN and SMS-code rules of its screen. */
public class CertDownActivityTest extends ServiceTestBase {

    private final SdkInterface sdk = BJCASDK.getInstance();
    private final List<String> answers = new ArrayList<>();

    /**
     * Calls certDown from the host and returns the screen that call started; replies land in
     * answers.
     */
    private Activity openCertDown(Activity host, String phone) {
        sdk.certDown(host, CLIENT_ID, phone, answers::add);
        return openStarted(host);
    }

    @Test
    public void userDownloadsCertificate() {
        Activity host = hostActivity();
        assertFalse(sdk.existsCert(host));
        Activity screen = openCertDown(host, PHONE);
        TextView agreements = view(screen, "ywx_id_cert_down_text_agreements");
        // Waiting for the agreement text shows the screen has finished setting up before the
        // countdown is moved on.
        waitUntil(() -> agreements.getText().length() > 0);
        assertEquals("我已阅读并同意《数字证书服务协议》、《隐私政策》", agreements.getText().toString());

        // After the 60 s countdown the user asks for a new code and types that one.
        TextView getCode = view(screen, "ywx_id_cert_down_tv_verify_code_get");
        // Idling the main looper for 61 s runs the 60 s countdown out, so the get-code label comes
        // back. A click then sends the second SMS request, the first having gone out when the
        // screen opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", getCode.getText().toString());
        getCode.performClick();
        waitUntil(() -> service.requests().stream().filter(r -> r.endsWith("sms/send")).count() == 2);
        fillCertDown(screen, "123456", "123456", service.smsCode(PHONE));
        view(screen, "ywx_id_cert_down_ll_agreement").performClick();
        view(screen, "ywx_id_cert_down_tv_submit").performClick();

        // With matching PINs, the agreement ticked and the current code, the reply is 0, the
        // screen finishes and the host now has a certificate.
        assertEquals("0", status(answer(answers)));
        assertTrue(screen.isFinishing());
        assertTrue(sdk.existsCert(host));
        assertEquals("9b0a1f2e3d4b5c6aqf7e4wd8b9ye2c0f1a3", sdk.getOpenId(host));
    }

    @Test
    public void submitChecksPinsAgreementAndCode() {
        Activity screen = openCertDown(hostActivity(), PHONE);
        TextView agreements = view(screen, "ywx_id_cert_down_text_agreements");
        waitUntil(() -> agreements.getText().length() > 0);
        View submit = view(screen, "ywx_id_cert_down_tv_submit");
        String code = service.smsCode(PHONE);

        View pinEdit = view(screen, "ywx_id_cert_down_et_pin");
        pinEdit.requestFocus();
        // A 5-digit PIN shows the error tip once focus leaves the field, and submit stays
        // disabled.
        fillCertDown(screen, "12345", "123456", code);
        view(screen, "ywx_id_cert_down_et_pin_again").requestFocus();
        assertEquals(View.VISIBLE, view(screen, "ywx_id_cert_down_tv_tip_pin_error").getVisibility());
        assertFalse(submit.isEnabled());

        fillCertDown(screen, "123456", "123456", code);
        submit.performClick();
        // The PINs match but the agreement is not ticked, so submit only toasts.
        assertEquals("请先勾选同意服务协议", ShadowToast.getTextOfLatestToast());

        view(screen, "ywx_id_cert_down_ll_agreement").performClick();
        // The agreement is ticked but the PINs differ, so the mismatch text from the string
        // resources is toasted.
        fillCertDown(screen, "123456", "654321", code);
        submit.performClick();
        assertEquals(screen.getString(screen.getResources().getIdentifier(
                "mo_ywx_cert_down_pin_verify_error", "string", screen.getPackageName())), ShadowToast.getTextOfLatestToast());

        // Uses 000000 as the wrong code, or 111111 when the service's real code happens to be
        // 000000.
        fillCertDown(screen, "123456", "123456", code.equals("000000") ? "111111" : "000000");
        submit.performClick();
        waitUntil(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The service rejects the code, so the screen stays open, no reply is sent and no
        // certificate is stored.
        assertFalse(screen.isFinishing());
        assertTrue(answers.isEmpty());
        assertFalse(sdk.existsCert(screen));
    }

    @Test
    public void phoneThatIsNotMobileAnswers1009() {
        Activity host = hostActivity();
        // An 8-digit number is refused before any screen starts: 1009 is already in answers when
        // certDown returns.
        sdk.certDown(host, CLIENT_ID, "12345678", answers::add);
        assertEquals("1009", status(answers.get(0)));
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void unknownUserEndsInErrorDialog() {
        // The service does not know 13700000000, so its error arrives as a CustomDialog showing
        // the message and code 4001.
        Activity screen = openCertDown(hostActivity(), "13700000000");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(screen.getResources().getIdentifier(
                "ywx_id_dialog_tv_content", "id", screen.getPackageName()));
        assertEquals("该手机号未注册[4001]", message.getText().toString());
        dialog.findViewById(screen.getResources().getIdentifier(
                "ywx_id_dialog_tv_sure", "id", screen.getPackageName())).performClick();
        assertEquals("4001", status(answer(answers)));
        assertTrue(screen.isFinishing());
        assertEquals(1, answers.size());
    }
}
