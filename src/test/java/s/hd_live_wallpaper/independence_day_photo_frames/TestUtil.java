package s.hd_live_wallpaper.independence_day_photo_frames;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextPaint;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import s.hd_live_wallpaper.independence_day_photo_frames.stickerView_New.TextSticker;

/** Helpers shared by the tests: waiting for Glide's threads and reading pixels. */
public final class TestUtil {
    private TestUtil() {
    }

    /** Runs the main looper until the condition holds, or fails after about five seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    public static Bitmap bitmapOf(ImageView view) {
        Drawable drawable = view.getDrawable();
        if (drawable != null) {
            // Glide wraps what it shows, e.g. in a SquaringDrawable for square views.
            drawable = drawable.getCurrent();
        }
        if (drawable instanceof GlideBitmapDrawable) {
            return ((GlideBitmapDrawable) drawable).getBitmap();
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return null;
    }

    /** The paint a text sticker draws its text with. */
    public static TextPaint paintOf(TextSticker sticker) {
        try {
            java.lang.reflect.Field field = TextSticker.class.getDeclaredField("textPaint");
            field.setAccessible(true);
            return (TextPaint) field.get(sticker);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Writes a picture of vertical bands of the given colours, one colour making it solid, as a
     * JPEG for a name ending in .jpg and a PNG otherwise; makes the folder it goes in.
     */
    public static File writePicture(File file, int width, int height, int... colours) throws IOException {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        Paint paint = new Paint();
        for (int i = 0; i < colours.length; i++) {
            paint.setColor(colours[i]);
            canvas.drawRect(width * i / colours.length, 0, width * (i + 1) / colours.length, height, paint);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(file.getName().endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** True when the two colours differ by at most tolerance in each channel. */
    public static boolean near(int a, int b, int tolerance) {
        return Math.abs(Color.red(a) - Color.red(b)) <= tolerance
                && Math.abs(Color.green(a) - Color.green(b)) <= tolerance
                && Math.abs(Color.blue(a) - Color.blue(b)) <= tolerance;
    }
}
