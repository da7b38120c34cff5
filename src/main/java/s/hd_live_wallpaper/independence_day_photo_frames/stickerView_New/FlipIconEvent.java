/*
 * StickerView calls this on presses of its right-top icon. Only the release acts: it calls
 * flipCurrentSticker, which also tells the listener.
 */
package s.hd_live_wallpaper.independence_day_photo_frames.stickerView_New;

import android.view.MotionEvent;

/**
 * Releasing the flip icon mirrors the current sticker horizontally.
 */
public class FlipIconEvent implements StickerIconEvent {

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.flipCurrentSticker();
    }
}
