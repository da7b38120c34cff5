package s.hd_live_wallpaper.independence_day_photo_frames.wallpaper;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * The list of directions the live wallpaper's hearts can travel in; the choice is stored under
 * the preference's key. Entries and values come from the preference XML.
 */
public class ImageListPreference extends ListPreference {

    public ImageListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
