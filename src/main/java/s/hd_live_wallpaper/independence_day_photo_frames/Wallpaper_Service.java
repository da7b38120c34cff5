/*
 * Runs a live wallpaper as a frame loop on the main thread. Each frame paints the chosen picture,
 * or a plain blue fill when none is set, and then the hearts. The next frame is posted 40 ms later
 * while the wallpaper is visible. Any settings change reloads every value and empties the heart
 * list, so the next frame lays the hearts out again. Each heart is a float triple {x, y, speed}:
 * placeHearts creates it, draw paints it, and moveHeart advances it and wraps it round the screen
 * edges.
 */
package s.hd_live_wallpaper.independence_day_photo_frames;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Live wallpaper: the picture stored under "wallimage", scaled to cover the screen, and, while
 * "symbolheart" is on, "bubblenumber" hearts that keep travelling in the "Heart_direction"
 * direction. Settings: Wallpaper_Settings_Activity.
 */
public class Wallpaper_Service extends WallpaperService {
    /**
     * This gives about 25 frames a second, so hearts at 2 to 6 pixels a frame move roughly 50 to
     * 150 pixels a second.
     */
    private static final int FRAME_DELAY_MS = 40;

    @Override
    public Engine onCreateEngine() {
        return new HeartEngine();
    }

    class HeartEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
        /**
         * The handler is bound to the main looper, so frames and preference callbacks run on one
         * thread and share the fields below without locking.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable drawRunner = new Runnable() {
            @Override
            public void run() {
                drawFrame();
            }
        };
        private final Random random = new Random();
        /**
         * Each heart is stored as {x, y, speed}. The list is emptied on every settings change and
         * rebuilt by draw when its size or the canvas size no longer matches.
         */
        private final List<float[]> hearts = new ArrayList<>();
        private SharedPreferences preferences;
        private Bitmap heart;
        private Bitmap picture;
        private String picturePath;
        private boolean showHearts;
        private int heartCount;
        private String direction;
        private boolean visible;
        /**
         * These hold the canvas size the current layout was made for; a different size, as after
         * rotation, forces a new layout.
         */
        private int laidOutWidth, laidOutHeight;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            preferences = PreferenceManager.getDefaultSharedPreferences(Wallpaper_Service.this);
            // The listener is registered here and unregistered in onDestroy, so settings changes
            // reach only a live engine.
            preferences.registerOnSharedPreferenceChangeListener(this);
            heart = BitmapFactory.decodeResource(getResources(), R.drawable.heart);
            loadPreferences();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Drops any pending frame so the runner does not draw for a destroyed engine.
            handler.removeCallbacks(drawRunner);
            preferences.unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                // Draws at once and restarts the loop, because drawFrame posts the next frame only
                // while visible is true.
                drawFrame();
            } else {
                handler.removeCallbacks(drawRunner);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            visible = false;
            handler.removeCallbacks(drawRunner);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            loadPreferences();
        }

        private void loadPreferences() {
            showHearts = preferences.getBoolean("symbolheart", true);
            heartCount = preferences.getInt("bubblenumber", Wallpaper_Settings_Activity.bubblecount1);
            direction = preferences.getString("Heart_direction", "up");
            String path = preferences.getString("wallimage", null);
            // A picture is decoded again only when the path changes; an unchanged path keeps the
            // bitmap already in memory.
            if (path == null || !path.equals(picturePath)) {
                picturePath = path;
                picture = path == null ? null : BitmapFactory.decodeFile(path);
            }
            // Whenever heartCount is above zero, the empty list no longer matches the count, so
            // placeHearts runs on the next frame.
            hearts.clear();
        }

        private void drawFrame() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                // lockCanvas can return null while the surface is not ready; that frame is
                // skipped, but the loop still goes on.
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    draw(canvas);
                }
            } finally {
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            // Removing first keeps at most one frame queued, even when drawFrame is also called
            // from onVisibilityChanged.
            handler.removeCallbacks(drawRunner);
            if (visible) {
                handler.postDelayed(drawRunner, FRAME_DELAY_MS);
            }
        }

        /** Draws one frame and moves the hearts on for the next. */
        void draw(Canvas canvas) {
            int width = canvas.getWidth(), height = canvas.getHeight();
            if (picture != null) {
                // This is cover scaling: the larger ratio fills both sides and the overflow is
                // centred off screen. A 1000x500 picture on a 1080x1920 canvas scales by 3.84 to
                // 3840x1920, drawn at left -1380.
                float scale = Math.max((float) width / picture.getWidth(), (float) height / picture.getHeight());
                int w = Math.round(picture.getWidth() * scale), h = Math.round(picture.getHeight() * scale);
                int left = (width - w) / 2, top = (height - h) / 2;
                canvas.drawBitmap(picture, null, new Rect(left, top, left + w, top + h), null);
            } else {
                canvas.drawColor(Color.rgb(37, 91, 149));
            }
            if (!showHearts) {
                return;
            }
            if (hearts.size() != heartCount || width != laidOutWidth || height != laidOutHeight) {
                placeHearts(width, height);
            }
            for (float[] h : hearts) {
                canvas.drawBitmap(heart, h[0], h[1], null);
                // Each heart moves after it is drawn, so the next frame shows it at its new place.
                moveHeart(h, width, height);
            }
        }

        /**
         * Each heart gets its own lane across the direction of travel, a random place along it
         * where it is wholly on screen, and a speed: {x, y, speed}.
         */
        private void placeHearts(int width, int height) {
            hearts.clear();
            laidOutWidth = width;
            laidOutHeight = height;
            boolean vertical = !"left".equals(direction) && !"right".equals(direction);
            for (int i = 0; i < heartCount; i++) {
                // Lanes split the cross axis into equal strips with the heart centred in each. A
                // width of 1080 with 4 hearts gives centres 135, 405, 675 and 945, so with a
                // 60-pixel heart the first x is 105.
                float lane = (i + 0.5f) * (vertical ? width : height) / heartCount - heart.getWidth() / 2f;
                // The start point along the travel axis is random, but chosen so the heart is
                // wholly inside.
                float along = random.nextFloat() * ((vertical ? height : width) - heart.getHeight());
                float speed = 2 + random.nextFloat() * 4;
                hearts.add(vertical ? new float[]{lane, along, speed} : new float[]{along, lane, speed});
            }
        }

        /** Moves a heart along the direction; one that leaves the screen comes back on the other side. */
        private void moveHeart(float[] h, int width, int height) {
            int size = heart.getWidth();
            // Each branch moves the heart along one axis by its speed. Once a heart is fully past
            // one edge it jumps to just beyond the opposite edge, so it comes back in smoothly.
            if ("down".equals(direction)) {
                h[1] = h[1] > height ? -size : h[1] + h[2];
            } else if ("left".equals(direction)) {
                h[0] = h[0] < -size ? width : h[0] - h[2];
            } else if ("right".equals(direction)) {
                h[0] = h[0] > width ? -size : h[0] + h[2];
            } else {
                h[1] = h[1] < -size ? height : h[1] - h[2];
            }
        }
    }
}
