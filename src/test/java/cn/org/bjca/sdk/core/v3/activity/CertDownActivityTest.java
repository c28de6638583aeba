package cn.org.bjca.sdk.core.v3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

import cn.org.bjca.sdk.core.kit.BJCASDK;
import cn.org.bjca.sdk.core.kit.SdkInterface;
import testsupport.ServiceTestBase;

public class CertDownActivityTest extends ServiceTestBase {

    @Test
    public void downloadsCertificate() {
        Activity activity = hostActivity();
        SdkInterface sdk = BJCASDK.getInstance();
        assertEquals("0", status(downloadCertificate(activity, PHONE)));
        assertTrue(sdk.existsCert(activity));
        assertTrue(sdk.existsCert(activity, PHONE));
    }
}
