/*
 * Fits a bitmap into the view, centred and letterboxed, and keeps a crop rectangle in view
 * coordinates that touch gestures edit. fitImage computes imageRect and resets cropRect to it
 * whenever the bitmap or the view size changes, so a resize discards the current crop.
 * onTouchEvent chooses a corner or a move of the whole rectangle on touch down, then applies each
 * move against the last touch point, clamped to imageRect. getCroppedBitmap maps cropRect back to
 * bitmap pixels.
 */
package s.hd_live_wallpaper.independence_day_photo_frames;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Crop_Activity's picture with its crop rectangle. The picture is fitted into the view; the
 * rectangle starts over the whole picture. Dragging near a corner moves that corner, dragging
 * inside moves the rectangle; it always stays on the picture.
 */
public class CropView extends View {
    /**
     * Drag states. Besides NONE and MOVE, dragging can hold the corner indexes 0 to 3 that
     * cornerAt returns, so MOVE must differ from all four.
     */
    private static final int NONE = -1, MOVE = 4;

    private Bitmap bitmap;
    private final RectF imageRect = new RectF();
    private final RectF cropRect = new RectF();
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * handleRadius (24 dp) is how far from a corner a touch still grabs it. minSize (32 dp) is the
     * shortest side that moveCorner allows.
     */
    private final float handleRadius, minSize;
    private int dragging = NONE;
    /**
     * The previous touch point. It is updated on every event, so each ACTION_MOVE applies only the
     * change since the last event.
     */
    private float lastX, lastY;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        handleRadius = 24 * density;
        minSize = 32 * density;
        shadePaint.setColor(Color.argb(150, 0, 0, 0));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.WHITE);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        fitImage();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Fitting needs the view's size, so a bitmap set before layout is fitted here once the
        // size is known.
        fitImage();
    }

    private void fitImage() {
        // Waits until both a bitmap and a laid-out size exist.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Uses one scale for both axes so the whole bitmap fits. For example, a 2000x1000 bitmap
        // in a 1000x1000 view gives scale 0.5: a 1000x500 image rect with 250 px bands above and
        // below.
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
        imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        cropRect.set(imageRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        // A null source rect draws the whole bitmap, scaled into imageRect.
        canvas.drawBitmap(bitmap, null, imageRect, null);
        // Four strips shade the image outside the crop: full-width bands above and below, then
        // left and right pieces only as tall as the crop, so no area is shaded twice.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, shadePaint);
        canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Corners take priority over moving: a touch within handleRadius of a corner
                // resizes, even when it is also inside the rectangle.
                dragging = cornerAt(x, y);
                if (dragging == NONE && cropRect.contains(x, y)) {
                    dragging = MOVE;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging == MOVE) {
                    // Clamps the delta so the rectangle stays on the image. dx can go left only as
                    // far as imageRect.left - cropRect.left (zero or negative) and right only as
                    // far as imageRect.right - cropRect.right; dy works the same way.
                    float dx = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, x - lastX));
                    float dy = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, y - lastY));
                    cropRect.offset(dx, dy);
                } else if (dragging != NONE) {
                    moveCorner(dragging, x, y);
                }
                invalidate();
                break;
            default:
                // Up, cancel and any other action end the drag.
                dragging = NONE;
                break;
        }
        // Also stored on ACTION_DOWN, so the first move is measured from the touch-down point.
        lastX = x;
        lastY = y;
        return true;
    }

    /** Corner 0 left-top, 1 right-top, 2 left-bottom, 3 right-bottom, or NONE. */
    private int cornerAt(float x, float y) {
        float[][] corners = {{cropRect.left, cropRect.top}, {cropRect.right, cropRect.top},
                {cropRect.left, cropRect.bottom}, {cropRect.right, cropRect.bottom}};
        for (int i = 0; i < corners.length; i++) {
            // Corners are tested in order 0 to 3, so when the rectangle is small enough for two
            // handle circles to overlap, the lower index wins.
            if (Math.hypot(corners[i][0] - x, corners[i][1] - y) <= handleRadius) {
                return i;
            }
        }
        return NONE;
    }

    private void moveCorner(int corner, float x, float y) {
        if (corner == 0 || corner == 2) {
            // Each edge is clamped between the image edge and a point minSize away from the
            // opposite edge. For example, with right at 500 and minSize 64, dragging a left corner
            // to x 480 leaves left at 436.
            cropRect.left = Math.max(imageRect.left, Math.min(x, cropRect.right - minSize));
        } else {
            cropRect.right = Math.min(imageRect.right, Math.max(x, cropRect.left + minSize));
        }
        if (corner == 0 || corner == 1) {
            cropRect.top = Math.max(imageRect.top, Math.min(y, cropRect.bottom - minSize));
        } else {
            cropRect.bottom = Math.min(imageRect.bottom, Math.max(y, cropRect.top + minSize));
        }
    }

    /** The part of the picture under the crop rectangle, at the picture's own resolution. */
    public Bitmap getCroppedBitmap() {
        // The view-to-bitmap factor is taken from the width alone, which holds because fitImage
        // scaled both axes equally. A 500 px wide image rect over a 2000 px bitmap gives 4.
        float scale = bitmap.getWidth() / imageRect.width();
        int left = Math.round((cropRect.left - imageRect.left) * scale);
        int top = Math.round((cropRect.top - imageRect.top) * scale);
        // Width and height are capped so rounding cannot push the region past the bitmap's right
        // or bottom edge, which Bitmap.createBitmap rejects with an exception.
        int width = Math.min(Math.round(cropRect.width() * scale), bitmap.getWidth() - left);
        int height = Math.min(Math.round(cropRect.height() * scale), bitmap.getHeight() - top);
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }
}
