/*
 * Calls each static helper of ApiCalls and reads back what the returned platform object holds.
 * These are a notification builder's channel id, a channel group's id and name, a locale list's
 * language tags, an SNI host name, the EXIF size of an in-memory JPEG, and a permission request
 * recorded by the activity's shadow. Native graphics mode makes Bitmap.compress write real JPEG
 * data for the EXIF reader.
 */
package auth.ui;

import static auth.ui.ApiCalls.newExifInterface;
import static auth.ui.ApiCalls.newLocaleList;
import static auth.ui.ApiCalls.newNotificationBuilder;
import static auth.ui.ApiCalls.newNotificationChannelGroup;
import static auth.ui.ApiCalls.newSniHostName;
import static auth.ui.ApiCalls.requestPermissions;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationChannelGroup;
import android.graphics.Bitmap;
import android.media.ExifInterface;

import com.tencent.qcloud.tuicore.permission.PermissionActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** Each helper forwards to the platform call it names and hands back its result. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ApiCallsTest {

    @Test
    public void helpersHandBackThePlatformResult() throws Exception {
        assertEquals("sign", newNotificationBuilder(RuntimeEnvironment.getApplication(), "sign").build().getChannelId());
        NotificationChannelGroup group = newNotificationChannelGroup("ywx", "签名");
        // Id and name are joined with a space so that one assert checks both.
        assertEquals("ywx 签名", group.getId() + " " + group.getName());
        assertEquals("zh,en", newLocaleList(new Locale[]{Locale.CHINESE, Locale.ENGLISH}).toLanguageTags());
        assertEquals("sign-service.example", newSniHostName("sign-service.example").getAsciiName());

        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 64x48 bitmap is compressed to JPEG at quality 90, and the EXIF read of that stream
        // must report the same 64 and 48.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        ExifInterface exif = newExifInterface(new ByteArrayInputStream(jpeg.toByteArray()));
        assertEquals("64x48", exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH) + "x" + exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH));

        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        // Request code 7 has no meaning beyond being distinct. The shadow keeps it with the
        // permission array so both can be compared.
        requestPermissions(activity, new String[]{"android.permission.CAMERA"}, 7);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        assertArrayEquals(new String[]{"android.permission.CAMERA"}, request.requestedPermissions);
    }
}
