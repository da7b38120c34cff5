/*
 * Drives the greeting-card part of the app from FrontActivity's greetings button, using Flow for
 * every screen change. One test checks that the offline grid opens the tapped greeting and that
 * its picture appears in the drawn window. The other takes an online pick through adding a sticker
 * and saving, then checks the saved JPEG's folder, name, width and pixels. Colour fingerprints are
 * compared with FrameEditorTest's helpers.
 */
package s.hd_live_wallpaper.independence_day_photo_frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import s.hd_live_wallpaper.independence_day_photo_frames.Greetings.GreetingsActivity;
import s.hd_live_wallpaper.independence_day_photo_frames.Greetings.Greetings_Selection;
import s.hd_live_wallpaper.independence_day_photo_frames.Greetings.RecyclerAdapterGreetings_Offline;
import s.hd_live_wallpaper.independence_day_photo_frames.Greetings.RecyclerAdapterGreetings_Online;
import s.hd_live_wallpaper.independence_day_photo_frames.stickerView_New.StickerView;
import s.hd_live_wallpaper.independence_day_photo_frames.stickers_activity.Sticker_Selection;

/**
 * Native graphics gives real pixels for the decoding and drawing checks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GreetingsTest {

    static Greetings_Selection openGreetingList() {
        FrontActivity front = Flow.open(FrontActivity.class, new Intent(RuntimeEnvironment.getApplication(), FrontActivity.class));
        front.findViewById(R.id.greetings).performClick();
        return Flow.next(front, Greetings_Selection.class);
    }

    static int greetingColour(int greeting) {
        Bitmap bitmap = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), Resource_Class.greetings[greeting]);
        // Pixel (1, 1) of the greeting's resource is its fingerprint.
        return bitmap.getPixel(1, 1);
    }

    @Test
    public void offlineGridOpensTheTappedGreeting() {
        Flow.goOffline();
        Greetings_Selection list = openGreetingList();
        RecyclerView grid = (RecyclerView) list.findViewById(R.id.cakes_recycler);
        assertTrue(grid.getAdapter() instanceof RecyclerAdapterGreetings_Offline);
        // Offline rows use R.id.imageview, and with no ad slots row 2 is greeting 2.
        Flow.row(grid, 2).findViewById(R.id.imageview).performClick();
        GreetingsActivity card = Flow.next(list, GreetingsActivity.class);
        assertEquals(2, card.getIntent().getIntExtra("position", -1));
        Bitmap shown = Flow.drawScreen(card);
        View image = card.findViewById(R.id.greeting_image);
        int[] at = new int[2];
        image.getLocationInWindow(at);
        // The screen is drawn once, and the check reads 2 pixels inside greeting_image's top-left
        // corner in window coordinates, at tolerance 4.
        assertTrue(TestUtil.near(greetingColour(2), shown.getPixel(at[0] + 2, at[1] + 2), 4));
    }

    @Test
    public void aGreetingGetsAStickerAndIsSavedToPhotoShare() {
        Greetings_Selection list = openGreetingList();
        RecyclerView grid = (RecyclerView) list.findViewById(R.id.cakes_recycler);
        assertTrue(grid.getAdapter() instanceof RecyclerAdapterGreetings_Online);
        // Online, position 6 is an ad slot of view type 1.
        assertEquals(1, grid.getAdapter().getItemViewType(6));
        // Row 7 comes after the first ad slot: it is greeting 6.
        Flow.row(grid, 7).findViewById(R.id.image_view).performClick();
        GreetingsActivity card = Flow.next(list, GreetingsActivity.class);
        assertEquals(6, card.getIntent().getIntExtra("position", -1));

        card.findViewById(R.id.greeting_stickers).performClick();
        // The sticker button starts Sticker_Selection for a result under request code 1, with
        // "from" set to "greetings".
        Sticker_Selection picker = Flow.nextForResult(card, Sticker_Selection.class, 1);
        assertEquals("greetings", picker.getIntent().getStringExtra("from"));
        RecyclerView stickers = (RecyclerView) picker.findViewById(R.id.stickers_recycler);
        Flow.row(stickers, 2).findViewById(R.id.image_view).performClick();
        Flow.returnResult(card, picker);
        StickerView stickerView = (StickerView) card.findViewById(R.id.greeting_sticker_view);
        assertTrue(stickerView.getCurrentSticker() != null);

        card.findViewById(R.id.greeting_save).performClick();
        PhotoShare share = Flow.next(card, PhotoShare.class);
        File saved = new File(share.getIntent().getStringExtra("path"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Independence Day Photo Frames"), saved.getParentFile());
        assertTrue(saved.getName().matches("Photo\\d+\\.jpg"));
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        View cardView = card.findViewById(R.id.greeting_card);
        // Only the width is checked against greeting_card.
        assertEquals(cardView.getWidth(), picture.getWidth());
        assertTrue(TestUtil.near(greetingColour(6), picture.getPixel(2, 2), 12));
        // The saved picture's centre is expected to show sticker 2, at JPEG tolerance 12.
        assertTrue(TestUtil.near(FrameEditorTest.stickerColour(2),
                FrameEditorTest.centreColour(picture), 12));

        card.onBackPressed();
        assertTrue(card.isFinishing());
    }
}
