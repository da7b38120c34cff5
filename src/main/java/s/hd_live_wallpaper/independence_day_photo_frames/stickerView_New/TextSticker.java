/*
 * Draws a text sticker as a background drawable with text laid out on top, both under the
 * sticker's transform matrix. The chained setters change the text, the shared TextPaint, the
 * spacing or the drawable and its rects, but none of them builds a layout. resizeText must run
 * afterwards: it shrinks the size from the maximum toward the minimum until the text fits
 * textRect, truncates with an ellipsis if it still overflows, and then builds staticLayout for
 * draw. Sticker width and height come from the drawable's intrinsic size, so both rects depend on
 * which drawable is set.
 */
package s.hd_live_wallpaper.independence_day_photo_frames.stickerView_New;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Dimension;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.widget.TextView;

import s.hd_live_wallpaper.independence_day_photo_frames.R;

public class TextSticker extends Sticker {
    @NonNull
    private final Context context;
    @NonNull
    private final TextPaint textPaint;
    @NonNull
    private final Rect realBounds;
    @NonNull
    private final Rect textRect;

    /**
     * Null until resizeText succeeds, and draw shows only the background while it is null. Setters
     * leave it untouched, so draw keeps showing the old layout until resizeText runs again.
     */
    private StaticLayout staticLayout;
    @Nullable
    private Drawable drawable;
    @Nullable
    private CharSequence text;
    private TextView.BufferType type;

    /**
     * Used only for the final layout; the measuring and truncation passes always use ALIGN_NORMAL.
     */
    private Layout.Alignment alignment;
    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0.0f;

    /**
     * Pixel bounds for resizeText, computed as sp times scaledDensity. At a scaledDensity of 3,
     * the 32sp and 6sp defaults become 96px and 18px.
     */
    private float maxTextSizePixels;
    private float minTextSizePixels;
    private static final String mEllipsis = "\u2026";
    private static final int LAYER_TYPE_NONE = 0;
    private static final int LAYER_TYPE_SOFTWARE = 1;
    private static final int LAYER_TYPE_HARDWARE = 2;

    public TextSticker(@NonNull final Context context) {
        this(context, null);
    }

    public TextSticker(@NonNull final Context context, @Nullable final Drawable drawable) {
        this.context = context;
        this.drawable = drawable;

        // Falls back to a transparent background so getWidth and getHeight, which read this
        // drawable, have something to measure when the rects are built below.
        if (this.drawable == null) {
            this.drawable = ContextCompat.getDrawable(context, R.drawable.sticker_transparent_background);
        }

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        realBounds = new Rect(0, 0, getWidth(), getHeight());
        textRect = new Rect(0, 0, getWidth(), getHeight());

        minTextSizePixels = convertSpToPx(6);
        maxTextSizePixels = convertSpToPx(32);
        alignment = Layout.Alignment.ALIGN_CENTER;
        textPaint.setTextSize(maxTextSizePixels);
    }

    @SuppressWarnings("unused")
    public TextSticker setLayerType() {
        return this;
    }

    @NonNull
    public TextSticker setText(@Nullable final CharSequence text) {
        // Only stores the text; the drawn layout is rebuilt from it only when resizeText runs.
        this.text = text;
        return this;
    }

    @NonNull
    public TextSticker setspantext(@Nullable final SpannableStringBuilder text) {
        this.text = text;
        return this;
    }

    @NonNull
    public TextSticker setmulticolor(final Spannable text) {
        this.text = text;
        return this;
    }

    @NonNull
    public TextSticker setTextColor(@ColorInt final int color) {
        textPaint.setColor(color);
        return this;
    }

    @NonNull
    @Override
    public TextSticker setAlpha(@IntRange(from = 0, to = 255) final int alpha) {
        // Changes only the text paint's alpha; the background drawable keeps its own.
        textPaint.setAlpha(alpha);
        return this;
    }

    @NonNull
    public TextSticker setTypeface(@Nullable final Typeface typeface) {
        textPaint.setTypeface(typeface);
        return this;
    }

    public TextSticker setShadowLayer(float radius, float dx, float dy, int color) {
        textPaint.setShadowLayer(radius, dx, dy, color);

        return this;
    }

