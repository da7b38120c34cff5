/*
 * Draws a gradient track of seed colours, with an optional alpha track in a second row, and turns
 * horizontal touch positions into thumb positions. All geometry comes from thumbHeight. barLeft
 * and barRight inset the track by half a thumb so the thumb circle never leaves the view, and
 * rowCenter spaces the rows 1.5 thumb heights apart, which is the height onMeasure asks for.
 * onTouchEvent picks a row on touch down, stores a position and reports through the listener the
 * colour that colorAt blends, with the alpha that getColor derives. onDraw paints from the same
 * stored positions.
 */
package s.hd_live_wallpaper.independence_day_photo_frames;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar of colour seeds with a thumb, and below it, when shown, an alpha bar from
 * opaque to transparent. Touching or dragging a bar moves its thumb and reports the position of
 * both thumbs and the colour at the colour thumb, with the alpha applied.
 */
public class ColorSeekBar extends View {

    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    /**
     * The alpha track runs from 0 to 255, so a position maps straight to an alpha value. Position
     * 0 is opaque, because getColor subtracts the position from 255.
     */
    private static final int MAX_ALPHA_POSITION = 255;

    private int[] colorSeeds = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.WHITE};
    /**
     * Colour positions run from 0 to maxPosition. The touch handler rounds the drag fraction into
     * this range, and both colorAt and onDraw divide by it.
     */
    private int maxPosition = 100;
    private int colorBarPosition, alphaBarPosition;
    private boolean showAlphaBar;
    /**
     * Stored in pixels. It sets the thumb circle's diameter, the track's inset from each side and
     * the row spacing.
     */
    private float thumbHeight;
    private final float barHeight, density;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Chosen on ACTION_DOWN and kept for the whole gesture, so a drag that wanders into the other
     * row still moves the thumb it started on.
     */
    private boolean touchingAlphaBar;
    private OnColorChangeListener onColorChangeListener;

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        thumbHeight = 20 * density;
        barHeight = 6 * density;
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setStrokeWidth(2 * density);
        thumbPaint.setColor(Color.WHITE);
    }

    public void setMaxPosition(int maxPosition) {
        this.maxPosition = maxPosition;
        invalidate();
    }

    public void setShowAlphaBar(boolean showAlphaBar) {
        this.showAlphaBar = showAlphaBar;
        // requestLayout rather than invalidate, because the height onMeasure asks for depends on
        // the number of rows.
        requestLayout();
    }

    /** The thumb's height in dp. */
    public void setThumbHeight(float thumbHeight) {
        this.thumbHeight = thumbHeight * density;
        // Needs a new layout because both the measured height and the track inset depend on
        // thumbHeight.
        requestLayout();
    }

    /** Seeds from an array resource of colours. */
    public void setColorSeeds(int arrayResId) {
        TypedArray array = getResources().obtainTypedArray(arrayResId);
        colorSeeds = new int[array.length()];
        for (int i = 0; i < colorSeeds.length; i++) {
            colorSeeds[i] = array.getColor(i, Color.BLACK);
        }
        array.recycle();
        invalidate();
    }

    public void setOnColorChangeListener(OnColorChangeListener onColorChangeListener) {
        this.onColorChangeListener = onColorChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rows = showAlphaBar ? 2 : 1;
        // Each row is 1.5 thumb heights tall. For example, a 20 dp thumb at density 2 is 40 px, so
        // one row needs 60 px and two rows need 120 px, plus padding.
        int height = (int) (rows * thumbHeight * 1.5f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float barLeft() {
        return getPaddingLeft() + thumbHeight / 2;
    }

    private float barRight() {
        return getWidth() - getPaddingRight() - thumbHeight / 2;
    }

    private float rowCenter(int row) {
        // The centre sits half a row (0.75 thumb heights) into its row. With a 40 px thumb, row 0
        // is centred at paddingTop + 30 and row 1 at paddingTop + 90.
        return getPaddingTop() + thumbHeight * 0.75f + row * thumbHeight * 1.5f;
    }

    /** The seed colour at a position of the colour bar, blended between neighbouring seeds. */
    private int colorAt(int position) {
        if (colorSeeds.length == 1) {
            return colorSeeds[0];
        }
        // Maps the position onto the seed list. With 8 seeds and maxPosition 100, position 50
        // gives place 3.5, so index 3 with fraction 0.5 blends seeds 3 and 4 equally.
        float place = (float) position / maxPosition * (colorSeeds.length - 1);
        // Clamping to length - 2 keeps index + 1 inside the array at the far end. Position 100
        // gives place 7, index 6 and fraction 1, which yields exactly the last seed.
        int index = Math.min((int) place, colorSeeds.length - 2);
        float fraction = place - index;
        int from = colorSeeds[index], to = colorSeeds[index + 1];
        return Color.rgb(
                Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * fraction),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * fraction),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction));
    }

    private int getColor() {
        int color = colorAt(colorBarPosition);
        // The alpha track goes from opaque on the left to transparent on the right, so alpha is
        // 255 minus the position. Without the alpha bar the colour is fully opaque, whatever
        // alphaBarPosition holds.
        int alpha = showAlphaBar ? MAX_ALPHA_POSITION - alphaBarPosition : 255;
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = barLeft(), right = barRight();
        // Nothing is drawn when the view is too narrow to hold one thumb plus padding.
        if (right <= left) {
            return;
        }
        float y = rowCenter(0);
        // With null positions the gradient spaces the seeds evenly across the track, the same
        // spacing colorAt interpolates over, so the reported colour matches the colour under the
        // thumb.
        barPaint.setShader(new LinearGradient(left, 0, right, 0, colorSeeds, null, Shader.TileMode.CLAMP));
        canvas.drawRect(new RectF(left, y - barHeight / 2, right, y + barHeight / 2), barPaint);
        // The thumb sits at the same fraction of the track that the touch handler computed, so a
        // tap puts the thumb under the finger.
        float x = left + (right - left) * colorBarPosition / maxPosition;
        canvas.drawCircle(x, y, thumbHeight / 2, thumbPaint);
        if (showAlphaBar) {
            int color = colorAt(colorBarPosition);
            y = rowCenter(1);
            // Fades from the current colour to the same RGB with zero alpha. Masking with
            // 0x00FFFFFF clears only the alpha byte.
            barPaint.setShader(new LinearGradient(left, 0, right, 0, color, color & 0x00FFFFFF, Shader.TileMode.CLAMP));
            canvas.drawRect(new RectF(left, y - barHeight / 2, right, y + barHeight / 2), barPaint);
            x = left + (right - left) * alphaBarPosition / MAX_ALPHA_POSITION;
            canvas.drawCircle(x, y, thumbHeight / 2, thumbPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Touches below the midpoint between the two row centres go to the alpha bar.
                // Without the alpha bar, every touch goes to the colour bar.
                touchingAlphaBar = showAlphaBar && event.getY() > (rowCenter(0) + rowCenter(1)) / 2;
                // Keeps a scrolling parent from taking over the horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // falls through: the touch down already moves the thumb
            case MotionEvent.ACTION_MOVE:
                // The fraction of the track under the finger, clamped to 0..1 so touches on the
                // padding pin the thumb at an end. For example, a touch halfway across gives 0.5,
                // which is colour position 50 of 100, or alpha position 128 (127.5 rounded).
                float fraction = (event.getX() - barLeft()) / (barRight() - barLeft());
                fraction = Math.max(0, Math.min(1, fraction));
                if (touchingAlphaBar) {
                    alphaBarPosition = Math.round(fraction * MAX_ALPHA_POSITION);
                } else {
                    colorBarPosition = Math.round(fraction * maxPosition);
                }
                if (onColorChangeListener != null) {
                    onColorChangeListener.onColorChangeListener(colorBarPosition, alphaBarPosition, getColor());
                }
                invalidate();
                return true;
            // Other actions, such as ACTION_UP, are consumed without changing anything.
            default:
                return true;
        }
    }
}
