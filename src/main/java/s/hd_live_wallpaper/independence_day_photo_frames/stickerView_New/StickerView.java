/*
 * Keeps an ordered list of stickers, later ones drawn and hit-tested on top, plus one current
 * sticker (handlingSticker). On touch down the view records the sticker's matrix, its mapped
 * centre, and the finger's distance and angle from that centre. Each later move rebuilds the
 * matrix from that snapshot, so errors from small steps never add up. A down on an icon of the
 * current sticker sets MODE_ICON, and the icon's StickerIconEvent gets the following move and up.
 * A down on a sticker sets MODE_DRAG, and the up decides between drag end, tap and double tap.
 */
package s.hd_live_wallpaper.independence_day_photo_frames.stickerView_New;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

import s.hd_live_wallpaper.independence_day_photo_frames.R;

/**
 * Shows stickers over whatever lies beneath it. The current sticker gets a border and three
 * icons: delete (left-top), flip (right-top) and zoom/rotate (right-bottom). A touch down on a
 * sticker makes it current and drags it; a touch that hits no sticker and no icon is not consumed,
 * so the views beneath still get it.
 */
public class StickerView extends View {

    /**
     * These callbacks fire from touch handling and from addSticker, flipCurrentSticker and
     * removeCurrentSticker; nothing is called while no listener is set.
     */
    public interface OnStickerOperationListener {
        void onStickerAdded(@NonNull Sticker sticker);

        void onStickerClicked(@NonNull Sticker sticker);

        void onStickerDeleted(@NonNull Sticker sticker);

        void onStickerDragFinished(@NonNull Sticker sticker);

        void onStickerZoomFinished(@NonNull Sticker sticker);

        void onStickerFlipped(@NonNull Sticker sticker);

        void onStickerDoubleTapped(@NonNull Sticker sticker);

        void OnStickerTouch(@NonNull Sticker sticker);
    }

    /**
     * Each value indexes getMappedCorners' pairs, with x at 2k and y at 2k+1. RIGHT_BOTTOM is 3
     * because left-bottom takes 2, so its point is c[6], c[7].
     */
    private static final int LEFT_TOP = 0, RIGHT_TOP = 1, RIGHT_BOTTOM = 3;
    /**
     * MODE_NONE holds between gestures or after a down that hit nothing. MODE_DRAG moves the
     * current sticker, and MODE_ICON hands move and up to the pressed icon's event.
     */
    private static final int MODE_NONE = 0, MODE_DRAG = 1, MODE_ICON = 2;

    /** An icon drawn at one corner of the current sticker. */
    private static class Icon {
        final Drawable drawable;
        final int corner;
        final StickerIconEvent event;

