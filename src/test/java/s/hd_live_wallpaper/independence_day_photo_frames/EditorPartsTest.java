/*
 * Robolectric tests of single editor pieces outside the full editing flow: ColorSeekBar,
 * MultiTouchListener_frame, Crop_Activity and Pick_Image. Touches are built by hand and dispatched
 * straight to the views, one finger through Flow.touch and two fingers through twoFingers. Native
 * graphics mode lets the crop test read real pixels from the result bitmap, and the activity tests
 * read results from the shadow.
 */
package s.hd_live_wallpaper.independence_day_photo_frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import s.hd_live_wallpaper.independence_day_photo_frames.touchlistener.MultiTouchListener_frame;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorPartsTest {

    /**
     * Builds a two-pointer event with ids 0 and 1 at the given points. After the coordinates come
     * metaState 0, buttonState 0, x and y precision 1, and deviceId, edgeFlags, source and flags
     * all 0.
     */
    private static MotionEvent twoFingers(int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = x0;
        coords[0].y = y0;
        coords[1].x = x1;
        coords[1].y = y1;
        // The same instant serves as down time and event time.
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void colorSeekBarReportsTheSeedColourUnderTheTouch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ColorSeekBar bar = new ColorSeekBar(activity, null);
        // Positions run from 0 to 100.
        bar.setMaxPosition(100);
        bar.setShowAlphaBar(true);
        bar.setThumbHeight(30);
        bar.setColorSeeds(R.array.material_colors);
        final List<int[]> reports = new ArrayList<>();
        bar.setOnColorChangeListener((position, alpha, color) -> reports.add(new int[]{position, alpha, color}));
        FrameLayout root = new FrameLayout(activity);
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
        TestUtil.waitFor("layout", () -> bar.getWidth() > 0);
        int[] seeds = activity.getResources().getIntArray(R.array.material_colors);
        // The thumb height of 30 dp converted to pixels.
        float thumb = 30 * activity.getResources().getDisplayMetrics().density;
        // Touches go half a thumb in from each end of the bar and three quarters of a thumb down,
        // inside the colour bar.
        float left = thumb / 2, right = bar.getWidth() - thumb / 2, y = thumb * 0.75f;

        Flow.touch(bar, MotionEvent.ACTION_DOWN, left, y);
        int[] report = reports.get(reports.size() - 1);
        assertEquals(0, report[0]);
        // Position 0 must report the first seed colour.
        assertEquals(seeds[0], report[2]);

        // The alpha bar below fades the same colour out.
        Flow.touch(bar, MotionEvent.ACTION_DOWN, right, y + thumb * 1.5f);
        report = reports.get(reports.size() - 1);
        assertEquals(255, report[1]);
        assertEquals(0, Color.alpha(report[2]));
    }

    @Test
    public void multiTouchListenerScalesAndRotatesWithTwoFingers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView photo = new ImageView(activity);
        FrameLayout root = new FrameLayout(activity);
        // A 200×200 view at the parent's origin.
        root.addView(photo, new FrameLayout.LayoutParams(200, 200));
        activity.setContentView(root);
        photo.setOnTouchListener(new MultiTouchListener_frame(activity));

        // The first finger lands at the view's centre.
        Flow.touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
        // Pointer index 1, shifted into the action's index bits, marks the second pointer as the
        // one landing. It lands at (140,100): 40 px away at angle 0.
        photo.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 140, 100));
        // The second finger goes twice as far away and a quarter turn round the first.
        photo.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 100, 100, 100, 180));
        // Distance going from 40 to 80 doubles the scale, and angle going from 0 to 90 is a
        // quarter turn. The view's matrix is still the identity while the points are mapped, so
        // local and parent points agree.
        assertEquals(2, photo.getScaleX(), 0.01);
        assertEquals(2, photo.getScaleY(), 0.01);
        // Rotation is allowed half a degree of rounding.
        assertEquals(90, photo.getRotation(), 0.5);
    }

    @Test
    public void cropActivityAnswersThePartUnderTheRectangle() throws Exception {
        // A 200×100 picture made with two colours; the asserts expect a 100×100 result that is
        // blue at both corners.
        File file = TestUtil.writePicture(new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "halves.png"), 200, 100, Color.RED, Color.BLUE);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), Crop_Activity.class);
        intent.putExtra("type", "free");
        intent.putExtra("imageuri", Uri.fromFile(file));
        ActivityController<Crop_Activity> controller = Robolectric.buildActivity(Crop_Activity.class, intent).setup();
        Crop_Activity crop = controller.get();
        CropView view = (CropView) crop.findViewById(R.id.crop_view);
        TestUtil.waitFor("layout", () -> view.getWidth() > 0);
        // The picture is fitted to the width: its left-top corner is the rectangle's.
        float scale = (float) view.getWidth() / 200;
        float top = (view.getHeight() - 100 * scale) / 2;
        // Presses at the rectangle's left-top corner, then drags 100 picture pixels to the right
        // before releasing.
        Flow.touch(view, MotionEvent.ACTION_DOWN, 0, top);
        Flow.touch(view, MotionEvent.ACTION_MOVE, 100 * scale, top);
        Flow.touch(view, MotionEvent.ACTION_UP, 100 * scale, top);
        crop.findViewById(R.id.crop_done).performClick();

        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The cropped bitmap is handed back through a static field, not in the result intent.
        Bitmap cropped = Crop_Activity.cropped_bitmap;
        assertEquals(100, cropped.getWidth());
        assertEquals(100, cropped.getHeight());
        assertEquals(Color.BLUE, cropped.getPixel(0, 0));
        assertEquals(Color.BLUE, cropped.getPixel(99, 99));
    }

    @Test
    public void cropActivityWithAnUnreadablePictureFinishesWithoutResult() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), Crop_Activity.class);
        intent.putExtra("type", "free");
        // A file path that cannot be read.
        intent.putExtra("imageuri", Uri.fromFile(new File("/nonexistent/picture.png")));
        Crop_Activity crop = Robolectric.buildActivity(Crop_Activity.class, intent).setup().get();
        // The activity must finish during setup with RESULT_CANCELED.
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
    }

    @Test
    public void pickImageAsksTheSystemPickerAndAnswersNothingOnCancel() {
        Pick_Image cancelled = Robolectric.buildActivity(Pick_Image.class).setup().get();
        ShadowActivity cancelledShadow = shadowOf(cancelled);
        // The content picker is wrapped in a chooser started for a result.
        Intent chooser = cancelledShadow.getNextStartedActivityForResult().intent;
        Intent picker = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        // Delivers a cancel for the chooser's request.
        cancelledShadow.receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, cancelledShadow.getResultCode());
        // A cancel answers with no data intent.
        assertNull(cancelledShadow.getResultIntent());
    }
}
