/*
 * Settings screen for the live wallpaper, built from the wallpaper_setting preference XML inside a
 * custom layout with its own title and back button. It listens to the default SharedPreferences.
 * The "symbolheart" checkbox decides whether the animation-type list and the bubble-count slider
 * appear in the love category, both when the screen opens and whenever the value changes. Tapping
 * the sharing preference opens the system live wallpaper picker aimed at Wallpaper_Service. The
 * listener is registered in onCreate and removed in onDestroy.
 */
package s.hd_live_wallpaper.independence_day_photo_frames;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatDelegate;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import s.hd_live_wallpaper.independence_day_photo_frames.wallpaper.ImageListPreference;
import s.hd_live_wallpaper.independence_day_photo_frames.wallpaper.MyImagePreference;
import s.hd_live_wallpaper.independence_day_photo_frames.wallpaper.SeekBarDialogPreference;

@SuppressLint("InlinedApi")
public class Wallpaper_Settings_Activity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener,
        Html.ImageGetter {
    public static int bubblecount1 = 25;
    ImageButton backButton;
    SharedPreferences preferences;
    PreferenceCategory loveCategory;
    SeekBarDialogPreference bubbleCountPreference;
    CheckBoxPreference symbolHeartPreference;
    private ImageListPreference animationtype;
    private MyImagePreference firstapp;
    private MyImagePreference secondapp;
    private MyImagePreference shareToPreference;
    public Handler handler;
    private AppCompatDelegate mDelegate;

    /**
     * Created lazily on first use, then reused for the life of the activity.
     */
    private AppCompatDelegate getDelegate() {
        if (mDelegate == null) {
            mDelegate = AppCompatDelegate.create(this, null);
        }
        return mDelegate;
    }

    private void setLeafFallingSpeedSummary(String summary) {
    }

    private void setLeafNumberSummary(String summary) {
    }

    public Drawable getDrawable(String source) {
        return null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.wallpaper_setting);
        setContentView(R.layout.preference_main);
        ((TextView) findViewById(R.id.toolbar_tittle)).setText("Settings");
        this.backButton = (ImageButton) findViewById(R.id.backpress);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Wallpaper_Settings_Activity.this.finish();
            }
        });
        // Any code holding this handler can close the screen by sending a message with what 0;
        // other codes are ignored.
        this.handler = new Handler() {
            public void handleMessage(Message message) {
                super.handleMessage(message);
                if (message.what == 0) {
                    Wallpaper_Settings_Activity.this.finish();
                }
            }
        };
        // Once registered, onSharedPreferenceChanged fires for every key written while the
        // activity lives, until onDestroy unregisters it.
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        this.preferences.registerOnSharedPreferenceChangeListener(this);
        this.shareToPreference = (MyImagePreference) findPreference("sharing");
        // Reads the stored counts, defaulting to 30 and 20 when the keys are absent.
        setLeafNumberSummary(Integer.toString(this.preferences.getInt("fishnumber", 30)));
        setLeafFallingSpeedSummary(Integer.toString(this.preferences.getInt("fishspeed", 20)));
        // All four references are taken while the preferences are still in the hierarchy, so they
        // can be added back after being removed.
        this.symbolHeartPreference = (CheckBoxPreference) findPreference("symbolheart");
        this.animationtype = (ImageListPreference) findPreference("Heart_direction");
        this.bubbleCountPreference = (SeekBarDialogPreference) findPreference("bubblenumber");
        this.loveCategory = (PreferenceCategory) findPreference("love_key");
        this.shareToPreference.setOnPreferenceClickListener(this);
        // The title and image are set straight on the preference's fields.
        this.shareToPreference.title = getResources().getString(R.string.paper_share_to);
        this.shareToPreference.mImage = R.drawable.independenceicon;
        // The default of true shows both preferences on first launch; the return skips the removal
        // below.
        if (this.preferences.getBoolean("symbolheart", true)) {
            this.loveCategory.addPreference(this.animationtype);
            this.loveCategory.addPreference(this.bubbleCountPreference);
            return;
        }
        this.loveCategory.removePreference(this.animationtype);
        this.loveCategory.removePreference(this.bubbleCountPreference);
    }

    protected void onDestroy() {
        // Pairs with the registration in onCreate, so changes stop reaching this activity after it
        // is destroyed.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Every key, back included, is still passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            keyEvent.getRepeatCount();
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    public void onPause() {
        super.onPause();
    }

    public boolean onPreferenceClick(Preference preference) {
        if (preference == this.shareToPreference) {
            Intent intent = new Intent();
            // On API 16 and later, the change-live-wallpaper action with the component extra opens
            // Wallpaper_Service directly. Older versions get the general chooser plus a centered
            // custom toast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                // The component is built from Wallpaper_Service's package name and canonical class
                // name.
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(Wallpaper_Service.class.getPackage().getName(), Wallpaper_Service.class.getCanonicalName()));
            } else {
                intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                View toastView = getLayoutInflater().inflate(R.layout.photo_toast, (ViewGroup) findViewById(R.id.custom_toast_layout));
                Toast toast = new Toast(getApplicationContext());
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.setView(toastView);
                toast.show();
            }
            // Launched with request code 0; the result comes back to onActivityResult.
            startActivityForResult(intent, 0);
        }
        // Returns true for every preference, marking the click as handled.
        return true;
    }

    public void onResume() {
        super.onResume();
    }

    @SuppressLint("NewApi")
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the "symbolheart" key changes what is shown; its default of true matches the one
        // used in onCreate.
        if (key.equals("symbolheart")) {
            // Any exception from adding or removing the two preferences is caught and ignored.
            try {
                if (sharedPreferences.getBoolean("symbolheart", true)) {
                    this.loveCategory.addPreference(this.animationtype);
                    this.loveCategory.addPreference(this.bubbleCountPreference);
                } else {
                    this.loveCategory.removePreference(this.animationtype);
                    this.loveCategory.removePreference(this.bubbleCountPreference);
                }
            } catch (Exception unused) {
            }
        }
    }
}