    public TextSticker setLinearShader(final Shader shader) {
        // Has the same effect as setTextShader: the paint holds one shader, so whichever of the
        // two is called last wins.
        textPaint.setShader(shader);
        return this;
    }

    public TextSticker setTextShader(final Shader shader) {
        textPaint.setShader(shader);
        return this;
    }

    @NonNull
    public TextSticker setMaxTextSize(@Dimension(unit = Dimension.SP) final float size) {
        // Sets the paint size at once and reads it back, so maxTextSizePixels holds pixels: 20sp
        // at a scaledDensity of 2 gives 40px.
        textPaint.setTextSize(convertSpToPx(size));
        maxTextSizePixels = textPaint.getTextSize();

        return this;
    }

    @SuppressWarnings("unused")
    @NonNull
    public TextSticker setMinTextSize(float minTextSizeSp) {
        // Not checked against the maximum. If the minimum is above it, resizeText's shrink loop
        // never runs and the text stays at the maximum size without truncation.
        minTextSizePixels = convertSpToPx(minTextSizeSp);
        return this;
    }

    public float getMinTextSizePixels() {
        return minTextSizePixels;
    }

    @NonNull
    public TextSticker setLineSpacing(final float add, final float multiplier) {
        // Note the argument order: the added pixels come first and the multiplier second.
        lineSpacingMultiplier = multiplier;
        lineSpacingExtra = add;

        return this;
    }

    @NonNull
    public TextSticker setTextAlign(@NonNull final Layout.Alignment alignment) {
        this.alignment = alignment;

        return this;
    }

    @NonNull
    @Override
    public TextSticker setDrawable(@NonNull final Drawable drawable) {
        // Resets both rects to the new drawable's intrinsic size, so any text region set earlier
        // is dropped and the text spans the whole sticker.
        this.drawable = drawable;
        realBounds.set(0, 0, getWidth(), getHeight());
        textRect.set(0, 0, getWidth(), getHeight());

        return this;
    }

    @NonNull
    public TextSticker setDrawable(@NonNull final Drawable drawable, @Nullable final Rect region) {
        // The region is copied as given, in the drawable's own coordinates with 0,0 at its
        // top-left; null means the whole sticker.
        this.drawable = drawable;
        realBounds.set(0, 0, getWidth(), getHeight());

        if (region == null) {
            textRect.set(0, 0, getWidth(), getHeight());
        } else {
            textRect.set(region.left, region.top, region.right, region.bottom);
        }

        return this;
    }

    /**
     * The text is drawn only once resizeText has built staticLayout; without text or room for it,
     * resizeText builds none and only the background is drawn.
     * Background and text each get their own save/restore under the same sticker matrix.
     */
    @Override
    public void draw(@NonNull final Canvas canvas) {
        final Matrix matrix = getMatrix();
        canvas.save();
        canvas.concat(matrix);

        if (drawable != null) {
            drawable.setBounds(realBounds);
            drawable.draw(canvas);
        }

        canvas.restore();
        if (staticLayout == null) {
            return;
        }

        canvas.save();
        canvas.concat(matrix);
        // Full-width text is centred in the whole sticker: a height of 400 and a layout of 100
        // give a shift of 150. Otherwise the text is placed at textRect's left and centred in its
        // height: top 50, height 200 and layout 100 give 50 + 100 - 50 = 100. Only the width is
        // compared, so a full-width region with its own top and height is still centred on the
        // whole sticker.
        if (textRect.width() == getWidth()) {
            canvas.translate(
                    0,
                    (getHeight() / 2) - (staticLayout.getHeight() / 2)
            );
        } else {
            canvas.translate(
                    textRect.left,
                    textRect.top + (textRect.height() / 2) - (staticLayout.getHeight() / 2)
            );
        }
        staticLayout.draw(canvas);
        canvas.restore();
    }

