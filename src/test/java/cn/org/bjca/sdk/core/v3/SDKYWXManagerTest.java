/*
 * Exercises calls that work around a downloaded certificate: clearCert, switching the server
 * environment, binding environments, and qrDispose on unreadable text. Binding is what lets a
 * certificate from one environment be seen from another. The service's request log shows which
 * host each call reached.
 */
package cn.org.bjca.sdk.core.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.org.bjca.sdk.core.kit.BJCASDK;
import cn.org.bjca.sdk.core.kit.SdkInterface;
import cn.org.bjca.sdk.core.values.EnvType;
import testsupport.ServiceTestBase;

/** The certificate download's companion jobs through the SDK's public calls. */
public class SDKYWXManagerTest extends ServiceTestBase {

    private final SdkInterface sdk = BJCASDK.getInstance();

    @Test
    public void clearCertRemovesTheCertificate() {
        Activity activity = hostActivity();
        downloadCertificate(activity, PHONE);
        // clearCert answers the client id of the certificate it removed. Afterwards neither form
        // of existsCert finds one.
        assertEquals(CLIENT_ID, sdk.clearCert(activity));
        assertFalse(sdk.existsCert(activity));
        assertFalse(sdk.existsCert(activity, PHONE));
    }

    @Test
    public void environmentsPointRequestsAtTheirHost() {
        Activity activity = hostActivity();
        // setServerUrl returns the base URL of the chosen environment, and the download that
        // follows goes to that host.
        assertEquals("https://test.sign-service.example/", sdk.setServerUrl(EnvType.TEST));
        assertEquals(EnvType.TEST, sdk.getServerEnvType());
        assertEquals("0", status(downloadCertificate(activity, PHONE)));
        assertTrue(service.requests().contains("test.sign-service.example/am/v3/pin/verify"));

        // A customized URL is its own environment, so the certificate downloaded under TEST is not
        // found there yet.
        sdk.setServerUrlForCustomize("https://integrate.sign-service.example");
        assertEquals(EnvType.CUSTOMIZE, sdk.getServerEnvType());
        assertFalse(sdk.existsCert(activity));
        // Binding TEST with CUSTOMIZE makes the TEST certificate visible, and getUserInfo then
        // reaches the customized host.
        sdk.bindingEnv(Arrays.asList(EnvType.TEST, EnvType.CUSTOMIZE));
        assertTrue(sdk.isBindingEnv());
        assertTrue(sdk.existsCert(activity));
        List<String> answers = new ArrayList<>();
        sdk.getUserInfo(activity, CLIENT_ID, answers::add);
        assertEquals("0", status(answer(answers)));
        assertTrue(service.requests().contains("integrate.sign-service.example/doctor/v3/user/info"));

        // A single environment does not count as bound, so the certificate is hidden again.
        sdk.bindingEnv(Collections.singletonList(EnvType.CUSTOMIZE));
        assertFalse(sdk.isBindingEnv());
        assertFalse(sdk.existsCert(activity));
    }

    @Test
    public void unreadableQrTextIsAnsweredAndReported() {
        Activity activity = hostActivity();
        downloadCertificate(activity, PHONE);
        List<String> answers = new ArrayList<>();
        // Text matching no code format answers 2002. It also sends a report with the client and
        // user ids, which arrives later, hence the wait.
        sdk.qrDispose(activity, CLIENT_ID, "no format reads this", answers::add);
        assertEquals("2002", status(answer(answers)));
        waitUntil(() -> !service.envelopes().isEmpty());
        String envelope = service.envelopes().get(0);
        assertTrue(envelope, envelope.contains("\"clientId\":\"" + CLIENT_ID + "\""));
        assertTrue(envelope, envelope.contains("\"userId\":\"" + USER_ID + "\""));
    }
}