        Icon(Drawable drawable, int corner, StickerIconEvent event) {
            this.drawable = drawable;
            this.corner = corner;
            this.event = event;
        }
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final List<Icon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * downMatrix is the sticker's matrix at touch down. moveMatrix is scratch space that
     * Sticker.setMatrix copies from, so one instance serves every move.
     */
    private final Matrix downMatrix = new Matrix();
    private final Matrix moveMatrix = new Matrix();
    /**
     * The icon radius is 12 dp; the touch-down hit test allows 1.5 times this, or 18 dp.
     */
    private final float iconRadius;
    private final int touchSlop;
    private Sticker handlingSticker;
    private Icon currentIcon;
    private OnStickerOperationListener onStickerOperationListener;
    /**
     * moved turns true once a drag passes the touch slop, and onTouchUp uses it to tell a drag end
     * from a tap.
     */
    private boolean locked, constrained, moved;
    private int mode = MODE_NONE;
    /**
     * The divisors set what share of the view's width and height placeSticker may fill.
     */
    private int widthDivisor = 1, heightDivisor = 1;
    private float downX, downY, oldDistance, oldRotation;
    private PointF midPoint = new PointF();
    /**
     * The last tapped sticker and the time of that tap are kept for double-tap detection.
     */
    private long lastClickTime;
    private Sticker lastClickedSticker;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        iconRadius = 12 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * density);
        // Icons are tested in this order on touch down, so where two overlap, delete wins over
        // flip and flip wins over zoom.
        icons.add(new Icon(ContextCompat.getDrawable(context, R.drawable.sticker_delete_icon), LEFT_TOP, new DeleteIconEvent()));
        icons.add(new Icon(ContextCompat.getDrawable(context, R.drawable.sticker_flip_icon), RIGHT_TOP, new FlipIconEvent()));
        icons.add(new Icon(ContextCompat.getDrawable(context, R.drawable.sticker_zoom_icon), RIGHT_BOTTOM, new ZoomIconEvent()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        // The border and icons are drawn only for a current sticker while the view is unlocked.
        if (handlingSticker == null || locked) {
            return;
        }
        float[] c = handlingSticker.getMappedCorners();
        // The lines run left-top, right-top, right-bottom, left-bottom and back, so the outline
        // follows the edges rather than a diagonal.
        canvas.drawLine(c[0], c[1], c[2], c[3], borderPaint);
        canvas.drawLine(c[2], c[3], c[6], c[7], borderPaint);
        canvas.drawLine(c[6], c[7], c[4], c[5], borderPaint);
        canvas.drawLine(c[4], c[5], c[0], c[1], borderPaint);
        for (Icon icon : icons) {
            // Each icon is centred on its corner, so it is drawn 24 dp square.
            float x = c[icon.corner * 2], y = c[icon.corner * 2 + 1];
            icon.drawable.setBounds((int) (x - iconRadius), (int) (y - iconRadius),
                    (int) (x + iconRadius), (int) (y + iconRadius));
            icon.drawable.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets touches reach the views beneath while nothing here moves.
        if (locked) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onTouchDown(event);
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_ICON) {
                    currentIcon.event.onActionMove(this, event);
                } else if (mode == MODE_DRAG) {
                    float dx = event.getX() - downX, dy = event.getY() - downY;
                    // Until the finger first passes the slop, moves are ignored and the touch can
                    // still count as a tap; after that, every move applies. With a slop of 8 px, a
                    // 5 px move is ignored.
                    if (!moved && Math.hypot(dx, dy) < touchSlop) {
                        return true;
                    }
                    moved = true;
                    // The offset is measured from the down point and applied to the down matrix,
                    // so each move replaces the last instead of adding to it.
                    moveMatrix.set(downMatrix);
                    moveMatrix.postTranslate(dx, dy);
                    handlingSticker.setMatrix(moveMatrix);
                    if (constrained) {
                        // Applied after the move, so the sticker stops with its centre on the
                        // view's edge instead of leaving.
                        constrainSticker(handlingSticker);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                return true;
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                return true;
            default:
                // Other actions, such as a second finger going down, are consumed only while a
                // gesture is in progress.
                return mode != MODE_NONE;
        }
    }

    private boolean onTouchDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        moved = false;
        currentIcon = null;
        // Icons are checked before stickers, so an icon lying over another sticker still wins.
        if (handlingSticker != null) {
            float[] c = handlingSticker.getMappedCorners();
            for (Icon icon : icons) {
                if (Math.hypot(c[icon.corner * 2] - downX, c[icon.corner * 2 + 1] - downY) <= iconRadius * 1.5f) {
                    currentIcon = icon;
                    break;
                }
            }
        }
        if (currentIcon == null) {
            // Picking a sticker replaces the current one. A miss leaves none current, which
            // removes the border on redraw.
            handlingSticker = findStickerAt(downX, downY);
            if (handlingSticker == null) {
                mode = MODE_NONE;
                invalidate();
                // Returning false on down means no further events of this gesture come here.
                return false;
            }
        }
        // Both modes take this snapshot, so icon events start from the same down state as a drag.
        downMatrix.set(handlingSticker.getMatrix());
        midPoint = handlingSticker.getMappedCenterPoint();
        oldDistance = distance(midPoint, downX, downY);
        oldRotation = rotation(midPoint, downX, downY);
        if (currentIcon != null) {
            mode = MODE_ICON;
            currentIcon.event.onActionDown(this, event);
        } else {
            mode = MODE_DRAG;
            if (onStickerOperationListener != null) {
                onStickerOperationListener.OnStickerTouch(handlingSticker);
            }
        }
        invalidate();
        return true;
    }

    private void onTouchUp(MotionEvent event) {
        if (mode == MODE_ICON) {
            // currentIcon was set on down, since MODE_ICON is only entered when an icon was hit.
            currentIcon.event.onActionUp(this, event);
        } else if (mode == MODE_DRAG && handlingSticker != null && onStickerOperationListener != null) {
            if (moved) {
                onStickerOperationListener.onStickerDragFinished(handlingSticker);
            } else {
                long now = event.getEventTime();
                // With a 300 ms timeout, taps on the same sticker at 1000 and 1250 ms make a
                // double tap. lastClickedSticker is then cleared, so a third tap counts as a
                // single tap.
                if (lastClickedSticker == handlingSticker
                        && now - lastClickTime <= ViewConfiguration.getDoubleTapTimeout()) {
                    onStickerOperationListener.onStickerDoubleTapped(handlingSticker);
                    lastClickedSticker = null;
                } else {
                    onStickerOperationListener.onStickerClicked(handlingSticker);
                    lastClickedSticker = handlingSticker;
                    lastClickTime = now;
                }
            }
        }
        mode = MODE_NONE;
        currentIcon = null;
    }

    /** The topmost sticker under the point, or null. */
    private Sticker findStickerAt(float x, float y) {
        // Walks from the end because later stickers are drawn on top.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    /** Moves the sticker back so that its centre stays inside the view. */
    private void constrainSticker(Sticker sticker) {
        PointF center = sticker.getMappedCenterPoint();
        // The centre is clamped to the view, and the sticker is moved by the difference. A centre
        // at x -20 gives dx 20; a centre already inside gives 0.
        float dx = Math.min(Math.max(center.x, 0), getWidth()) - center.x;
        float dy = Math.min(Math.max(center.y, 0), getHeight()) - center.y;
        sticker.getMatrix().postTranslate(dx, dy);
    }

    private static float distance(PointF from, float x, float y) {
        return (float) Math.hypot(x - from.x, y - from.y);
    }

    private static float rotation(PointF from, float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - from.y, x - from.x));
    }

