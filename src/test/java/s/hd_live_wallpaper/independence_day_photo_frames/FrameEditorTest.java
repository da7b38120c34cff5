/*
 * Drives the photo-frame part of the app under Robolectric the way a user and the system would.
 * Each test starts FrontActivity, walks to the frame list and into FramesActivity through Flow,
 * and then acts only by clicks, touches and activity results. The helpers pickAndCrop, enterText,
 * addStickerFromEditor and stroke each run one editor feature through its whole screen-to-screen
 * path and leave the editor ready for the next step. The checks read pixels from decoded
 * resources, the editor's ImageViews and the saved JPEG to prove that the right picture reached
 * the screen or the file. Tests that call Flow.goOffline do so before the screen under test is
 * built, and then expect the offline adapter class.
 */
package s.hd_live_wallpaper.independence_day_photo_frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.BitmapShader;
import android.graphics.LinearGradient;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.SeekBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import s.hd_live_wallpaper.independence_day_photo_frames.Frames.FramesActivity;
import s.hd_live_wallpaper.independence_day_photo_frames.Frames.FramesSelection;
import s.hd_live_wallpaper.independence_day_photo_frames.Frames.RecyclerAdapterFrames_Offline;
import s.hd_live_wallpaper.independence_day_photo_frames.Frames.RecyclerAdapterFrames_Online;
import s.hd_live_wallpaper.independence_day_photo_frames.stickerView_New.DrawableSticker;
import s.hd_live_wallpaper.independence_day_photo_frames.stickerView_New.StickerView;
import s.hd_live_wallpaper.independence_day_photo_frames.stickerView_New.TextSticker;
import s.hd_live_wallpaper.independence_day_photo_frames.stickers_activity.RecyclerAdapterStickers_Online;
import s.hd_live_wallpaper.independence_day_photo_frames.stickers_activity.StckersAdapter_recycler;
import s.hd_live_wallpaper.independence_day_photo_frames.stickers_activity.Sticker_Selection;

