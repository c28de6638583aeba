package app.cert2;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A stamp kept by an older SDK in the certificate store moves to the stamp store. */
@RunWith(RobolectricTestRunner.class)
public class StampPicStoreTest {

    @Test
    public void movesTheLegacyStamp() {
        Context context = RuntimeEnvironment.getApplication();
        CertPrefs.init(context);
        CertPrefs.putValue("stampPic", "bGVnYWN5");
        StampPicStore store = StampPicStore.getInstance();
        store.init(context);
        assertEquals("bGVnYWN5", store.getStampPic());
        assertEquals("", CertPrefs.getDecryptedString("stampPic"));
    }
}
