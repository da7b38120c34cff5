/*
 * Drives StickerView with synthetic touches on a 320x400 view inside a bare Activity. setUp
 * installs a listener that records each callback as a word in events, so tests compare callback
 * order as a string such as "[added, touch, dragFinished]". addText sizes a TextSticker and adds
 * it, and drag sends DOWN, two MOVEs and UP through Flow.touch.
 */
package s.hd_live_wallpaper.independence_day_photo_frames.stickerView_New;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import s.hd_live_wallpaper.independence_day_photo_frames.Flow;
import s.hd_live_wallpaper.independence_day_photo_frames.TestUtil;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerViewTest {
    private Activity activity;
    private StickerView view;
    /**
     * Tests clear this before the gesture they check, so the "added" from addText does not show
     * up.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        view = new StickerView(activity, null);
        root.addView(view, new FrameLayout.LayoutParams(320, 400));
        activity.setContentView(root, new ViewGroup.LayoutParams(320, 400));
        // The tests expect a new sticker at the view's centre (160, 200), which needs the laid-out
        // size, so nothing is added until the width is 320.
        TestUtil.waitFor("layout", () -> view.getWidth() == 320);
        view.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            public void onStickerAdded(@NonNull Sticker s) { events.add("added"); }
            public void onStickerClicked(@NonNull Sticker s) { events.add("clicked"); }
            public void onStickerDeleted(@NonNull Sticker s) { events.add("deleted"); }
            public void onStickerDragFinished(@NonNull Sticker s) { events.add("dragFinished"); }
            public void onStickerZoomFinished(@NonNull Sticker s) { events.add("zoomFinished"); }
            public void onStickerFlipped(@NonNull Sticker s) { events.add("flipped"); }
            public void onStickerDoubleTapped(@NonNull Sticker s) { events.add("doubleTapped"); }
            public void OnStickerTouch(@NonNull Sticker s) { events.add("touch"); }
        });
    }

    private TextSticker addText(String text) {
        TextSticker sticker = new TextSticker(activity);
        sticker.setText(text);
        sticker.resizeText();
        view.addSticker(sticker);
        return sticker;
    }

    private void drag(float fromX, float fromY, float toX, float toY) {
        // Only DOWN must be consumed; false means no sticker or icon was hit. The middle MOVE
        // gives an intermediate step, e.g. (180, 230) when going from (160, 200) to (200, 260).
        assertTrue(Flow.touch(view, MotionEvent.ACTION_DOWN, fromX, fromY));
        Flow.touch(view, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2);
        Flow.touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        Flow.touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    @Test
    public void addedStickerIsCentredCurrentAndDraggable() {
        TextSticker sticker = addText("Hello");
        assertEquals("[added]", events.toString());
        assertSame(sticker, view.getCurrentSticker());
        PointF center = sticker.getMappedCenterPoint();
        assertEquals(160, center.x, 1);
        assertEquals(200, center.y, 1);

        // The move is (40, 60), so the centre goes from (160, 200) to (200, 260); since the
        // pointer moved, UP reports dragFinished, not clicked.
        drag(160, 200, 200, 260);
        assertEquals("[added, touch, dragFinished]", events.toString());
        center = sticker.getMappedCenterPoint();
        assertEquals(200, center.x, 1);
        assertEquals(260, center.y, 1);
    }

    @Test
    public void tapReportsClickAndEmptySpaceIsNotConsumed() {
        addText("Hello");
        events.clear();
        // With no movement between DOWN and UP, the sticker reports touch and then clicked.
        Flow.touch(view, MotionEvent.ACTION_DOWN, 160, 200);
        Flow.touch(view, MotionEvent.ACTION_UP, 160, 200);
        assertEquals("[touch, clicked]", events.toString());

        // (10, 10) lies outside the centred sticker, so DOWN is not consumed.
        assertFalse(Flow.touch(view, MotionEvent.ACTION_DOWN, 10, 10));
    }

    @Test
    public void zoomIconScalesAboutTheCentreAndDeleteIconRemoves() {
        TextSticker sticker = addText("Hello");
        float[] corners = sticker.getMappedCorners();
        float width = corners[2] - corners[0];
        events.clear();
        // Dragging the right-bottom zoom icon twice as far from the centre doubles the size.
        float cornerX = corners[6], cornerY = corners[7];
        // For a corner at (200, 220), the target is (240, 240), twice as far from the centre (160,
        // 200). The icon grab reports only zoomFinished, with no touch, and the centre stays put.
        drag(cornerX, cornerY, 160 + 2 * (cornerX - 160), 200 + 2 * (cornerY - 200));
        assertEquals("[zoomFinished]", events.toString());
        float[] zoomed = sticker.getMappedCorners();
        assertEquals(2 * width, zoomed[2] - zoomed[0], 1);
        assertEquals(160, sticker.getMappedCenterPoint().x, 1);

        events.clear();
        // The top-left corner holds the delete icon; after deleting, touching the old centre is
        // not consumed because no sticker is left.
        Flow.touch(view, MotionEvent.ACTION_DOWN, zoomed[0], zoomed[1]);
        Flow.touch(view, MotionEvent.ACTION_UP, zoomed[0], zoomed[1]);
        assertEquals("[deleted]", events.toString());
        assertNull(view.getCurrentSticker());
        assertFalse(Flow.touch(view, MotionEvent.ACTION_DOWN, 160, 200));
    }

    @Test
    public void lockedViewIgnoresTouches() {
        TextSticker sticker = addText("Hello");
        // While locked, DOWN returns false, no callback fires and the sticker stays at x = 160.
        view.setLocked(true);
        events.clear();
        assertFalse(Flow.touch(view, MotionEvent.ACTION_DOWN, 160, 200));
        Flow.touch(view, MotionEvent.ACTION_MOVE, 220, 260);
        Flow.touch(view, MotionEvent.ACTION_UP, 220, 260);
        assertTrue(events.isEmpty());
        assertEquals(160, sticker.getMappedCenterPoint().x, 1);
    }

    @Test
    public void resizeTextShrinksLongTextAndEllipsizesWhatDoesNotFit() {
        TextSticker shortText = new TextSticker(activity).setText("Hi");
        shortText.resizeText();
        TextSticker longText = new TextSticker(activity).setText(repeat("Independence ", 4));
        longText.resizeText();
        // The longer text ends up smaller than "Hi" but still fits, so its text is unchanged.
        assertTrue(textSize(longText) < textSize(shortText));
        assertEquals(repeat("Independence ", 4), longText.getText().toString());

        // Two hundred repetitions cannot fit even at the minimum size, so the size stops at
        // getMinTextSizePixels and the text is cut short, ending with an ellipsis.
        TextSticker tooLong = new TextSticker(activity).setText(repeat("Independence ", 200));
        tooLong.resizeText();
        assertEquals(tooLong.getMinTextSizePixels(), textSize(tooLong), 0.01);
        String shown = tooLong.getText().toString();
        assertTrue(shown, shown.endsWith("\u2026"));
        assertTrue(shown.length() < repeat("Independence ", 200).length());

        // Empty text leaves resizeText early, with no layout built; the view still draws.
        TextSticker empty = new TextSticker(activity).setText("");
        empty.resizeText();
        view.addSticker(empty);
        view.draw(new Canvas(Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888)));
    }

    /**
     * Plain concatenation; n = 0 gives an empty string.
     */
    private static String repeat(String s, int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(s);
        }
        return b.toString();
    }

    /**
     * TestUtil.paintOf reads the private textPaint field by reflection, so if that field is
     * renamed, every call here fails with an AssertionError.
     */
    private static float textSize(TextSticker sticker) {
        return TestUtil.paintOf(sticker).getTextSize();
    }
}
