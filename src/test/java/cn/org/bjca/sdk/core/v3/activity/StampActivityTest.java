package cn.org.bjca.sdk.core.v3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import cn.org.bjca.sdk.core.kit.BJCASDK;
import cn.org.bjca.sdk.core.kit.SdkInterface;
import cn.org.bjca.sdk.core.v3.util.BitmapUtil;
import testsupport.ServiceTestBase;

/** drawStamp: the user draws on StampActivity, picks a pen, saves; the service keeps the stamp. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StampActivityTest extends ServiceTestBase {

    private final SdkInterface sdk = BJCASDK.getInstance();
    private final List<String> answers = new ArrayList<>();

    @Test
    public void drawStampUploadsTheDrawnStamp() {
        Activity activity = hostActivity();
        sdk.drawStamp(activity, CLIENT_ID, answers::add);
        // Removing this first reply makes the later answer read return the save reply.
        assertEquals("1001", status(answers.remove(0)));
        downloadCertificate(activity, PHONE);
        assertFalse(sdk.existsStamp(activity));
        sdk.drawStamp(activity, CLIENT_ID, answers::add);
        Activity screen = openStarted(activity);
        view(screen, "ywx_id_stamp_ll_pen_large").performClick();
        View pad = ((ViewGroup) view(screen, "ywx_id_stamp_layout")).getChildAt(0);
        stroke(pad, 100, 40, 100, 240);  // top to bottom, as written with the phone turned
        view(screen, "ywx_id_stamp_ll_save").performClick();
        String json = answer(answers);
        assertEquals("0", status(json));
        assertTrue(screen.isFinishing());
        String stamp = JsonParser.parseString(json).getAsJsonObject().get("stampPic").getAsString();
        // The service recorded one stamp, and the SDK's local stamp equals the stampPic sent in
        // the reply.
        assertEquals(1, service.records("stamp").size());
        assertTrue(sdk.existsStamp(activity));
        assertEquals(stamp, sdk.getStampPic(activity));

        // The picture the service received: turned -90 degrees and centred on 400x160 unscaled,
        // so the 216 px stroke (16 px pen) runs across the width.
        Bitmap saved = BitmapUtil.base64ToBitmap(stamp);
        assertEquals("400x160", saved.getWidth() + "x" + saved.getHeight());
        int[] pixels = new int[400 * 160];
        saved.getPixels(pixels, 0, 400, 0, 0, 400, 160);
        // Starts with an empty box: left and top at their largest, right and bottom at -1. Each
        // pixel with alpha above 128 widens it.
        int left = 400, right = -1, top = 160, bottom = -1;
        // Index i maps to column i % 400 and row i / 400, because getPixels was called with stride
        // 400.
        for (int i = 0; i < pixels.length; i++) {
            if (Color.alpha(pixels[i]) <= 128) continue;
            left = Math.min(left, i % 400);
            right = Math.max(right, i % 400);
            top = Math.min(top, i / 400);
            bottom = Math.max(bottom, i / 400);
        }
        // The 200 px vertical stroke, turned -90 degrees, lies flat. It must span more than 200
        // columns and fewer than 20 rows, and the failure message shows the box found.
        assertTrue("ink " + left + ".." + right + " x " + top + ".." + bottom, right - left > 200 && bottom - top < 20);
    }

    @Test
    public void backAnswersCancel() {
        Activity activity = hostActivity();
        downloadCertificate(activity, PHONE);
        sdk.drawStamp(activity, CLIENT_ID, answers::add);
        Activity screen = openStarted(activity);
        view(screen, "mo_ywx_module_id_header_iv_back").performClick();
        // Back before drawing answers 3000, finishes the screen and leaves no stamp stored.
        assertEquals("3000", status(answer(answers)));
        assertTrue(screen.isFinishing());
        assertFalse(sdk.existsStamp(activity));
    }

    /**
     * Sends a down event, one move at the midpoint 50 ms later and an up at 100 ms, all with the
     * same down time. For example (100,40) to (100,240) passes through (100,140).
     */
    private static void stroke(View pad, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
    }
}
