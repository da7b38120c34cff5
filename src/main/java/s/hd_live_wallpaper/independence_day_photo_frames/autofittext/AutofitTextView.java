package s.hd_live_wallpaper.independence_day_photo_frames.autofittext;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A TextView that shrinks its text to fit, from the autofittextview library.
 */
public class AutofitTextView extends me.grantland.widget.AutofitTextView {

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
