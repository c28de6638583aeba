/*
 * Checks that wrapContext returns a context whose string resources follow the given language code.
 * zh picks the Chinese string; en and null pick the English one.
 */
package cn.org.bjca.sdk.core.v3.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import cn.org.bjca.sdk.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocaleContextWrapperTest {

    @Test
    public void wrappedContextSpeaksTheGivenLanguage() {
        Context app = RuntimeEnvironment.getApplication();
        // One resource id is read through each wrapped context, so only the language decides the
        // text.
        int id = R.string.mo_ywx_cert_down_verify_code_get;
        // the test system is English: no language follows it
        assertEquals("Get code", LocaleContextWrapper.wrapContext(app, null).getString(id));
        assertEquals("获取验证码", LocaleContextWrapper.wrapContext(app, "zh").getString(id));
        assertEquals("Get code", LocaleContextWrapper.wrapContext(app, "en").getString(id));
    }
}