    @NonNull
    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public int getWidth() {
        // This and getHeight read the drawable's intrinsic size, so the drawable must be non-null
        // when they are called; release() sets it to null.
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @SuppressWarnings("unused")
    @NonNull
    public TextSticker resizeText() {
        final int availableHeightPixels = textRect.height();
        final int availableWidthPixels = textRect.width();

        final CharSequence text = getText();
        // Safety check
        // (Do not resize if the view does not have dimensions or there is no text or no resizing is needed)
        if (text == null || text.length() <= 0 || availableHeightPixels <= 0
                || availableWidthPixels <= 0 || maxTextSizePixels <= 0) {
            // Returns without building a layout, so staticLayout stays as it was (null on a fresh
            // sticker).
            return this;
        }

        float targetTextSizePixels = maxTextSizePixels;
        int targetTextHeightPixels = measureTextHeight(text, availableWidthPixels, targetTextSizePixels);

        // Steps down 2px at a time, clamped to the minimum. With a max of 95 and a min of 18, a
        // tall text is tried at 95, 93, … 19, then 18 rather than 17. The exact landing on the
        // minimum is what the equality test below depends on.
        while (targetTextHeightPixels > availableHeightPixels && targetTextSizePixels > minTextSizePixels) {
            targetTextSizePixels = Math.max(targetTextSizePixels - 2, minTextSizePixels);
            targetTextHeightPixels = measureTextHeight(text, availableWidthPixels, targetTextSizePixels);
        }

        // If we reach the minimum text size from the loop and the text still does not fit, we fit the text within the view
        if (targetTextSizePixels == minTextSizePixels && targetTextHeightPixels > availableHeightPixels) {
            // Make a copy of the original TextPaint object for measuring
            TextPaint textPaintCopy = new TextPaint(textPaint);
            // The copy takes the minimum size so the truncation measurements leave the shared
            // paint alone.
            textPaintCopy.setTextSize(targetTextSizePixels);

            // Measure using a StaticLayout instance
            StaticLayout staticLayout = new StaticLayout(text, textPaintCopy, availableWidthPixels, Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, false);

            // Check that we have a least one line of rendered text
            if (staticLayout.getLineCount() > 0) {
                // Since the line at the specific vertical position would be cut off,
                // we must trim up to the previous line and add an ellipsis
                int lastLine = staticLayout.getLineForVertical(availableHeightPixels) - 1;

                // getLineForVertical returns the line crossing the bottom edge, so one less is the
                // last line fully above it. If even the first line is cut, this is -1 and the text
                // is left whole.
                if (lastLine >= 0) {
                    int startOffset = staticLayout.getLineStart(lastLine);
                    int endOffset = staticLayout.getLineEnd(lastLine);
                    float lineWidthPixels = staticLayout.getLineWidth(lastLine);
                    float ellipseWidth = textPaintCopy.measureText(mEllipsis);

                    // Trim characters off until we have enough room to draw the ellipsis
                    while (availableWidthPixels < lineWidthPixels + ellipseWidth) {
                        // Each pass decrements endOffset but measures up to endOffset + 1, so the
                        // width tested is one character longer than the prefix kept afterwards.
                        // The loop stops once that width plus the ellipsis fits.
                        lineWidthPixels = textPaintCopy.measureText(text.subSequence(startOffset, --endOffset + 1).toString());
                    }

                    // Concatenation yields a plain String, so spans set through setspantext or
                    // setmulticolor are dropped. The untruncated text is not kept, so a later
                    // resizeText starts from this shortened text.
                    setText(text.subSequence(0, endOffset) + mEllipsis);
                }
            }
        }
        // Sets the chosen size on the paint again, since measureTextHeight changed it during the
        // search. The drawn layout is built from this.text, which may now be the truncated copy.
        textPaint.setTextSize(targetTextSizePixels);
        staticLayout = new StaticLayout(this.text, textPaint, textRect.width(), alignment, lineSpacingMultiplier, lineSpacingExtra, true);

        return this;
    }

    protected int measureTextHeight(@NonNull CharSequence text, int widthPixels, float textSizePixels) {
        // Sets the size on the shared paint as a side effect and returns the wrapped height in
        // pixels, font padding included.
        textPaint.setTextSize(textSizePixels);
        StaticLayout staticLayout = new StaticLayout(text, textPaint, widthPixels, Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, true);

        return staticLayout.getHeight();
    }

    @Nullable
    public CharSequence getText() {
        return text;
    }

    @Override
    public void release() {
        super.release();

        if (drawable != null) {
            drawable = null;
        }
    }

    private float convertSpToPx(float sp) {
        // scaledDensity includes the user's font-scale setting: 32sp at 2.0 becomes 64px.
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }
}
