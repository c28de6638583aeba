package auth.ui;

import static auth.ui.b$$ExternalSyntheticApiModelOutline0.m;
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

/** Each m(...) forwards to the platform call it names and hands back its result. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExternalSyntheticApiModelOutlineTest {

    @Test
    public void helpersHandBackThePlatformResult() throws Exception {
        assertEquals("sign", m(RuntimeEnvironment.getApplication(), "sign").build().getChannelId());
        NotificationChannelGroup group = m("ywx", "签名");
        assertEquals("ywx 签名", group.getId() + " " + group.getName());
        assertEquals("zh,en", m(new Locale[]{Locale.CHINESE, Locale.ENGLISH}).toLanguageTags());
        assertEquals("sign-service.example", m("sign-service.example").getAsciiName());

        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        ExifInterface exif = m(new ByteArrayInputStream(jpeg.toByteArray()));
        assertEquals("64x48", exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH) + "x" + exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH));

        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        m(activity, new String[]{"android.permission.CAMERA"}, 7);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        assertArrayEquals(new String[]{"android.permission.CAMERA"}, request.requestedPermissions);
    }
}
