/*
 * Tests the live wallpaper end to end. It reads the settings activity named in the wallpaper
 * service's metadata XML as the system would, checks that the hearts checkbox removes and restores
 * its two options, and checks that sharing opens the system preview for Wallpaper_Service. It also
 * draws HeartEngine frames onto bitmaps after writing default SharedPreferences, then counts and
 * locates hearts by scanning for HEART-coloured pixels. The engine is built once per test and
 * reads preference changes between frames.
 */
package s.hd_live_wallpaper.independence_day_photo_frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Native graphics is needed for the engine's Canvas drawing to produce pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpaperTest {
    /**
     * The colour every heart scan looks for, at tolerance 12.
     */
    private static final int HEART = Color.rgb(230, 30, 80);

    /** Clicks the list row of a preference, as a tap on it does. */
    static void clickPreference(ListView list, Preference preference) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The row is found by comparing the adapter item with the Preference object itself, so
            // a preference no longer in the list has no row and ends in the AssertionError.
            if (adapter.getItem(i) == preference) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row for " + preference.getKey());
    }

    /** The settings activity that the wallpaper's descriptor names, as the system reads it. */
    static String settingsActivityOfTheWallpaper() throws Exception {
        android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        android.content.pm.ServiceInfo service = pm.getServiceInfo(
                new ComponentName(RuntimeEnvironment.getApplication(), Wallpaper_Service.class),
                android.content.pm.PackageManager.GET_META_DATA);
        android.content.res.XmlResourceParser parser = service.loadXmlMetaData(pm, "android.service.wallpaper");
        // Skips the XML prolog up to the first start tag, which must be the wallpaper element.
        while (parser.next() != android.content.res.XmlResourceParser.START_TAG) {
            // skip to the <wallpaper> element
        }
        assertEquals("wallpaper", parser.getName());
        return parser.getAttributeValue("http://schemas.android.com/apk/res/android", "settingsActivity");
    }

    @Test
    public void heartsCheckboxTogglesItsOptionsSharingOpensThePreviewAndBackCloses() throws Exception {
        assertEquals(Wallpaper_Settings_Activity.class.getName(), settingsActivityOfTheWallpaper());
        Wallpaper_Settings_Activity settings = Robolectric.buildActivity(Wallpaper_Settings_Activity.class).setup().get();
        PreferenceCategory love = (PreferenceCategory) settings.findPreference("love_key");
        Preference direction = settings.findPreference("Heart_direction");
        Preference count = settings.findPreference("bubblenumber");
        ListView list = settings.getListView();
        // The love_key category starts with its two options, Heart_direction and bubblenumber.
        assertEquals(2, love.getPreferenceCount());

        clickPreference(list, settings.findPreference("symbolheart"));
        // Unchecking symbolheart removes both options from the category, so findPreference no
        // longer finds them.
        assertEquals(0, love.getPreferenceCount());
        assertNull(settings.findPreference("Heart_direction"));
        clickPreference(list, settings.findPreference("symbolheart"));
        assertEquals(2, love.getPreferenceCount());
        // The same two Preference objects come back, in either order.
        assertTrue(love.getPreference(0) == direction || love.getPreference(1) == direction);
        assertTrue(love.getPreference(0) == count || love.getPreference(1) == count);

        clickPreference(list, settings.findPreference("sharing"));
        // The sharing row starts the system's live-wallpaper change action for a result, with
        // Wallpaper_Service as the component extra.
        Intent preview = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", preview.getAction());
        assertEquals(new ComponentName(settings, Wallpaper_Service.class),
                preview.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"));

        settings.findViewById(R.id.backpress).performClick();
        assertTrue(settings.isFinishing());
    }

    static Wallpaper_Service.HeartEngine startEngine() {
        Wallpaper_Service service = Robolectric.setupService(Wallpaper_Service.class);
        Wallpaper_Service.HeartEngine engine = (Wallpaper_Service.HeartEngine) service.onCreateEngine();
        // The engine is started with its own surface holder. Frames are then drawn by calling draw
        // directly.
        engine.onCreate(engine.getSurfaceHolder());
        return engine;
    }

    static Bitmap frame(Wallpaper_Service.HeartEngine engine) {
        Bitmap frame = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        // Each call draws one 600 by 800 frame, and the test expects hearts to move between calls.
        engine.draw(new Canvas(frame));
        return frame;
    }

    /**
     * The hearts travel in lanes one fifth of the width apart, one heart to a lane, so each lane's
     * top-most heart-coloured row is where its heart is; -1 for a lane with no heart.
     */
    static int[] heartTops(Bitmap frame, int lanes) {
        int[] tops = new int[lanes];
        java.util.Arrays.fill(tops, -1);
        // Rows are scanned bottom to top, so the last write for a lane is its smallest y, its
        // top-most heart row.
        for (int y = frame.getHeight() - 1; y >= 0; y--) {
            for (int x = 0; x < frame.getWidth(); x++) {
                if (TestUtil.near(frame.getPixel(x, y), HEART, 12)) {
                    // With a width of 600 and 5 lanes, x from 0 to 119 maps to lane 0, and x from
                    // 480 to 599 maps to lane 4.
                    tops[x * lanes / frame.getWidth()] = y;
                }
            }
        }
        return tops;
    }

    /** Hearts are counted as the separate runs of columns that hold heart-coloured pixels. */
    static int countHearts(Bitmap frame) {
        int runs = 0;
        boolean inRun = false;
        for (int x = 0; x < frame.getWidth(); x++) {
            boolean heart = false;
            for (int y = 0; y < frame.getHeight() && !heart; y++) {
                heart = TestUtil.near(frame.getPixel(x, y), HEART, 12);
            }
            // A run starts where a heart column follows a column without hearts. Hearts whose
            // column ranges touch or overlap count as one.
            if (heart && !inRun) {
                runs++;
            }
            inRun = heart;
        }
        return runs;
    }

    @Test
    public void engineDrawsThePictureAndTheChosenNumberOfMovingHearts() throws Exception {
        File picture = TestUtil.writePicture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "wall.png"), 30, 40, Color.GREEN);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Starts with a 30 by 40 green picture and hearts turned off.
        preferences.edit().putString("wallimage", picture.getPath()).putBoolean("symbolheart", false).commit();
        Wallpaper_Service.HeartEngine engine = startEngine();

        Bitmap plain = frame(engine);
        assertEquals(Color.GREEN, plain.getPixel(0, 0));
        // Green at both opposite corners shows the small picture covering the whole 600 by 800
        // frame.
        assertEquals(Color.GREEN, plain.getPixel(599, 799));
        assertEquals(0, countHearts(plain));

        // The running engine picks up these changes: 5 hearts, moving down.
        preferences.edit().putBoolean("symbolheart", true).putInt("bubblenumber", 5)
                .putString("Heart_direction", "down").commit();
        Bitmap firstFrame = frame(engine);
        assertEquals(5, countHearts(firstFrame));
        int[] first = heartTops(firstFrame, 5);
        int[] next = heartTops(frame(engine), 5);
        for (int lane = 0; lane < 5; lane++) {
            assertTrue("lane " + lane, first[lane] >= 0);
            // Moving down means a greater y for each lane's top-most heart row in the next frame.
            assertTrue("lane " + lane + " moved down", next[lane] > first[lane]);
        }

        // Pointing wallimage at a file that does not exist must leave the corner far from green,
        // beyond a tolerance of 40.
        preferences.edit().putString("wallimage", new File(picture.getParent(), "gone.png").getPath()).commit();
        Bitmap background = frame(engine);
        assertFalse(TestUtil.near(Color.GREEN, background.getPixel(0, 0), 40));
    }
}
