/*
 * Robolectric tests of the app's entry path: the splash screen, the front screen's three buttons,
 * and HomeWatcher's broadcast filtering. The splash tests drive two clocks by hand, the main
 * looper's virtual time and real sleeps for the progress thread, because the count runs off the
 * main thread and posts its updates back. Launches are read from the shadow's started-activity
 * queue rather than actually performed.
 */
package s.hd_live_wallpaper.independence_day_photo_frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import s.hd_live_wallpaper.independence_day_photo_frames.Frames.FramesSelection;
import s.hd_live_wallpaper.independence_day_photo_frames.Greetings.Greetings_Selection;
import s.hd_live_wallpaper.independence_day_photo_frames.creations.Gallery;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Runs the splash as a device would: the main looper's clock and the progress thread's real
     * sleeps advance together, until the splash opens its next screen. Returns that intent.
     */
    static Intent runSplash(SplashScreenActivity splash) {
        // A device's window manager tells the window it is shown, which starts the ViewFlipper;
        // Robolectric's does not, so the test tells it.
        splash.getWindow().getDecorView().dispatchWindowVisibilityChanged(android.view.View.VISIBLE);
        // Up to 500 rounds of 20 ms looper time and 20 ms real time, about 10 seconds, before
        // failing.
        for (int i = 0; i < 500; i++) {
            // Advancing looper time runs delayed posts and whatever the progress thread has posted
            // so far.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            try {
                // Looper idling does not advance the background thread, so a real pause gives it
                // time to count.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so it stays visible to the caller.
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("the splash never moved on");
    }

    @Test
    public void splashCountsToAHundredThenOpensFrontActivityWithoutAnAd() throws InterruptedException {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = runSplash(splash);
        assertEquals(FrontActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The label must end on the full count.
        assertEquals("100 %", ((android.widget.TextView) splash.findViewById(R.id.progress_status)).getText().toString());

        // A main thread that lags: the count starts and the flipper shows its second image, then
        // all hundred updates wait in the queue and run together. FrontActivity opens once.
        SplashScreenActivity lagging = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        lagging.getWindow().getDecorView().dispatchWindowVisibilityChanged(android.view.View.VISIBLE);
        // One looper advance to get the count and the flipper going. After it, the looper is left
        // still, so the thread's posts pile up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        // Waits in real time only, until the field reaches 100 or about 10 seconds pass.
        for (int i = 0; i < 500 && lagging.progress < 100; i++) {
            Thread.sleep(20);
        }
        // Extra real pause so the posts following the last count are queued too.
        Thread.sleep(100);
        // Runs all queued updates in one go, as a lagging main thread would.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FrontActivity.class.getName(), shadowOf(lagging).getNextStartedActivity().getComponent().getClassName());
        // A second lookup returning null shows the queued updates did not open FrontActivity
        // twice.
        assertNull(shadowOf(lagging).getNextStartedActivity());
    }

    @Test
    public void frontActivityButtonsOpenTheirScreens() {
        FrontActivity front = Robolectric.buildActivity(FrontActivity.class).setup().get();
        // Buttons and expected screens are paired by index.
        int[] buttons = {R.id.photo_frames, R.id.greetings, R.id.my_creations};
        Class<?>[] screens = {FramesSelection.class, Greetings_Selection.class, Gallery.class};
        for (int i = 0; i < buttons.length; i++) {
            front.findViewById(buttons[i]).performClick();
            Intent intent = shadowOf(front).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Building each target from the intent its button sent checks that it starts with that
            // intent instead of finishing at once.
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
            assertFalse(screen.isFinishing());
        }
    }

    @Test
    public void homeWatcherReportsHomeAndRecents() {
        final List<String> presses = new ArrayList<>();
        HomeWatcher watcher = new HomeWatcher(RuntimeEnvironment.getApplication());
        watcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                presses.add("home");
            }

            @Override
            public void onRecentAppPressed() {
                presses.add("recents");
            }
        });
        watcher.startWatch();
        // "globalactions" must produce no callback, so the expected list holds only home and
        // recents, in order.
        for (String reason : new String[]{"homekey", "recentapps", "globalactions"}) {
            RuntimeEnvironment.getApplication().sendBroadcast(
                    new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
            // Idling after each send delivers it before the next, keeping the list's order.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[home, recents]", presses.toString());
    }
}
