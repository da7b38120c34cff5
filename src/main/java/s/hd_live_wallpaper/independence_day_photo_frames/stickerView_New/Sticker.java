package s.hd_live_wallpaper.independence_day_photo_frames.stickerView_New;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

/**
 * Something a StickerView shows. Its matrix maps the sticker's own box, 0..getWidth() by
 * 0..getHeight(), onto the view; moving, zooming, rotating and flipping all change that matrix.
 */
public abstract class Sticker {
    private final Matrix matrix = new Matrix();

    @NonNull
    public Matrix getMatrix() {
        return matrix;
    }

    public Sticker setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
        return this;
    }

    public abstract void draw(@NonNull Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract Sticker setDrawable(@NonNull Drawable drawable);

    @NonNull
    public abstract Drawable getDrawable();

    @NonNull
    public abstract Sticker setAlpha(@IntRange(from = 0, to = 255) int alpha);

    /**
     * The four corners in view coordinates: left-top, right-top, left-bottom, right-bottom, as
     * x, y pairs.
     */
    public float[] getMappedCorners() {
        float[] points = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    public PointF getMappedCenterPoint() {
        float[] point = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    /**
     * Whether the view point (x, y) lies on the sticker, rotated and flipped as it is shown.
     */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }

    public void release() {
    }
}