    /**
     * Zooms and rotates the current sticker about its centre, as far as the touch has moved from
     * where it went down on the zoom icon.
     */
    public void zoomAndRotateCurrentSticker(MotionEvent event) {
        // A down exactly on the centre gives a zero distance, which would make the scale divide by
        // zero.
        if (handlingSticker == null || oldDistance == 0) {
            return;
        }
        // The scale is the distance ratio: a finger 100 px from the centre at down and 150 px now
        // gives 1.5. The angle is the change in direction, so a move from 0° to 90° rotates by
        // 90°.
        float scale = distance(midPoint, event.getX(), event.getY()) / oldDistance;
        float angle = rotation(midPoint, event.getX(), event.getY()) - oldRotation;
        moveMatrix.set(downMatrix);
        moveMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
        // Scaling and rotation both use the centre recorded at down, so the centre stays put on
        // screen.
        moveMatrix.postRotate(angle, midPoint.x, midPoint.y);
        handlingSticker.setMatrix(moveMatrix);
        invalidate();
    }

    public void removeCurrentSticker() {
        Sticker sticker = handlingSticker;
        if (sticker == null) {
            return;
        }
        stickers.remove(sticker);
        // With nothing current, the next draw shows no border and no icons.
        handlingSticker = null;
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerDeleted(sticker);
        }
        invalidate();
    }

    public void flipCurrentSticker() {
        if (handlingSticker == null) {
            return;
        }
        PointF center = handlingSticker.getMappedCenterPoint();
        // Mirrors across the vertical line through the centre in view coordinates, so a rotated
        // sticker's angle is reversed as well.
        handlingSticker.getMatrix().postScale(-1, 1, center.x, center.y);
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerFlipped(handlingSticker);
        }
        invalidate();
    }

    /**
     * Puts the sticker in the middle, scaled down to fit the view's width / setwidth(n) and
     * height / setheight(n), and makes it current. Before the view has a size, the placing waits
     * for the first layout.
     */
    public StickerView addSticker(@NonNull final Sticker sticker) {
        // Added at the end, so the new sticker is drawn on top and found first by hit tests.
        stickers.add(sticker);
        handlingSticker = sticker;
        if (getWidth() > 0 && getHeight() > 0) {
            placeSticker(sticker);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    placeSticker(sticker);
                }
            });
        }
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerAdded(sticker);
        }
        invalidate();
        return this;
    }

    private void placeSticker(Sticker sticker) {
        Matrix matrix = new Matrix();
        // The sticker is centred first and then scaled about the view centre, so it stays centred.
        // In a 1080x1920 view with both divisors 2, an 800x600 sticker gets min(540/800, 960/600)
        // = 0.675.
        matrix.postTranslate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
        float scale = Math.min((float) getWidth() / widthDivisor / sticker.getWidth(),
                (float) getHeight() / heightDivisor / sticker.getHeight());
        // Only ever shrinks; a sticker already small enough keeps its own size.
        if (scale < 1) {
            matrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        }
        sticker.setMatrix(matrix);
        invalidate();
    }

    public Sticker getCurrentSticker() {
        return handlingSticker;
    }

    /** Leaves no sticker current, so no border and no icons are drawn. */
    public void disable() {
        handlingSticker = null;
        invalidate();
    }

    public void setLocked(boolean locked) {
        // Locking also makes onTouchEvent refuse touches, and the redraw removes the border and
        // icons.
        this.locked = locked;
        invalidate();
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setwidth(int divisor) {
        // The divisor takes effect only for stickers placed afterwards; stickers already placed
        // keep their matrices.
        widthDivisor = divisor;
    }

    public void setheight(int divisor) {
        heightDivisor = divisor;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        onStickerOperationListener = listener;
    }

    public OnStickerOperationListener getOnStickerOperationListener() {
        return onStickerOperationListener;
    }
}
