/*
 * Runs the app's first two screens in a Robolectric session and records each one. start sets up
 * the splash, passes it to AppStartTest.runSplash for the Intent it opens, then builds
 * FrontActivity from that Intent. Between steps, show walks the window's view tree with the
 * recursive collectTexts and writes the frame from Flow.drawScreen to a PNG.
 */
package s.hd_live_wallpaper.independence_day_photo_frames;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: launches the app as its launcher does, lets the splash run until it opens
 * FrontActivity, opens that, and for each screen prints its visible texts and saves a PNG under
 * target/. Run it with the README's start command; the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        show("splash", splash);
        // The splash is shown twice, before and after runSplash, so the second picture is its
        // state at the moment it handed over to the next screen.
        Intent next = AppStartTest.runSplash(splash);
        show("splash-done", splash);
        System.out.println("The splash opened " + next.getComponent().getClassName());
        // Building FrontActivity from the splash's own Intent keeps whatever extras the splash put
        // in it.
        FrontActivity front = Robolectric.buildActivity(FrontActivity.class, next).setup().get();
        // Idling runs work posted to the main looper during setup, so the front screen is captured
        // after those callbacks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        show("front", front);
    }

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Screen " + name + " (" + activity.getClass().getSimpleName() + "):" + texts);
        Bitmap bitmap = Flow.drawScreen(activity);
        // The path is relative to the working directory; FileOutputStream throws if target does
        // not exist there.
        File file = new File("target", "screen-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + file.getPath());
    }

    /**
     * Pre-order walk: a view that is not VISIBLE is skipped with all its children, and empty
     * TextViews add nothing.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
