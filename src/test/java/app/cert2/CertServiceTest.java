/*
 * Downloads one certificate, then changes the phone, the client id and the environment one at a
 * time to see which of them make isCertAvailable false.
 */
package app.cert2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

import cn.org.bjca.sdk.core.inner.values.GlobalValue;
import cn.org.bjca.sdk.core.kit.BJCASDK;
import cn.org.bjca.sdk.core.values.EnvType;
import testsupport.ServiceTestBase;

/**
 * The certificate checks of CertService.isCertAvailable: client id, phone and environment; a call
 * with no listener and no certificate answers nothing.
 */
public class CertServiceTest extends ServiceTestBase {

    @Test
    public void certificateCountsForItsClientPhoneAndEnvironment() {
        Activity activity = hostActivity();
        assertFalse(CertService.isCertAvailable(activity, null));
        BJCASDK.getInstance().keepPin(activity, USER_ID, 7, null);
        downloadCertificate(activity, PHONE);
        assertTrue(CertService.isCertAvailable(activity, null));
        // A null phone skips the phone check, while a given phone must match the one the
        // certificate was downloaded for.
        assertTrue(CertService.isCertAvailable(activity, PHONE));
        assertFalse(CertService.isCertAvailable(activity, OTHER_PHONE));

        GlobalValue.getInstance().setClientId("2000999999990009");
        assertFalse(CertService.isCertAvailable(activity, null));
        // The client id is restored so the checks below vary only the environment.
        GlobalValue.getInstance().setClientId(CLIENT_ID);

        GlobalValue.getInstance().setEnvType(EnvType.TEST);
        assertFalse(CertService.isCertAvailable(activity, null));
        // Once the stored environment is removed, the certificate counts again even under TEST, so
        // a certificate with no recorded environment matches any environment.
        CertPrefs.removeValue("certEnv");
        assertTrue(CertService.isCertAvailable(activity, null));
    }
}
