package cn.org.bjca.sdk.core.v3.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A handwriting surface: finger strokes are drawn in black at the current paint width onto a
 * transparent bitmap of the view's size, and the area they cover is tracked so getResizeBitmap
 * can return just that part.
 */
public class DrawView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF drawnBounds = new RectF();
    private Bitmap drawing;
    private Canvas drawingCanvas;
    private float lastX, lastY;

    public DrawView(Context context) {
        super(context);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setPaintWidth(int width) {
        paint.setStrokeWidth(width);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) return;
        Bitmap old = drawing;
        drawing = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawingCanvas = new Canvas(drawing);
        // Strokes made before a size change are kept.
        if (old != null) drawingCanvas.drawBitmap(old, 0, 0, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawing != null) canvas.drawBitmap(drawing, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawingCanvas == null) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                drawingCanvas.drawPoint(x, y, paint);
                addToBounds(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                drawingCanvas.drawLine(lastX, lastY, x, y, paint);
                addToBounds(x, y);
                break;
            default:
                return true;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    private void addToBounds(float x, float y) {
        float r = paint.getStrokeWidth() / 2f;
        RectF dot = new RectF(x - r, y - r, x + r, y + r);
        if (drawnBounds.isEmpty()) drawnBounds.set(dot);
        else drawnBounds.union(dot);
    }

    /**
     * The drawn area's bounding box (stroke width included, clipped to the view) as a new bitmap,
     * or null when nothing is drawn.
     */
    public Bitmap getResizeBitmap() {
        if (drawing == null || drawnBounds.isEmpty()) return null;
        Rect box = new Rect();
        drawnBounds.roundOut(box);
        if (!box.intersect(0, 0, drawing.getWidth(), drawing.getHeight())) return null;
        return Bitmap.createBitmap(drawing, box.left, box.top, box.width(), box.height());
    }

    public void clear() {
        if (drawingCanvas != null) drawingCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        drawnBounds.setEmpty();
        invalidate();
    }
}
