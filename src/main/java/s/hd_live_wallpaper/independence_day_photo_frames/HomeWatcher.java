/*
 * Maps the close-system-dialogs broadcast to listener calls by its "reason" extra: "homekey" calls
 * onHomePressed and "recentapps" calls onRecentAppPressed. Nothing is delivered until startWatch
 * registers the receiver with the stored context. The receiver reads the listener field on every
 * broadcast, so a listener set after startWatch is still picked up.
 */
package s.hd_live_wallpaper.independence_day_photo_frames;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener when Home or Recents is pressed, from the system's close-system-dialogs
 * broadcast and the reason it gives.
 */
public class HomeWatcher {

    public interface OnHomePressedListener {
        void onHomePressed();

        void onRecentAppPressed();
    }

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    private final Context context;
    private final IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    private OnHomePressedListener listener;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            // Broadcasts that arrive with no listener set or no reason extra are dropped, as are
            // reasons other than the two keys.
            if (listener == null || reason == null) {
                return;
            }
            if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                listener.onHomePressed();
            } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                listener.onRecentAppPressed();
            }
        }
    };

    public HomeWatcher(Context context) {
        this.context = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        this.listener = listener;
    }

    public void startWatch() {
        context.registerReceiver(receiver, filter);
    }
}
