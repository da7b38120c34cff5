package s.hd_live_wallpaper.independence_day_photo_frames;

import android.os.Bundle;

import s.hd_live_wallpaper.independence_day_photo_frames.creations.ImageViewer;

/**
 * The picture just saved, given as "path": ImageViewer's screen for a picture that does not come
 * from the gallery (share and set as live wallpaper, no delete).
 */
public class PhotoShare extends ImageViewer {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("from", "photoshare");
        getIntent().putExtra("filepath", getIntent().getStringExtra("path"));
        super.onCreate(savedInstanceState);
    }
}
