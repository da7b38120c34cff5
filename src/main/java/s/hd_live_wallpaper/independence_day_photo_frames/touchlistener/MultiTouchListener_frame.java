/*
 * Turns touches on a view into dragging, scaling and rotation of that view. onTouch keeps gesture
 * state across calls. lastX and lastY hold the drag finger's previous point, and the start fields
 * freeze the two-finger distance, the angle, and the view's scale and rotation at the moment the
 * second finger lands. A move with the pinch flag set derives absolute scale and rotation from
 * that snapshot; a move without it adds the finger's step to the translation. Lifting one of two
 * fingers re-seeds the drag point so the view does not jump. Every point is mapped through
 * pointInParent before use.
 */
package s.hd_live_wallpaper.independence_day_photo_frames.touchlistener;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the photo under the frame: one finger drags the view, two fingers scale and rotate it.
 * Touch points are taken in the parent's coordinates, so the view's own movement does not feed
 * back into the gesture.
 */
public class MultiTouchListener_frame implements View.OnTouchListener {
    /**
     * Previous point of the dragging finger. It is set on down and on pointer-up, and advanced on
     * each drag move.
     */
    private float lastX, lastY;
    /**
     * Snapshot taken when the second finger lands. Moves are measured against it, not against the
     * previous move, so each move sets scale and rotation outright instead of adding per-move
     * steps.
     */
    private float startDistance, startAngle, startScale, startRotation;
    /**
     * While true, a move is read as scale and rotate and never as a drag.
     */
    private boolean pinching;

    public MultiTouchListener_frame(Context context) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture always starts as a drag.
                pinching = false;
                rememberPoint(view, event, 0);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch. A third finger landing leaves the
                // snapshot alone, and moves keep using pointers 0 and 1.
                if (event.getPointerCount() == 2) {
                    float[] a = pointInParent(view, event, 0), b = pointInParent(view, event, 1);
                    // Example: fingers at (100,100) and (140,100) give distance 40 and angle 0.
                    startDistance = (float) Math.hypot(b[0] - a[0], b[1] - a[1]);
                    startAngle = angle(a, b);
                    // scaleX stands for both axes, because moves always set X and Y to the same
                    // value.
                    startScale = view.getScaleX();
                    startRotation = view.getRotation();
                    pinching = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // If the pinch flag is set but fewer than two pointers remain, the move falls into
                // neither branch and is ignored.
                if (pinching && event.getPointerCount() >= 2) {
                    float[] a = pointInParent(view, event, 0), b = pointInParent(view, event, 1);
                    // A zero start distance (both fingers on one point) would divide by zero, so
                    // scale is left as is and only rotation applies.
                    if (startDistance > 0) {
                        // Example: start distance 40 at scale 1, fingers now 80 apart, gives scale
                        // 1 × 80 / 40 = 2.
                        float scale = startScale * (float) Math.hypot(b[0] - a[0], b[1] - a[1]) / startDistance;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                    // Example: start angle 0, second finger now straight below the first, atan2
                    // gives 90, so rotation grows by 90 degrees.
                    view.setRotation(startRotation + angle(a, b) - startAngle);
                } else if (!pinching) {
                    float[] p = pointInParent(view, event, 0);
                    // Adding the step since the last point keeps whatever offset the view already
                    // had.
                    view.setTranslationX(view.getTranslationX() + p[0] - lastX);
                    view.setTranslationY(view.getTranslationY() + p[1] - lastY);
                    lastX = p[0];
                    lastY = p[1];
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays carries on dragging from where it is.
                if (event.getPointerCount() == 2) {
                    pinching = false;
                    // getActionIndex is the finger being lifted. Whichever of indexes 0 and 1 it
                    // is not becomes the drag anchor.
                    rememberPoint(view, event, event.getActionIndex() == 0 ? 1 : 0);
                }
                break;
            default:
                break;
        }
        // Returning true, even for ignored actions, keeps the rest of the gesture's events coming
        // to this listener.
        return true;
    }

    private void rememberPoint(View view, MotionEvent event, int index) {
        float[] p = pointInParent(view, event, index);
        lastX = p[0];
        lastY = p[1];
    }

    /**
     * The view's matrix holds its translation, scale and rotation, so the mapped point is measured
     * from the view's untransformed place in the parent. Left and top are not included, but they
     * stay fixed during a gesture, so differences and angles are unaffected.
     */
    private static float[] pointInParent(View view, MotionEvent event, int index) {
        float[] point = {event.getX(index), event.getY(index)};
        view.getMatrix().mapPoints(point);
        return point;
    }

    /**
     * Degrees in screen coordinates, where y grows downward, so a clockwise turn comes out
     * positive, as View rotation expects.
     */
    private static float angle(float[] a, float[] b) {
        return (float) Math.toDegrees(Math.atan2(b[1] - a[1], b[0] - a[0]));
    }
}
