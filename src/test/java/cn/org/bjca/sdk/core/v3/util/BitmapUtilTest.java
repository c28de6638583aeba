/*
 * Checks the BitmapUtil steps on small bitmaps whose left half is red and right half blue, so
 * where each colour ends up shows how a step moved the pixels. Native graphics mode gives real
 * pixel values.
 */
package cn.org.bjca.sdk.core.v3.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The steps StampActivity takes with a drawn stamp: fit, rotate, pad, Base64 and back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilTest {

    @Test
    public void scalesRotatesPadsAndEncodes() {
        Bitmap small = Bitmap.createBitmap(50, 30, Bitmap.Config.ARGB_8888);
        assertSame(small, BitmapUtil.fitInside(small, 100, 100));  // never enlarged
        Bitmap wide = halves(400, 200);
        // 400x200 fitted into 100x100 keeps its 2:1 ratio: scale 0.25 gives 100x50.
        assertSize(100, 50, BitmapUtil.scaleToFit(wide, 100, 100, false));

        Bitmap rotated = BitmapUtil.rotateBitmap(halves(100, 50), -90f);
        // At -90 degrees the 100x50 picture becomes 50x100.
        assertSize(50, 100, rotated);
        assertEquals(Color.BLUE, rotated.getPixel(25, 10));  // right half ends on top
        assertEquals(Color.RED, rotated.getPixel(25, 90));

        // padToSize shrinks 400x200 to a 100x50 band centred in 100x100, red left and blue right,
        // with transparent rows above and below it.
        Bitmap padded = BitmapUtil.padToSize(wide, 100, 100);
        assertSize(100, 100, padded);
        assertEquals(Color.TRANSPARENT, padded.getPixel(50, 20));
        assertEquals(Color.TRANSPARENT, padded.getPixel(50, 80));
        assertEquals(Color.RED, padded.getPixel(20, 50));
        assertEquals(Color.BLUE, padded.getPixel(80, 50));

        // The Base64 round trip keeps the 100x100 size.
        assertSize(100, 100, BitmapUtil.base64ToBitmap(BitmapUtil.bitmapToBase64(padded)));
    }

    private static Bitmap halves(int w, int h) {  // left half red, right half blue
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        new Canvas(b).drawRect(w / 2f, 0, w, h, blue);
        return b;
    }

    private static void assertSize(int w, int h, Bitmap b) {
        assertEquals(w + "x" + h, b.getWidth() + "x" + b.getHeight());
    }
}
