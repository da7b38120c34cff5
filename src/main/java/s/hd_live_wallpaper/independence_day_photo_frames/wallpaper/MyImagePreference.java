/*
 * Binds a preference row from the image_preference layout, filling its image and title views from
 * two public fields that the owning screen sets. A zero resource id or a null title is skipped,
 * leaving whatever the layout shows.
 */
package s.hd_live_wallpaper.independence_day_photo_frames.wallpaper;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import s.hd_live_wallpaper.independence_day_photo_frames.R;

/**
 * A clickable row that shows the mImage drawable and the title text its screen sets.
 */
public class MyImagePreference extends Preference {
    public String title;
    public int mImage;

    public MyImagePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.image_preference);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        if (mImage != 0) {
            ((ImageView) view.findViewById(R.id.pref_image)).setImageResource(mImage);
        }
        if (title != null) {
            ((TextView) view.findViewById(R.id.pref_title)).setText(title);
        }
    }
}