/**
 * Native graphics mode makes BitmapFactory decoding and Canvas drawing produce real pixels, and
 * every colour comparison in this class depends on that.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameEditorTest {

    /**
     * Each call builds a new FrontActivity, so no screen state carries over from an earlier call
     * within a test.
     */
    static FramesSelection openFrameList() {
        FrontActivity front = Flow.open(FrontActivity.class, new Intent(RuntimeEnvironment.getApplication(), FrontActivity.class));
        front.findViewById(R.id.photo_frames).performClick();
        // Flow.next fails the test unless the photo-frames tap started FramesSelection.
        return Flow.next(front, FramesSelection.class);
    }

    /** Opens the frame editor from the frame list at the frame of the given row. */
    static FramesActivity openEditor(int row, int imageId) {
        FramesSelection list = openFrameList();
        RecyclerView grid = (RecyclerView) list.findViewById(R.id.cakes_recycler);
        // `row` is an adapter position, and `imageId` is the clickable view inside that row. The
        // online grid's rows use R.id.image_view and the offline grid's rows use R.id.imageview,
        // so the caller must pass the id that matches the adapter in use.
        Flow.row(grid, row).findViewById(imageId).performClick();
        return Flow.next(list, FramesActivity.class);
    }

    /** The colour the frame picture has at its outer edge. */
    static int frameColour(int frame) {
        Bitmap bitmap = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), Resource_Class.square_frames[frame]);
        // Pixel (1, 1) serves as the frame's fingerprint. shownFrameColour reads the same point,
        // so equal values mean the editor shows this frame.
        return bitmap.getPixel(1, 1);
    }

    static int shownFrameColour(FramesActivity editor) {
        ImageView frame = (ImageView) editor.findViewById(R.id.frame_iv);
        // TestUtil.bitmapOf takes the bitmap that frame_iv currently displays. Its (1, 1) pixel is
        // compared against frameColour.
        return TestUtil.bitmapOf(frame).getPixel(1, 1);
    }

    @Test
    public void frameListOnlineHasAdSlotsAndOpensTheTappedFrame() {
        FramesSelection list = openFrameList();
        RecyclerView grid = (RecyclerView) list.findViewById(R.id.cakes_recycler);
        assertTrue(grid.getAdapter() instanceof RecyclerAdapterFrames_Online);
        // With connectivity on, the grid holds 23 items: 20 frames plus the ad slots at positions
        // 6, 13 and 20, which have view type 1 and a visible lltt view.
        assertEquals(23, grid.getAdapter().getItemCount());
        for (int slot : new int[]{6, 13, 20}) {
            assertEquals(1, grid.getAdapter().getItemViewType(slot));
            assertEquals(View.VISIBLE, Flow.row(grid, slot).findViewById(R.id.lltt).getVisibility());
        }
        // Row 8 comes after the first ad slot: it is frame 7.
        Flow.row(grid, 8).findViewById(R.id.image_view).performClick();
        FramesActivity editor = Flow.next(list, FramesActivity.class);
        // The "position" extra carries the frame index, 7, rather than the adapter row, 8. So the
        // ad slots are already subtracted before the editor is started.
        assertEquals(7, editor.getIntent().getIntExtra("position", -1));
        assertEquals(frameColour(7), shownFrameColour(editor));

        // Back on the list finishes it straight away, with nothing in between such as a
        // confirmation.
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }

    @Test
    public void frameListOfflineIsThePlainGrid() {
        // Going offline before the list is built makes FramesSelection choose
        // RecyclerAdapterFrames_Offline.
        Flow.goOffline();
        FramesSelection list = openFrameList();
        RecyclerView grid = (RecyclerView) list.findViewById(R.id.cakes_recycler);
        assertTrue(grid.getAdapter() instanceof RecyclerAdapterFrames_Offline);
        // The offline grid has 20 items and no ad slots. Row 8 is therefore frame 8 itself, unlike
        // the online case, where row 8 is frame 7.
        assertEquals(20, grid.getAdapter().getItemCount());
        Flow.row(grid, 8).findViewById(R.id.imageview).performClick();
        FramesActivity editor = Flow.next(list, FramesActivity.class);
        assertEquals(frameColour(8), shownFrameColour(editor));
    }

    @Test
    public void theFramesStripChangesTheFrame() {
        FramesActivity editor = openEditor(0, R.id.image_view);
        // Tapping the frames tab shows frames_layout. Flow.idle lets the tab's animation finish
        // before its visibility is checked.
        editor.findViewById(R.id.frames_layout_touch).performClick();
        Flow.idle();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.frames_layout).getVisibility());
        RecyclerView strip = (RecyclerView) editor.findViewById(R.id.frames_recycler);
        // In the editor's strip, the row index is the frame index: tapping row 5 must show frame
        // 5.
        Flow.row(strip, 5).findViewById(R.id.button_image).performClick();
        Flow.idle();
        assertEquals(frameColour(5), shownFrameColour(editor));
        // Done closes the strip and keeps the frame.
        editor.findViewById(R.id.done_main).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.frames_layout).getVisibility());
        // Closing the strip with Done must keep the frame chosen from it, not go back to frame 0.
        assertEquals(frameColour(5), shownFrameColour(editor));
    }

    static Uri writePhoto(String name, int color) throws Exception {
        // Writes a 120 by 80 picture in `color` into the app's cache directory and returns its
        // file Uri. The tests expect that colour at its centre, (60, 40).
        return Uri.fromFile(TestUtil.writePicture(new File(RuntimeEnvironment.getApplication().getCacheDir(), name), 120, 80, color));
    }

    /** Image tab, the picker answering with the photo, then the crop screen's Done. */
    static void pickAndCrop(FramesActivity editor, Uri photo) {
        editor.findViewById(R.id.image_layout_touch).performClick();
        // The image tab starts Pick_Image for a result under request code 1000.
        Pick_Image pick = Flow.nextForResult(editor, Pick_Image.class, 1000);
        Intent chooser = shadowOf(pick).getNextStartedActivityForResult().intent;
        // Pick_Image in turn starts a chooser for a result. The chooser's answer is RESULT_OK with
        // the photo Uri as data, as a gallery app would send.
        shadowOf(pick).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
        // Pick_Image's own result is only delivered to the editor here. The editor then starts
        // Crop_Activity under request code 2000, with "type" set to "free".
        Flow.returnResult(editor, pick);
        Crop_Activity crop = Flow.nextForResult(editor, Crop_Activity.class, 2000);
        assertEquals("free", crop.getIntent().getStringExtra("type"));
        crop.findViewById(R.id.crop_done).performClick();
        // Crop's Done result goes back to the editor, which puts the cropped photo into R.id.iv.
        // The caller must handle the tip dialog that may follow.
        Flow.returnResult(editor, crop);
    }

    @Test
    public void thePickedAndCroppedPhotoLiesUnderTheFrame() throws Exception {
        FramesActivity editor = openEditor(0, R.id.image_view);
        // The storage permission asked for at the start comes back interrupted: empty arrays.
        editor.onRequestPermissionsResult(5, new String[0], new int[0]);
        pickAndCrop(editor, writePhoto("photo.png", Color.MAGENTA));
        ImageView photo = (ImageView) editor.findViewById(R.id.iv);
        Bitmap shown = TestUtil.bitmapOf(photo);
        // Pressing Done straight away keeps the full 120-pixel width of the written photo.
        assertEquals(120, shown.getWidth());
        assertEquals(Color.MAGENTA, shown.getPixel(60, 40));

        // After the first crop, the editor shows a tip dialog containing dialog_gif. Ticking
        // dont_show_checkbox before OK is what suppresses the tip on later crops.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertNotNull(tip.findViewById(R.id.dialog_gif));
        ((CheckBox) tip.findViewById(R.id.dont_show_checkbox)).setChecked(true);
        tip.findViewById(R.id.ok_dialog).performClick();
        assertFalse(tip.isShowing());

        // The photo follows a finger moving (+60, +30) in six steps; each event is in the photo's
        // own coordinates, as far as it has moved.
        Flow.touch(photo, MotionEvent.ACTION_DOWN, 50, 50);
        for (int i = 1; i <= 6; i++) {
            // The finger's screen position at step i is (50 + 10i, 50 + 5i). Subtracting the
            // current translation turns it into view coordinates. If the view keeps up, every move
            // arrives as (60, 55): at i = 2 the translation is already (10, 5), and 70 - 10 = 60,
            // 60 - 5 = 55.
            Flow.touch(photo, MotionEvent.ACTION_MOVE, 50 + 10 * i - photo.getTranslationX(), 50 + 5 * i - photo.getTranslationY());
        }
        // After six steps the translation adds up to (60, 30). This holds only if every move
        // shifted the view by exactly the finger's step.
        assertEquals(60, photo.getTranslationX(), 0.01);
        assertEquals(30, photo.getTranslationY(), 0.01);

        // With "don't show" ticked, the next crop brings no tip.
        pickAndCrop(editor, writePhoto("second.png", Color.CYAN));
        assertEquals(Color.CYAN, TestUtil.bitmapOf(photo).getPixel(60, 40));
        // Comparing by identity shows that no new dialog was shown, because the latest one is
        // still the first tip.
        assertTrue(ShadowDialog.getLatestDialog() == tip);
    }

    /** Text tab: the dialog opens once the tab's animation ends; Done with this text. */
    static Dialog enterText(FramesActivity editor, String text) {
        // The tab's click starts an animation, and the dialog appears only after Flow.idle lets it
        // end.
        editor.findViewById(R.id.text_layout_touch).performClick();
        Flow.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.edittext_dialog)).setText(text);
        dialog.findViewById(R.id.donetext_button).performClick();
        Flow.idle();
        // The dialog is returned still open or closed so the caller can check which. Empty text
        // leaves it open.
        return dialog;
    }

    @Test
    public void textIsRefusedEmptyThenAddedAndStyled() {
        FramesActivity editor = openEditor(0, R.id.image_view);
        Dialog dialog = enterText(editor, "");
        // Empty text gives this toast and keeps the dialog open for another try.
        assertEquals("Please Enter Text..", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.edittext_dialog)).setText("Jai Hind");
        dialog.findViewById(R.id.donetext_button).performClick();
        Flow.idle();
        assertFalse(dialog.isShowing());
        StickerView textView = (StickerView) editor.findViewById(R.id.sticker_view);
        // The new text becomes the current sticker of sticker_view, and the text_changes panel
        // appears for styling it.
        TextSticker sticker = (TextSticker) textView.getCurrentSticker();
        assertEquals("Jai Hind", sticker.getText().toString());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.text_changes).getVisibility());
        // The checks below read this one TextPaint after every action, so each style change must
        // land on the same paint object.
        TextPaint paint = TestUtil.paintOf(sticker);

        // Font: the tapped row is highlighted and its typeface applied.
        Typeface before = paint.getTypeface();
        RecyclerView fonts = (RecyclerView) editor.findViewById(R.id.text_font_recycler);
        Flow.row(fonts, 3).findViewById(R.id.effect_text).performClick();
        Flow.idle();
        // Comparing by reference catches any change of Typeface object, without depending on which
        // font row 3 holds.
        assertTrue(paint.getTypeface() != before);
        assertNotNull(Flow.row(fonts, 3).findViewById(R.id.effect_text).getBackground());
        // Only the tapped row carries a background: row 3 has one and row 0 has none.
        assertNull(Flow.row(fonts, 0).findViewById(R.id.effect_text).getBackground());

        // Colour: the far end of the colour bar is the last seed, white.
        editor.findViewById(R.id.color).performClick();
        Flow.idle();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.text_color_layout).getVisibility());
        View bar = editor.findViewById(R.id.preview_textcolor);
        // Touching one pixel in from the bar's right end, at a quarter of its height, picks the
        // last colour, white.
        Flow.touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, bar.getHeight() / 4f);
        Spanned coloured = (Spanned) sticker.getText();
        ForegroundColorSpan[] spans = coloured.getSpans(0, coloured.length(), ForegroundColorSpan.class);
        // The colour is applied as one ForegroundColorSpan per character, so "Jai Hind" gets 8
        // spans, counting the space.
        assertEquals("Jai Hind".length(), spans.length);
        assertEquals(Color.WHITE, spans[0].getForegroundColor());

        editor.findViewById(R.id.text_multi_col).performClick();
        Spanned multi = (Spanned) sticker.getText();
        // Multi-colour also gives one span per character, 8 in all.
        assertEquals("Jai Hind".length(), multi.getSpans(0, multi.length(), ForegroundColorSpan.class).length);
        editor.findViewById(R.id.text_multi_gradient).performClick();
        // The gradient option sets a LinearGradient shader on the paint instead of adding spans.
        assertTrue(paint.getShader() instanceof LinearGradient);

        // Shadow: blur from its bar, colour from the shadow colour bar.
        editor.findViewById(R.id.shadow).performClick();
        Flow.idle();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.text_shadow_layout).getVisibility());
        ((SeekBar) editor.findViewById(R.id.shadow_x)).setProgress(15);
        ((SeekBar) editor.findViewById(R.id.shadow_intencity)).setProgress(6);
        // Intensity progress 6 gives a shadow radius of 6.
        assertEquals(6, paint.getShadowLayerRadius(), 0.01);
        // Progress 15 on shadow_x is expected to give a shadow offset dx of 5.
        assertEquals(5, paint.getShadowLayerDx(), 0.01);
        View shadowBar = editor.findViewById(R.id.text_color_shadow);
        // As on the text colour bar, the far right end of the shadow colour bar is white.
        Flow.touch(shadowBar, MotionEvent.ACTION_DOWN, shadowBar.getWidth() - 1, shadowBar.getHeight() / 2f);
        assertEquals(Color.WHITE, paint.getShadowLayerColor());

        // Texture: a tap on a texture of the wood set fills the text with it.
        editor.findViewById(R.id.shaders).performClick();
        Flow.idle();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.shaders_recycler_layout).getVisibility());
        RecyclerView textures = (RecyclerView) editor.findViewById(R.id.shaders_recycler);
        Flow.row(textures, 2).findViewById(R.id.iv_recycle).performClick();
        // A texture row from the default set fills the text with a BitmapShader.
        assertTrue(paint.getShader() instanceof BitmapShader);
        editor.findViewById(R.id.wood).performClick();
        Flow.idle();
        // Tapping the wood tab selects it and deselects candy, so only one texture set is marked
        // at a time.
        assertTrue(editor.findViewById(R.id.wood).isSelected());
        assertFalse(editor.findViewById(R.id.candy).isSelected());
        Flow.row(textures, 1).findViewById(R.id.iv_recycle).performClick();
        assertTrue(paint.getShader() instanceof BitmapShader);

        // Done closes the panel and brings the tabs back.
        editor.findViewById(R.id.done_main).performClick();
        // Done hides the text panel and shows the tab bar rb again.
        assertEquals(View.GONE, editor.findViewById(R.id.text_changes).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.rb).getVisibility());
    }

    static int centreColour(Bitmap bitmap) {
        // For the 120 by 80 photo, this reads pixel (60, 40).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static int stickerColour(int sticker) {
        // Decodes the sticker's own resource from Resource_Class.independence_stickers, to compare
        // against what the editor holds.
        return centreColour(BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(),
                Resource_Class.independence_stickers[sticker]));
    }

    static void addStickerFromEditor(FramesActivity editor, int row, int imageId, Class<?> adapterClass) {
        // The stickers tab starts Sticker_Selection for a result under request code 1, with "from"
        // set to "frames".
        editor.findViewById(R.id.stickers_layout_touch).performClick();
        Flow.idle();
        Sticker_Selection picker = Flow.nextForResult(editor, Sticker_Selection.class, 1);
        assertEquals("frames", picker.getIntent().getStringExtra("from"));
        RecyclerView grid = (RecyclerView) picker.findViewById(R.id.stickers_recycler);
        // `adapterClass` pins down whether the picker built its online or offline grid, which
        // depends on connectivity when the picker opens.
        assertTrue(adapterClass.isInstance(grid.getAdapter()));
        Flow.row(grid, row).findViewById(imageId).performClick();
        // A tap on a sticker finishes the picker by itself, and its result is then handed back to
        // the editor.
        assertTrue(picker.isFinishing());
        Flow.returnResult(editor, picker);
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void aStickerChosenOnlineOrOfflineLandsOnThePicture() {
        FramesActivity editor = openEditor(0, R.id.image_view);
        addStickerFromEditor(editor, 3, R.id.image_view, RecyclerAdapterStickers_Online.class);
        StickerView stickers = (StickerView) editor.findViewById(R.id.sticker_view2);
        DrawableSticker online = (DrawableSticker) stickers.getCurrentSticker();
        // The sticker's drawable is expected to be a BitmapDrawable, so its bitmap can be compared
        // pixel by pixel.
        Bitmap picture = ((android.graphics.drawable.BitmapDrawable) online.getDrawable()).getBitmap();
        assertEquals(stickerColour(3), centreColour(picture));
        // Drawn at the picture's own size on a 480-dpi screen too.
        assertEquals(picture.getWidth(), online.getWidth());

        // The same editor now opens a new picker, which builds StckersAdapter_recycler because it
        // is created after going offline.
        Flow.goOffline();
        addStickerFromEditor(editor, 4, R.id.image_view, StckersAdapter_recycler.class);
        DrawableSticker offline = (DrawableSticker) stickers.getCurrentSticker();
        // The second sticker is a new object, so adding a sticker does not replace the first one.
        assertTrue(offline != online);
        assertEquals(stickerColour(4), centreColour(((android.graphics.drawable.BitmapDrawable) offline.getDrawable()).getBitmap()));
    }

    static int countNear(Bitmap bitmap, int colour) {
        int count = 0;
        // Samples every second pixel in both directions, a quarter of the bitmap.
        for (int x = 0; x < bitmap.getWidth(); x += 2) {
            for (int y = 0; y < bitmap.getHeight(); y += 2) {
                // A pixel counts only if it is nearly opaque, with alpha above 200, and
                // TestUtil.near accepts it against `colour` at tolerance 10.
                if (Color.alpha(bitmap.getPixel(x, y)) > 200 && TestUtil.near(bitmap.getPixel(x, y), colour, 10)) {
                    count++;
                }
            }
        }
        return count;
    }

    /** One finger stroke over the drop view, the screen drawn between events as a display would. */
    static Bitmap stroke(FramesActivity editor, View drop, int fromX, int fromY) {
        Flow.drawScreen(editor);
        Flow.touch(drop, MotionEvent.ACTION_DOWN, fromX, fromY);
        // Ten moves of (15, 10) each. From (40, 40), the stroke ends at (190, 140).
        for (int i = 1; i <= 10; i++) {
            Flow.drawScreen(editor);
            Flow.touch(drop, MotionEvent.ACTION_MOVE, fromX + 15 * i, fromY + 10 * i);
        }
        Flow.touch(drop, MotionEvent.ACTION_UP, fromX + 150, fromY + 100);
        Flow.idle();
        // Returns whatever dots_iv shows after the stroke. Later steps compare these bitmaps by
        // identity.
        return TestUtil.bitmapOf((ImageView) editor.findViewById(R.id.dots_iv));
    }

    @Test
    public void dotsPaintTheChosenStyleWithUndoRedoAndStyleZeroClears() {
        FramesActivity editor = openEditor(0, R.id.image_view);
        editor.findViewById(R.id.dots_layout_touch).performClick();
        Flow.idle();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.dots_layout).getVisibility());
        // Opening the dots tab also shows a tip dialog, which must be dismissed with its ok button
        // before painting.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        tip.findViewById(R.id.ok).performClick();

        // Style 5 paints dots[11].
        RecyclerView styles = (RecyclerView) editor.findViewById(R.id.dots_recycler);
        Flow.row(styles, 5).findViewById(R.id.button_image).performClick();
        Flow.idle();
        int dotColour = centreColour(BitmapFactory.decodeResource(editor.getResources(), Resource_Class.dots[11]));
        android.view.ViewGroup layer = (android.view.ViewGroup) editor.findViewById(R.id.dots_layout_view);
        // Strokes go straight to the first child of dots_layout_view, the view that receives the
        // finger.
        View drop = layer.getChildAt(0);
        Bitmap strokeA = stroke(editor, drop, 40, 40);
        // More than 20 sampled pixels of the dot's colour means the stroke painted with style 5's
        // picture.
        assertTrue(countNear(strokeA, dotColour) > 20);

        // Undo is pressed by a finger at its place in the toolbar, which no panel covers.
        ImageView dots = (ImageView) editor.findViewById(R.id.dots_iv);
        View undo = editor.findViewById(R.id.art_undo), redo = editor.findViewById(R.id.art_redo);
        Flow.tapOnScreen(editor, undo);
        // Undoing the only stroke leaves dots_iv with no bitmap.
        assertNull(TestUtil.bitmapOf(dots));
        redo.performClick();
        // Redo restores the very same Bitmap object as stroke A, not a repaint of it.
        assertTrue(TestUtil.bitmapOf(dots) == strokeA);

        // A new stroke after an undo replaces the undone one: undo then goes back to A.
        stroke(editor, drop, 60, 200);
        Flow.tapOnScreen(editor, undo);
        assertTrue(TestUtil.bitmapOf(dots) == strokeA);
        // Stroke C, drawn after the undo, takes B's place, so nothing is left to redo.
        stroke(editor, drop, 80, 150);
        assertFalse(redo.isEnabled());
        Flow.tapOnScreen(editor, undo);
        assertTrue(TestUtil.bitmapOf(dots) == strokeA);

        // Style row 0 clears the painting. dots_iv shows nothing, and dots_bitmap is left with one
        // entry.
        Flow.row(styles, 0).findViewById(R.id.button_image).performClick();
        Flow.idle();
        assertNull(TestUtil.bitmapOf(dots));
        assertEquals(1, editor.dots_bitmap.size());
    }

    @Test
    public void saveWritesTheComposedPictureAndOpensPhotoShare() throws Exception {
        FramesActivity editor = openEditor(0, R.id.image_view);
        pickAndCrop(editor, writePhoto("photo.png", Color.MAGENTA));
        // The first crop's tip is dismissed so that done_main reaches the editor.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_dialog).performClick();
        editor.findViewById(R.id.done_main).performClick();
        // Saving starts PhotoShare with the saved file's path in the "path" extra.
        PhotoShare share = Flow.next(editor, PhotoShare.class);
        File saved = new File(share.getIntent().getStringExtra("path"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Independence Day Photo Frames"), saved.getParentFile());
        // Files are named "Photo", then digits, then ".jpg".
        assertTrue(saved.getName().matches("Photo\\d+\\.jpg"));
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        View tree = editor.findViewById(R.id.treelayout);
        assertEquals(tree.getWidth(), picture.getWidth());
        // The saved picture has exactly the size of treelayout, the view that holds the composed
        // frame, photo and layers.
        assertEquals(tree.getHeight(), picture.getHeight());
        // A tolerance of 12 allows for JPEG's lossy encoding. The corner shows frame 0, and the
        // centre shows the magenta photo under it.
        assertTrue(TestUtil.near(frameColour(0), picture.getPixel(2, 2), 12));
        assertTrue(TestUtil.near(Color.MAGENTA, centreColour(picture), 12));
    }
}
