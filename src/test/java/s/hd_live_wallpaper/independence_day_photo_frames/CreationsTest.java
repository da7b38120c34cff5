/*
 * Robolectric tests of the saved-picture flows: the share screen after the editor saves, the My
 * Creations grid, and the single-picture viewer. Pictures are written straight into the folder on
 * external storage with chosen modification times, and screens are reached by clicking through
 * from FrontActivity with the Flow helpers. The checks for share intents and the live-wallpaper
 * hand-off are static helpers used by several tests. Native graphics mode lets bitmaps decode, so
 * the tests compare the colour actually shown.
 */
package s.hd_live_wallpaper.independence_day_photo_frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import s.hd_live_wallpaper.independence_day_photo_frames.Frames.FramesActivity;
import s.hd_live_wallpaper.independence_day_photo_frames.creations.Gallery;
import s.hd_live_wallpaper.independence_day_photo_frames.creations.ImageViewer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreationsTest {
    /**
     * The authority the tests expect on every share Uri.
     */
    private static final String AUTHORITY = "s.hd_live_wallpaper.independence_day_photo_frames.provider";

    /**
     * FileProvider keeps the storage roots it found in a static cache, and each test has its own
     * external storage folder.
     */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // sCache is a private static field, hence the reflection. Without clearing it, a later
        // test would build Uris against an earlier test's storage folder.
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    static File folder() {
        // Folder the tests expect the app to save into and list from.
        return new File(Environment.getExternalStorageDirectory(), "Independence Day Photo Frames");
    }

    /** Writes a saved picture of one colour, modified at the given time. */
    static File savedPicture(String name, int color, long modified) throws Exception {
        // A 60×60 picture in one colour, so any pixel identifies which file is shown.
        File file = TestUtil.writePicture(new File(folder(), name), 60, 60, color);
        // Modification time is what the grid ordering is tested against.
        file.setLastModified(modified);
        return file;
    }

    static Gallery openGallery() {
        // Going through FrontActivity's button checks that Gallery opens from the real intent.
        FrontActivity front = Flow.open(FrontActivity.class, new Intent(RuntimeEnvironment.getApplication(), FrontActivity.class));
        front.findViewById(R.id.my_creations).performClick();
        return Flow.next(front, Gallery.class);
    }

    static void waitForImage(Activity viewer) {
        ImageView image = (ImageView) viewer.findViewById(R.id.viwe_image);
        // The picture loads asynchronously, so this polls until the ImageView holds a bitmap.
        TestUtil.waitFor("the picture", () -> TestUtil.bitmapOf(image) != null);
    }

    static int shownColour(Activity viewer) {
        Bitmap shown = TestUtil.bitmapOf((ImageView) viewer.findViewById(R.id.viwe_image));
        // Only the centre pixel is read, away from any scaling or edge effects.
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    /** Share: a chooser around ACTION_SEND with the file as a content Uri of the app's provider. */
    static void assertSharesAsContentUri(Activity viewer, File file) {
        viewer.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(AUTHORITY, stream.getAuthority());
        // Only the path's end is compared, because the provider's path prefix is not what is being
        // tested.
        assertTrue(stream.getPath().endsWith(file.getName()));
    }

    /** Set wallpaper: stores the path under wallimage, then opens the live-wallpaper preview. */
    static void assertSetsLiveWallpaper(Activity viewer, File file) {
        // Drops earlier starts, such as the share chooser, so the wait below sees only the
        // preview.
        shadowOf(viewer).clearNextStartedActivities();
        viewer.findViewById(R.id.setwall).performClick();
        // The preview can be started after a delay, hence polling instead of reading at once.
        TestUtil.waitFor("the preview", () -> shadowOf(viewer).peekNextStartedActivityForResult() != null);
        Intent preview = shadowOf(viewer).getNextStartedActivityForResult().intent;
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", preview.getAction());
        // The preview must name this app's Wallpaper_Service as the live wallpaper to show.
        assertEquals(new ComponentName(viewer, Wallpaper_Service.class),
                preview.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"));
        // The file's path must be stored under the wallimage key in default preferences.
        assertEquals(file.getPath(), PreferenceManager.getDefaultSharedPreferences(viewer).getString("wallimage", null));
    }

    @Test
    public void photoShareShowsTheSavedPictureSharesItAndSetsTheWallpaper() {
        FramesActivity editor = FrameEditorTest.openEditor(0, R.id.image_view);
        editor.findViewById(R.id.done_main).performClick();
        PhotoShare share = Flow.next(editor, PhotoShare.class);
        // The share screen gets the saved file's path in the "path" extra.
        File saved = new File(share.getIntent().getStringExtra("path"));
        waitForImage(share);
        // Delete is hidden on the share screen, unlike in the viewer opened from the gallery.
        assertEquals(View.GONE, share.findViewById(R.id.delete).getVisibility());
        assertSharesAsContentUri(share, saved);
        assertSetsLiveWallpaper(share, saved);
    }

    @Test
    public void myCreationsIsEmptyWithNoPictures() {
        Gallery gallery = openGallery();
        // With no pictures, the empty text shows and the grid is gone entirely.
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.textempty).getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void myCreationsListsNewestFirstSelectsSharesAndDeletes() throws Exception {
        // Times of 1,000,000, 2,000,000 and 3,000,000 ms make Photo3 newest, so the grid should
        // read blue, green, red.
        File oldest = savedPicture("Photo1.jpg", Color.RED, 1_000_000L);
        File middle = savedPicture("Photo2.jpg", Color.GREEN, 2_000_000L);
        File newest = savedPicture("Photo3.jpg", Color.BLUE, 3_000_000L);
        Gallery gallery = openGallery();
        // With pictures, the empty text is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, gallery.findViewById(R.id.textempty).getVisibility());
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recyclerView);
        assertEquals(3, grid.getAdapter().getItemCount());

        // A tap opens the viewer at that picture: the first is the newest.
        Flow.row(grid, 0).performClick();
        ImageViewer viewer = Flow.next(gallery, ImageViewer.class);
        // The viewer is told where it was opened from in the "from" extra.
        assertEquals("gallery", viewer.getIntent().getStringExtra("from"));
        waitForImage(viewer);
        // A tolerance of 12 per channel allows for JPEG compression shifting the blue.
        assertTrue(TestUtil.near(Color.BLUE, shownColour(viewer), 12));

        // A long press starts the selection; taps add to it.
        assertTrue(Flow.row(grid, 0).performLongClick());
        // Lets posted work run so the action mode exists before it is read.
        Flow.idle();
        android.support.v7.view.ActionMode mode = actionMode(gallery);
        assertEquals("1 item selected", mode.getSubtitle().toString());
        // While selecting, a tap adds the row instead of opening the viewer.
        Flow.row(grid, 2).performClick();
        assertEquals("2 items selected", mode.getSubtitle().toString());
        assertTrue(marked(Flow.row(grid, 0)));
        assertTrue(marked(Flow.row(grid, 2)));
        // The middle, green row stays unmarked.
        assertFalse(marked(Flow.row(grid, 1)));

        gallery.findViewById(R.id.share1).performClick();
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // More than one picture is shared with ACTION_SEND_MULTIPLE.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
        // The order of the two Uris is not fixed, so each file is looked for in either slot.
        assertTrue(streams.get(0).getPath().endsWith(newest.getName()) || streams.get(1).getPath().endsWith(newest.getName()));
        assertTrue(streams.get(0).getPath().endsWith(oldest.getName()) || streams.get(1).getPath().endsWith(oldest.getName()));

        // Select the two again and delete them after confirming.
        Flow.row(grid, 0).performLongClick();
        Flow.row(grid, 2).performClick();
        Flow.idle();
        gallery.findViewById(R.id.delete1).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation text is matched word for word after trimming.
        assertEquals("Are you sure you want to delete this 2 images?",
                ((TextView) confirm.findViewById(R.id.message)).getText().toString().trim());
        confirm.findViewById(R.id.positive_button).performClick();
        assertFalse(newest.exists());
        assertFalse(oldest.exists());
        // The green picture was never selected, so it must survive.
        assertTrue(middle.exists());
        // After deleting, a fresh Gallery is started, and the refreshed list is read from it.
        Gallery reopened = Flow.next(gallery, Gallery.class);
        RecyclerView after = (RecyclerView) reopened.findViewById(R.id.recyclerView);
        assertEquals(1, after.getAdapter().getItemCount());
    }

    /** A selected cell shows its mark over the whole picture. */
    static boolean marked(View cell) {
        View mark = cell.findViewById(R.id.selected_overlay);
        // The height check catches an overlay that is visible but does not cover the whole
        // picture.
        return mark.getVisibility() == View.VISIBLE
                && mark.getHeight() == cell.findViewById(R.id.gallery_image).getHeight();
    }

    static android.support.v7.view.ActionMode actionMode(Gallery gallery) {
        try {
            // Gallery's actionMode field is private, so it is read by reflection.
            java.lang.reflect.Field field = Gallery.class.getDeclaredField("actionMode");
            field.setAccessible(true);
            return (android.support.v7.view.ActionMode) field.get(gallery);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void viewerSharesSetsTheLiveWallpaperAndDeletes() throws Exception {
        // Red is older and green newer, so row 0 opens the green picture.
        File kept = savedPicture("Photo1.jpg", Color.RED, 1_000_000L);
        File shown = savedPicture("Photo2.jpg", Color.GREEN, 2_000_000L);
        Gallery gallery = openGallery();
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recyclerView);
        Flow.row(grid, 0).performClick();
        ImageViewer viewer = Flow.next(gallery, ImageViewer.class);
        waitForImage(viewer);
        assertSharesAsContentUri(viewer, shown);
        assertSetsLiveWallpaper(viewer, shown);

        viewer.findViewById(R.id.delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.positive_button).performClick();
        assertFalse(shown.exists());
        // Deleting from the viewer finishes it and starts Gallery again.
        assertTrue(viewer.isFinishing());
        Gallery back = Flow.next(viewer, Gallery.class);
        RecyclerView after = (RecyclerView) back.findViewById(R.id.recyclerView);
        assertEquals(1, after.getAdapter().getItemCount());
        // getitem returns the absolute path of the remaining file.
        assertEquals(kept.getAbsolutePath(), ((s.hd_live_wallpaper.independence_day_photo_frames.creations.Adapter) after.getAdapter()).getitem(0));
    }
}
