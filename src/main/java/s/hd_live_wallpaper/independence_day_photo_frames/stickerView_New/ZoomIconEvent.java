/*
 * Drives the zoom icon. Each move passes the event to the StickerView to zoom and rotate its
 * current sticker, and on release the view's listener, if one is set, is told that zooming
 * finished; a press does nothing.
 */
package s.hd_live_wallpaper.independence_day_photo_frames.stickerView_New;

import android.view.MotionEvent;

public class ZoomIconEvent implements StickerIconEvent {

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {

    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        if (stickerView.getOnStickerOperationListener() != null) {
            stickerView.getOnStickerOperationListener().onStickerZoomFinished(stickerView.getCurrentSticker());
        }
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.zoomAndRotateCurrentSticker(event);
    }
}
