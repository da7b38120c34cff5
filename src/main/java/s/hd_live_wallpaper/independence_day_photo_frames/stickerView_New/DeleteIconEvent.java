/*
 * StickerView calls this on presses of its left-top icon. Down and move are ignored; up calls
 * removeCurrentSticker, which does nothing while no sticker is current.
 */
package s.hd_live_wallpaper.independence_day_photo_frames.stickerView_New;

import android.view.MotionEvent;

/**
 * Releasing the delete icon removes the current sticker.
 */
public class DeleteIconEvent implements StickerIconEvent {

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.removeCurrentSticker();
    }
}
