package auth.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannelGroup;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.LocaleList;

import com.tencent.qcloud.tuicore.permission.PermissionActivity;
import com.tencent.qcloud.tuicore.util.PermissionRequester;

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
        assertEquals("sign", b$$ExternalSyntheticApiModelOutline0.m(RuntimeEnvironment.getApplication(), "sign").build().getChannelId());
        NotificationChannelGroup group = b$$ExternalSyntheticApiModelOutline0.m("ywx", "签名");
        assertEquals("ywx 签名", group.getId() + " " + group.getName());
        LocaleList locales = b$$ExternalSyntheticApiModelOutline0.m(new Locale[]{Locale.CHINESE, Locale.ENGLISH});
        assertEquals("zh,en", locales.toLanguageTags());
        assertEquals("sign-service.example", b$$ExternalSyntheticApiModelOutline0.m("sign-service.example").getAsciiName());

        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        ExifInterface exif = b$$ExternalSyntheticApiModelOutline0.m(new ByteArrayInputStream(jpeg.toByteArray()));
        assertEquals(64, exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0));
        assertEquals(48, exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0));
    }

    @Test
    public void permissionRequestReachesTheActivity() {
        String[] camera = {Manifest.permission.CAMERA};
        PermissionActivity tui = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        b$$ExternalSyntheticApiModelOutline0.m(tui, camera, 7);
        assertRequested(tui, camera, 7);
        PermissionRequester.PermissionActivity nested = Robolectric.buildActivity(PermissionRequester.PermissionActivity.class).setup().get();
        b$$ExternalSyntheticApiModelOutline0.m(nested, camera, 8);
        assertRequested(nested, camera, 8);
    }

    private static void assertRequested(Activity activity, String[] permissions, int code) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(code, request.requestCode);
        assertArrayEquals(permissions, request.requestedPermissions);
    }
}
