/*
 * Edits a stored count in a dialog built in code. onCreateDialogView builds a label and the
 * SeekBar and keeps the bar in a field; onBindDialogView then loads the stored count into it, and
 * onDialogClosed reads it back. The field is therefore only valid after the dialog view has been
 * created.
 */
package s.hd_live_wallpaper.independence_day_photo_frames.wallpaper;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import s.hd_live_wallpaper.independence_day_photo_frames.Wallpaper_Settings_Activity;

/**
 * A dialog with a SeekBar for the number of hearts; OK stores the chosen count as an int.
 */
public class SeekBarDialogPreference extends DialogPreference {
    private static final int MAX_COUNT = 50;

    private SeekBar seekBar;

    public SeekBarDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Falls back to Wallpaper_Settings_Activity.bubblecount1 when nothing has been stored yet.
     */
    private int getCount() {
        return getPersistedInt(Wallpaper_Settings_Activity.bubblecount1);
    }

    @Override
    protected View onCreateDialogView() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16 dp of padding converted to pixels; at density 2 that is 32 px.
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        final TextView value = new TextView(getContext());
        seekBar = new SeekBar(getContext());
        // The range is 0 to 50 inclusive, so 0 can be chosen.
        seekBar.setMax(MAX_COUNT);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // The label follows each progress change, including the setProgress in
                // onBindDialogView when that changes the value.
                value.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        layout.addView(value);
        layout.addView(seekBar);
        return layout;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        seekBar.setProgress(getCount());
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // Cancel stores nothing, and a change listener returning false also vetoes the write.
        if (positiveResult && callChangeListener(seekBar.getProgress())) {
            persistInt(seekBar.getProgress());
        }
    }
}
