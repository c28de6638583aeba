/*
 * Resizes, centers, rotates and converts Android bitmaps to and from Base64 text. padToSize calls
 * fitInside, which calls scaleToFit with enlargement off, so a padded result is the source shrunk
 * to fit and then centered on a new bitmap of the exact target size. bitmapToBase64 writes PNG
 * bytes, and base64ToBitmap decodes whatever image format the bytes hold.
 */
package cn.org.bjca.sdk.core.v3.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */

 public abstract class BitmapUtil {


    /**
     * Returns the source itself, not a copy, when it already fits both bounds; otherwise scales
     * both axes by the smaller ratio to keep the aspect. Example: 2000x1000 into 500x500 gives
     * min(0.25, 0.5) = 0.25, so 500x250.
     */
    public static Bitmap scaleToFit(Bitmap bit, int targetWidth, int targetHeight, boolean allowEnlarge) {
        if (bit == null) {
            return null;
        } else if (bit.getWidth() <= targetWidth && bit.getHeight() <= targetHeight) {
            return bit;
        } else {
            Matrix matrix = new Matrix();
            float w = bit.getWidth();
            float h = bit.getHeight();
            float vec = Math.min(targetWidth / w, targetHeight / h);
            // When allowEnlarge is false the factor is capped at 1 so the image is never enlarged;
            // the early return already covers images that fit.
            if (!allowEnlarge) {
                vec = Math.min(1.0F, vec);
            }

            matrix.postScale(vec, vec);
            return Bitmap.createBitmap(bit, 0, 0, (int) w, (int) h, matrix, true);
        }
    }


    public static Bitmap fitInside(Bitmap source, int maxWidth, int maxHeight) {
        return scaleToFit(source, maxWidth, maxHeight, false);
    }


    public static Bitmap padToSize(Bitmap source, int targetWidth, int targetHeight) {
        if (source == null) {
            return null;
        } else {
            Bitmap scaledBitmap = fitInside(source, targetWidth, targetHeight);
            Bitmap paddedBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
            float scaledWidth = scaledBitmap.getWidth();
            float scaledHeight = scaledBitmap.getHeight();
            // A source already inside the bounds is drawn at its own size; e.g. 500x250 in 500x500
            // is drawn at top 125, and odd differences give half-pixel offsets such as 124.5.
            float leftOffset = targetWidth - scaledWidth;
            float topOffset = targetHeight - scaledHeight;
            float leftPadding = leftOffset / 2.0F;
            float topPadding = topOffset / 2.0F;
            Canvas canvas = new Canvas(paddedBitmap);
            canvas.drawBitmap(scaledBitmap, leftPadding, topPadding, null);
            return paddedBitmap;
        }
    }


    /**
     * Requires a non-null bitmap. Filtering is on, and the output takes the rotated bounds, so 90
     * degrees turns 400x300 into 300x400.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float angle) {
        Matrix matrix = new Matrix();
        matrix.setRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }


    public static Bitmap base64ToBitmap(String base64) {
        // BitmapFactory returns null when the decoded bytes are not an image it can read.
        byte[] bitmapArray = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
    }

    /**
     * 返回生成img图片的base64字符串
     */
    public static String bitmapToBase64(Bitmap presign_img) {
        String string = null;
        if (presign_img != null) {
            ByteArrayOutputStream bos = null;
            try {
                bos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect; NO_WRAP below keeps the
                // Base64 on one line. Null input or an IOException leaves the result null.
                presign_img.compress(Bitmap.CompressFormat.PNG, 100, bos);
                bos.flush();
                bos.close();
                byte[] b = bos.toByteArray();
                string = Base64.encodeToString(b, Base64.NO_WRAP);

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bos != null) {
                    try {
                        bos.flush();
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        return string;
    }


}
