/*
 * Checks the SDK singleton on a fresh install: no certificate, the expected version string, and
 * sign refused. The answers are read right after the calls, so both came back synchronously.
 */
package cn.org.bjca.sdk.core.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import testsupport.ServiceTestBase;

/** The SDK's entry point, as an app reaches it, on a fresh install (no server is asked). */
public class BJCASDKTest extends ServiceTestBase {

    @Test
    public void freshInstallHasNoCertificateAndRefusesToSign() {
        Context context = RuntimeEnvironment.getApplication();
        SdkInterface sdk = BJCASDK.getInstance();
        assertFalse(sdk.existsCert(context));
        assertEquals("4.1.2", sdk.getVersion());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> answers = new ArrayList<>();
        // An empty list answers 1003 even without a certificate, while a one-id list answers 1001.
        // The empty-list check therefore runs before the certificate check.
        sdk.sign(activity, "clientId", new ArrayList<String>(), answers::add);
        sdk.sign(activity, "clientId", Collections.singletonList("uniqueId"), answers::add);
        assertEquals("1003", status(answers.get(0)));
        assertEquals("1001", status(answers.get(1)));
    }
}
