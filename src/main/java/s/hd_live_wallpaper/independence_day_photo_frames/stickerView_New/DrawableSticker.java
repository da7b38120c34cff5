/*
 * Wraps one bitmap as a Drawable. Width and height are those of whatever drawable is set at the
 * time, so Sticker's corners and hit tests follow a replaced drawable as well.
 */
package s.hd_live_wallpaper.independence_day_photo_frames.stickerView_New;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

/**
 * A picture sticker, drawn at the picture's own size under the sticker matrix.
 */
public class DrawableSticker extends Sticker {
    private Drawable drawable;

    public DrawableSticker(Bitmap bitmap) {
        BitmapDrawable picture = new BitmapDrawable(bitmap);
        // Targets the bitmap's own density, so the intrinsic size is the size in pixels.
        picture.setTargetDensity(bitmap.getDensity());
        this.drawable = picture;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // save and restore keep the sticker matrix from applying to whatever the canvas draws
        // next.
        canvas.save();
        canvas.concat(getMatrix());
        // Bounds are set on every draw, so a drawable swapped in by setDrawable is sized too.
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public DrawableSticker setDrawable(@NonNull Drawable drawable) {
        // The matrix is kept, so a drawable of another size grows or shrinks around the sticker's
        // left-top corner.
        this.drawable = drawable;
        return this;
    }

    @NonNull
    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @NonNull
    @Override
    public DrawableSticker setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        // This alpha applies to the current drawable only; a drawable set later keeps its own
        // alpha.
        drawable.setAlpha(alpha);
        return this;
    }
}
