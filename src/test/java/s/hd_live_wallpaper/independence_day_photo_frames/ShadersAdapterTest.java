package s.hd_live_wallpaper.independence_day_photo_frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import s.hd_live_wallpaper.independence_day_photo_frames.Recycler_Adapter.Temp_values;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShadersAdapterTest {

    @Test
    public void rowsShowTheirTextureAndSetPositionMovesTheOverlay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        ShadersAdapter_recycler adapter =
                new ShadersAdapter_recycler(activity, Resource_Class.candy, Temp_values.FrameType.SHADERS);
        recycler.setAdapter(adapter);
        activity.setContentView(recycler);
        TestUtil.waitFor("rows", () -> recycler.getChildCount() >= 3);
        final int rows = recycler.getChildCount();
        TestUtil.waitFor("textures", () -> {
            for (int i = 0; i < rows; i++) {
                if (TestUtil.bitmapOf(thumb(recycler, i)) == null) {
                    return false;
                }
            }
            return true;
        });
        for (int i = 0; i < rows; i++) {
            Bitmap shown = TestUtil.bitmapOf(thumb(recycler, i));
            Bitmap texture = BitmapFactory.decodeResource(activity.getResources(), Resource_Class.candy[i]);
            int expected = texture.getPixel(texture.getWidth() / 2, texture.getHeight() / 2);
            int actual = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
            assertTrue("row " + i, TestUtil.near(expected, actual, 8));
        }

        adapter.setPosition(2);
        TestUtil.waitFor("rebind", () -> !recycler.isLayoutRequested());
        for (int i = 0; i < rows; i++) {
            View row = recycler.getChildAt(i);
            int expected = i == 2 ? View.VISIBLE : View.INVISIBLE;
            assertEquals("selection on row " + i, expected, row.findViewById(R.id.selection).getVisibility());
            assertEquals("overlay on row " + i, expected, row.findViewById(R.id.iv_recycle2).getVisibility());
        }
    }

    private static ImageView thumb(RecyclerView recycler, int index) {
        return (ImageView) recycler.getChildAt(index).findViewById(R.id.iv_recycle);
    }
}
