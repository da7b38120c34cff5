/*
 * Runs the single-frame photo editor. onCreate reads a frame index from the launching intent, fits
 * treeLayout to that frame once it is laid out, and routes tab and panel buttons to onClick.
 * Bottom-bar tabs open one tool at a time. Shared fields such as selectedTextSticker, dots_type
 * and the dots undo list carry choices from recycler and sticker callbacks into drawing. A new
 * photo returns from Pick_Image and Crop_Activity through onActivityResult, and each DropView
 * stroke merges into dots_iv when the finger lifts. Saving renders treeLayout to a JPEG on
 * external storage and opens PhotoShare, sometimes after an interstitial gated by
 * SplashScreenActivity counters.
 */
package s.hd_live_wallpaper.independence_day_photo_frames.Frames;

import static s.hd_live_wallpaper.independence_day_photo_frames.Crop_Activity.cropped_bitmap;
import static s.hd_live_wallpaper.independence_day_photo_frames.Resource_Class.dots;
import static s.hd_live_wallpaper.independence_day_photo_frames.Resource_Class.dots1;
import static s.hd_live_wallpaper.independence_day_photo_frames.Resource_Class.independence_stickers;
import static s.hd_live_wallpaper.independence_day_photo_frames.Resource_Class.square_frames;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import s.hd_live_wallpaper.independence_day_photo_frames.ColorSeekBar;
import s.hd_live_wallpaper.independence_day_photo_frames.Crop_Activity;
import s.hd_live_wallpaper.independence_day_photo_frames.PhotoShare;
import s.hd_live_wallpaper.independence_day_photo_frames.Pick_Image;
import s.hd_live_wallpaper.independence_day_photo_frames.R;
import s.hd_live_wallpaper.independence_day_photo_frames.Recycler_Adapter.ButtonsAdapter_recycler;
import s.hd_live_wallpaper.independence_day_photo_frames.Recycler_Adapter.Temp_values;
import s.hd_live_wallpaper.independence_day_photo_frames.Resource_Class;
import s.hd_live_wallpaper.independence_day_photo_frames.ShadersAdapter_recycler;
import s.hd_live_wallpaper.independence_day_photo_frames.SplashScreenActivity;
import s.hd_live_wallpaper.independence_day_photo_frames.stickerView_New.DrawableSticker;
import s.hd_live_wallpaper.independence_day_photo_frames.stickerView_New.Sticker;
import s.hd_live_wallpaper.independence_day_photo_frames.stickerView_New.StickerView;
import s.hd_live_wallpaper.independence_day_photo_frames.stickerView_New.TextSticker;
import s.hd_live_wallpaper.independence_day_photo_frames.stickers_activity.Sticker_Selection;
import s.hd_live_wallpaper.independence_day_photo_frames.touchlistener.MultiTouchListener_frame;

/**
 * Editor screen for one square frame: a photo, the chosen frame image, text stickers, picture
 * stickers and a dots paint layer with undo and redo. The bottom bar gives way to one tool
 * panel at a time; mainText and doneImage read Apply while a panel is open and Save otherwise.
 */
public class FramesActivity extends AppCompatActivity implements View.OnClickListener, ButtonsAdapter_recycler.onRecyclerArtClicked_Button, ButtonsAdapter_recycler.onRecyclerFramesClicked_Button,
        ShadersAdapter_recycler.onRecyclerViewClicked_Button {
    /**
     * Request codes for the system gallery picker started by OpenGallery and the camera capture
     * started from pic_dialog. The sticker picker, Pick_Image and Crop_Activity flows use 1, 1000
     * and 2000 instead, so these values must stay distinct from those.
     */
    int galleryRequestCode = 100, cameraRequestCode = 101;
    /**
     * Undo and redo buttons of the dots tool. Their enabled state and alpha (1 for usable, 0.5 for
     * greyed) are changed together by the undo and redo cases and by RemoveDotsView2, while
     * onArtClicked(0) changes only the alpha.
     */
    public ImageButton art_undo, art_redo;
    ImageButton backButton, doneImage;
    /**
     * Read by DropView on every touch and every draw. dots_intencity sets how many move events
     * pass between placed dots, and dots_size sets the pixel edge of each scaled dot bitmap.
     * onCreate starts them at 10 and 50.
     */
    public SeekBar dots_intencity, dots_size;
    SeekBar shadowIntensitySeekBar, shadowXSeekBar, shadowYSeekBar;
    /**
     * Holds the merged image of all finished dot strokes. Undo and redo replace its bitmap with
     * entries of dots_bitmap, and each merge draws its current content underneath the new stroke.
     */
    public ImageView dots_iv;
    /**
     * Container that hosts the live DropView while the dots tool is open. Its rendering is
     * captured as the stroke layer whenever a stroke is merged into dots_iv.
     */
    public RelativeLayout dots_layout_view;
    /**
     * out_width and out_height are the fitted size that tree() gives treeLayout, and bit_width and
     * bit_height are the frame bitmap's size. position is the frame index from the launching
     * intent. The four shadow fields hold the colour, radius and x and y offsets last passed to
     * selectedTextSticker.setShadowLayer.
     */
    private int frame_id, out_width, out_height, bit_width, bit_height, position, shadowcolorcode, shadowintvalue, shadowxvalue, shadowyvalue;
    /**
     * Static so other classes can reach the frames strip. It gets its adapter in onCreate, and
     * that adapter reports taps to onFramesClicked.
     */
    public static RecyclerView frames_recycler;
    private RecyclerView dots_recycler;
    RecyclerView fontRecycler, shadersRecycler;
    /**
     * display_width and display_height are copied from the display metrics in onCreate. dots_type
     * is the last position tapped in the dots strip, and DropView.drawStars maps it to a range of
     * indices into dots.
     */
    public static int display_width, display_height, dots_type;
    private ButtonsAdapter_recycler adapter_recycler_frames;
    /**
     * Holds the sticker that textStickerView reports as current right after a new text sticker is
     * added, so it can be checked for being a TextSticker.
     */
    private Sticker currentedit;
    /**
     * Scale from frame bitmap pixels to fitted layout width, computed in tree() as out_width /
     * bit_width.
     */
    private float max;
    private TextView adattrid, adload;
    private String textForSticker;
    private InputStream inputStream;
    /**
     * REQUEST_STICKER_ACTIVITY tags the Sticker_Selection result handled in onActivityResult.
     * REQUEST_GALLERY_PERMISSION tags the storage permission request made in onCreate.
     */
    private static final int REQUEST_STICKER_ACTIVITY = 1, REQUEST_TEXT_ACTIVITY = 2, REQUEST_GALLERY_PERMISSION = 5;
    /**
     * Matrix built in tree() that scales by max on both axes.
     */
    private Matrix backup;
    private FileOutputStream fileOutputStream;
    /**
     * mFileTemp is the camera output target chosen in onCreate. myDir is the save folder that
     * saveImageToExternalStorage creates on demand.
     */
    private File mFileTemp, myDir;
    /**
     * fname is overwritten on every save with a time-based JPEG name.
     */
    private String from, fname;
    private FrameLayout frameLayout;
    private Intent intent;
    private LinearLayoutManager horizontalLayoutManager;
    private int REQUEST_CROP_IMAGE = 102;
    /**
     * Static panels of the text tool: text colour and shadow. They are opened by their tabs and
     * hidden by back, Apply and sticker callbacks.
     */
    static LinearLayout colorLayout, shadowLayout;
    /**
     * Root layout. A tap on it reaches onClick and closes the text panel.
     */
    public static RelativeLayout activity_main;
    private Button texture_button, candy_button, wood_texture;
    private Uri cameriuri;
    /**
     * Default shared preferences holding the two "don't show again" flags of the help dialogs.
     * preferencesEditor is the single editor that both dialogs commit through.
     */
    private SharedPreferences pref;
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    /**
     * Undo history for the dots layer. Index 0 always holds null, meaning "no dots". Each finished
     * stroke drops the entries after the cursor and appends a merged snapshot of dots_iv.
     * onArtClicked(0) resets it to that single null.
     */
    public ArrayList<Bitmap> dots_bitmap = new ArrayList<>();
    /**
     * Undo cursor: the number of dots_bitmap entries in effect, so dots_iv shows entry
     * dots_bitmap_size - 1. It starts at 0 and becomes 2 after the first stroke ([null, A]). Undo
     * from 2 goes to 1, which shows null, and redo from 1 shows entry 1 and returns to 2.
     */
    public int dots_bitmap_size = 0;
    /**
     * Dismissed and cleared in onDestroy if it was ever assigned.
     */
    ProgressDialog progressDialog;
    /**
     * mainText and doneImage label the done button: "Apply" with the tick icon while a tool panel
     * is open, and "Save" with the save icon otherwise.
     */
    TextView mainText, framesText;
    ImageView stickersIcon, frameImage, framesIcon, textIcon, imageIcon;
    LinearLayout textChangesLayout;
    RelativeLayout shadersRecyclerLayout, fontRecyclerLayout;
    RelativeLayout fontsSelectLayout, colorSelectLayout, shadowSelectLayout, shadersSelectLayout;
    RelativeLayout toolbar, imageLayout;
    public static RelativeLayout frames_layout;
    public RelativeLayout bottomBar;
    public static ImageView photoView;
    public static StickerView textStickerView, pictureStickerView;
    /**
     * Static switch read by DropView. While true, touches add dots and draws paint them. While
     * false, both touch and draw empty the dot list.
     */
    public static boolean dropsEnable;
    Animation bottomToTopAnimation;
    TextSticker newTextSticker;
    CardView fontsCard, shadersCard, colorCard, shadowCard;
    ColorSeekBar textColorSeekBar, shadowColorSeekBar;
    LinearLayout framesTouchLayout, textTouchLayout, imageTouchLayout, stickersTouchLayout;
    /**
     * Per-character colours picked by random_color_change, in text order. Both colour controls
     * clear it first.
     */
    ArrayList<Integer> randomColors = new ArrayList<>();
    DisplayMetrics displayMetrics;
    RelativeLayout treeLayout;
    public LinearLayout dots_layout;
    ArrayList<Bitmap> bitmapList;
    private Uri photoURI;
    /**
     * dotsTouchLayout is the dots tab in the bottom bar. undoRedoLayout holds art_undo and
     * art_redo, and is shown only while the dots tool is open.
     */
    LinearLayout dotsTouchLayout, undoRedoLayout;
    /**
     * The text sticker that every text control edits: fonts, colours, gradient, shadow and
     * texture. It is set when a text sticker is added to or touched in textStickerView, and those
     * controls assume it is non-null.
     */
    private TextSticker selectedTextSticker;
    private Uri uri;
    /**
     * File name used by mFileTemp in either external storage or the app files directory.
     */
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    LinearLayout  multiColorButton,multiGradientButton, weightLayout, doneLayout;
    /**
     * Created on first use with the screen size, then reused. It is cleared and re-added to
     * dots_layout_view each time a dots session or stroke starts.
     */
    private DropView dropView;
    /**
     * Texture list last handed to shadersRecycler (candy, wood or texture). onShadersClicked
     * indexes it with the tapped position.
     */
    private int[] grid_images;
    /**
     * Edit field of the most recent text dialog. closekeyboard needs it assigned, so the text
     * dialog must have been opened first.
     */
    private EditText edittext_dialog;
    /**
     * Asset file names under fonts/, in list order. Font_Recycler_Adapter takes its item count and
     * each row's typeface from this array, and the first entry matches the font0 given to new text
     * stickers.
     */
    String[] fontFiles = new String[]{
            "font0.ttf", "font1.ttf", "font2.ttf", "font3.ttf", "font4.ttf", "font5.ttf", "font6.ttf",
            "font7.ttf", "font8.ttf", "font9.ttf", "font10.ttf", "font11.ttf", "font12.ttf", "font13.ttf",
            "font14.ttf", "font15.ttf", "font16.ttf", "font17.ttf", "font18.ttf", "font19.ttf"};

    /**
     * Opens the system image picker over external media; the result comes back under
     * galleryRequestCode.
     */
    private void OpenGallery() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), galleryRequestCode);
    }

    /**
     * Shows the animated help for the dots tool while the "dialogstart_phtfrm" flag is true, which
     * is also its default. OK writes the checkbox state every time, so a ticked box stops later
     * showings.
     */
    private void artgif() {
        if (preferences.getBoolean("dialogstart_phtfrm", true)) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_layout);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(true);
            // Back key closes the dialog but a tap outside does not. Closing by back skips the OK
            // handler, so the flag stays as it was.
            dialog.setCanceledOnTouchOutside(false);
            ImageView animationView = (ImageView) dialog.findViewById(R.id.webview);
            // The layout must give this ImageView an AnimationDrawable background, or the cast
            // fails. start() runs its frames while the dialog is up.
            AnimationDrawable frameAnimation = (AnimationDrawable) animationView.getBackground();
            frameAnimation.start();
            CardView ok = (CardView) dialog.findViewById(R.id.ok);
            final CheckBox dontShowCheckBox = (CheckBox) dialog.findViewById(R.id.check);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dontShowCheckBox.isChecked()) {
                        preferencesEditor.putBoolean("dialogstart_phtfrm", false);
                    } else {
                        preferencesEditor.putBoolean("dialogstart_phtfrm", true);
                    }
                    preferencesEditor.commit();
                    dialog.dismiss();
                }
            });

            // Makes the dialog window fill the screen. The window attributes are then applied with
            // a 0.8 dim and full brightness behind the centred content.
            dialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.dimAmount = 0.8f;
            lp.screenBrightness = 1f;
            dialog.getWindow().setAttributes(lp);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.show();
        }
    }

    /**
     * Decodes an image URI to about 1.2 million pixels at most. For 4000x3000 (12M), the loop
     * stops at ratio 4 (750k), the step back gives sample size 3, and the sampled bitmap is
     * rescaled to 1264x948 at the same aspect. Images at or under 1.2M decode unscaled, and an
     * IOException yields null.
     */
    private Bitmap getBitmap(Uri selectedImageUri) {
        Bitmap bm = null;
        InputStream is = null;
        try {
            is = getContentResolver().openInputStream(selectedImageUri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions. The stream is then closed and reopened
            // because that pass consumed it.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            if (is != null) {
                is.close();
            }
            int width = options.outWidth;
            int height = options.outHeight;
            double megaPixels = width * height;
            double ratio = 1.0;
            // Finds the first whole ratio whose squared division brings the pixel count to
            // 1,200,000 or below. For 1600x1000 (1.6M), ratio 2 gives 400k and stops.
            while (megaPixels * (1 / Math.pow(ratio, 2)) > 1200000) {
                ratio++;
            }
            is = getContentResolver().openInputStream(selectedImageUri);
            if (ratio > 1) {
                // Steps back one so the sampled bitmap stays above the target and the exact
                // rescale below shrinks it. For 1600x1000 the sample becomes 1, and the rescale
                // then yields 1385x866.
                --ratio;
                options = new BitmapFactory.Options();
                options.inSampleSize = (int) ratio;
                Bitmap scaledBitmap = BitmapFactory.decodeStream(is, null, options);
                int scaledWidth = scaledBitmap.getWidth();
                int scaledHeight = scaledBitmap.getHeight();
                double aspect = ((double) scaledWidth) / scaledHeight;
                // Height that gives 1.2M pixels at the sampled aspect. The width follows as height
                // times aspect, written as newMegaPixels / scaledHeight * scaledWidth.
                double newMegaPixels = Math.sqrt(1200000 / aspect);
                double newHeight = newMegaPixels;
                double newWidth = newMegaPixels / scaledHeight * scaledWidth;
                bm = Bitmap.createScaledBitmap(scaledBitmap, (int) newWidth, (int) newHeight, true);
                // The intermediate sampled bitmap is released once the scaled copy exists. Only bm
                // is returned.
                scaledBitmap.recycle();
                System.gc();
            } else {
                bm = BitmapFactory.decodeStream(is);
            }
            if (is != null) {
                is.close();
            }
        } catch (IOException e) {
            // Any read failure on either pass ends in a null result.
            bm = null;
        }
        return bm;
    }

    /**
     * Returns a fully opaque colour with independent random red, green and blue channels, each 0
     * to 255. A new Random is made on each call.
     */
    private int getRandomColor() {
        Random rnd = new Random();
        return Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
    }

    /**
     * Shows the gesture help after a photo is cropped, unless "show_dialog" has been set false.
     * Unlike artgif, OK writes the flag only when the box is ticked.
     */
    private void giffimage() {
        if (preferences.getBoolean("show_dialog", true)) {
            final Dialog dialog = new Dialog(this);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_gif_dialog);
            // Not cancelable, so back does nothing and only the OK button closes the dialog.
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WebView dialog_gif = (WebView) dialog.findViewById(R.id.dialog_gif);
            final CheckBox dontShowCheckbox = (CheckBox) dialog.findViewById(R.id.dont_show_checkbox);

            dialog_gif.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
            String html_for_gif = "<html>\n" +
                    "<body bgcolor=\"white\">\n" +
                    "    <table width=\"100%\" height=\"100%\">\n" +
                    "        <tr>\n" +
                    "            <td align=\"center\" valign=\"center\">\n" +
                    "                <img src=\"ref_g.gif\">\n" +
                    "            </td>\n" +
                    "        </tr>\n" +
                    "    </table>\n" +
                    "</body>";
            // The asset folder is used as base URL, so the relative image name in the HTML
            // resolves to a file in the app's assets.
            dialog_gif.loadDataWithBaseURL("file:///android_asset/", html_for_gif, "text/html", "utf-8", "");
            dialog.findViewById(R.id.ok_dialog).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dontShowCheckbox.isChecked()) {
                        preferencesEditor.putBoolean("show_dialog", false);
                        preferencesEditor.commit();
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }


    /**
     * Handles results only when the callee returned RESULT_OK; cancelled returns change nothing.
     * Three flows arrive here: the sticker picker (1), Pick_Image (1000) and Crop_Activity (2000).
     * The last two chain, since 1000 starts the crop that answers as 2000.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_STICKER_ACTIVITY) {
                // The sticker picker returns an index into independence_stickers, read as 0 if the
                // extra is absent. The decoded resource becomes a new DrawableSticker on
                // pictureStickerView.
                int position = data.getIntExtra("position", 0);
                pictureStickerView.setLocked(false);
                pictureStickerView.setwidth(2);
                pictureStickerView.setheight(2);
                pictureStickerView.addSticker(new DrawableSticker(BitmapFactory.decodeResource(getResources(), independence_stickers[position])));
            }
            // Forwards the picked image URI unchanged to Crop_Activity with type "free", so the
            // photo reaches photoView only after cropping.
            if (requestCode == 1000 & resultCode == RESULT_OK) {
                Uri uri = data.getParcelableExtra("imageuri");
                Intent intent = new Intent(this, Crop_Activity.class);
                intent.putExtra("type", "free");
                intent.putExtra("imageuri", uri);
                startActivityForResult(intent, 2000);

            }

            if (requestCode == 2000 & resultCode == RESULT_OK) {
                // Crop_Activity leaves its result in the static cropped_bitmap, which must be set
                // by the time this result arrives. A new multi-touch listener replaces any earlier
                // one on photoView.
                photoView.setImageBitmap(cropped_bitmap);
                photoView.setOnTouchListener(new MultiTouchListener_frame(FramesActivity.this));
                giffimage();
            }

        }
    }

    /**
     * Callback from the dots strip. Every position becomes dots_type, which DropView maps to dot
     * images. Position 0 also wipes all painted dots and the undo history, leaving the tool ready
     * to paint.
     */
    @Override
    public void onArtClicked(int position) {
        if (position == 0) {
            // Drops the live DropView and the merged image before re-adding a cleared DropView, so
            // no earlier stroke survives.
            dots_layout_view.removeAllViews();
            dots_iv.setImageBitmap(null);
            dropsEnable = true;
            if (dropView == null) {
                dropView = new DropView(getApplicationContext(), displayMetrics.widthPixels, displayMetrics.heightPixels);
            }
            dropView.clearCanvas();
            dots_layout_view.addView(dropView);
            // Resets the history to the single null entry that means no dots. The cursor is left
            // as is, and the next RemoveDotsView2 appends after that null.
            dots_bitmap.clear();
            dots_bitmap.add(0, null);
            // Only the alpha is greyed here. The enabled flags keep whatever state they had.
            art_undo.setAlpha(0.5f);
            art_redo.setAlpha(0.5f);
        }
        dots_type = position;
    }

    /**
     * Closes the innermost open tool before leaving the screen. Order: the frames panel, then one
     * text sub-panel per press (shaders, colour, fonts, shadow), then the text panel itself, then
     * the dots tool with its merge. Only when none is open does the activity finish.
     */
    @Override
    public void onBackPressed() {
        if (frames_layout.getVisibility() == View.VISIBLE) {
            frames_layout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down));
            frames_layout.setVisibility(View.GONE);
            mainText.setText("Save");
            doneImage.setImageResource(R.drawable.ic_save);
            frame_unselect();
        } else if (textChangesLayout.getVisibility() == View.VISIBLE) {

            // One sub-panel closes per press. Opening the text tool shows fonts, so the first back
            // hides the font list and the second closes the whole text panel.
            if (shadersRecyclerLayout.getVisibility() == View.VISIBLE) {
                shadersRecyclerLayout.setVisibility(View.GONE);
                shadersSelectLayout.setVisibility(View.GONE);
            } else if (colorLayout.getVisibility() == View.VISIBLE) {
                colorLayout.setVisibility(View.GONE);
                colorSelectLayout.setVisibility(View.GONE);
            } else if (fontRecyclerLayout.getVisibility() == View.VISIBLE) {
                fontRecyclerLayout.setVisibility(View.GONE);
                fontsSelectLayout.setVisibility(View.GONE);
            } else if (shadowLayout.getVisibility() == View.VISIBLE) {
                shadowLayout.setVisibility(View.GONE);
                shadowSelectLayout.setVisibility(View.GONE);
            } else {
                // Nothing inside the text panel was open, so the panel goes away, the bottom bar
                // returns and text stickers lose their selection.
                textChangesLayout.setVisibility(View.GONE);
                fontRecyclerLayout.setVisibility(View.GONE);
                shadowLayout.setVisibility(View.GONE);
                bottomBar.setVisibility(View.VISIBLE);
                mainText.setText("Save");
                doneImage.setImageResource(R.drawable.ic_save);
                if (textStickerView != null) {
                    textStickerView.setLocked(false);
                    textStickerView.disable();
                }
            }

        } else if (dots_layout.getVisibility() == View.VISIBLE) {
            undoRedoLayout.setVisibility(View.GONE);
            mainText.setText("Save");
            doneImage.setImageResource(R.drawable.ic_save);
            // Merges the live stroke layer into dots_iv before hiding the tool, so dots drawn but
            // not yet merged are kept. The merge also hides dots_layout.
            RemoveDotsView();
            dots_layout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down));
            dots_layout.setVisibility(View.GONE);
            bottomBar.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up));
            bottomBar.setVisibility(View.VISIBLE);
            // Gives photoView back its drag and zoom listener, which the dots tab removed so
            // touches would paint instead.
            photoView.setOnTouchListener(new MultiTouchListener_frame(getApplicationContext()));
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Single dispatcher for the bottom-bar tabs, text tool buttons, texture category buttons,
     * undo, redo, done, back and the root layout. Most cases first clear the selection on both
     * sticker views so handles don't show over the panel being opened.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Frames tab. It toggles frames_layout and switches the done label to Apply when
            // opening and to Save when closing.
            case R.id.frames_layout_touch:
                if (textStickerView != null) {
                    textStickerView.setLocked(false);
                    textStickerView.disable();
                }
                if (pictureStickerView != null) {
                    pictureStickerView.setLocked(false);
                    pictureStickerView.disable();
                }

                if (textStickerView != null) {
                    textStickerView.setLocked(false);
                    textStickerView.disable();
                }
                framesIcon.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_anim));
                if (frames_layout.getVisibility() == View.GONE) {
                    mainText.setText("Apply");
                    doneImage.setImageResource(R.drawable.ic_done);
                    frame_select();
                    frames_layout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up));
                    frames_layout.setVisibility(View.VISIBLE);
                } else if (frames_layout.getVisibility() == View.VISIBLE) {
                    frame_unselect();
                    frames_layout.setVisibility(View.GONE);
                    mainText.setText("Save");
                    doneImage.setImageResource(R.drawable.ic_save);
                }
                break;

            // Text tab. It closes the frames panel, then waits for the button animation to end
            // before showing the text entry dialog, so the dialog doesn't cut the animation short.
            case R.id.text_layout_touch:

                if (textStickerView != null) {
                    textStickerView.setLocked(false);
                    textStickerView.disable();
                }
                if (pictureStickerView != null) {
                    pictureStickerView.setLocked(false);
                    pictureStickerView.disable();
                }
                if (frames_layout.getVisibility() == View.VISIBLE) {
                    frames_layout.setVisibility(View.GONE);
                    frame_unselect();
                }
                if (textStickerView != null) {
                    textStickerView.setLocked(false);
                    textStickerView.disable();
                }

                Animation anim = AnimationUtils.loadAnimation(this, R.anim.button_anim);
                textTouchLayout.startAnimation(anim);

                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        final Dialog dialog_for_text = new Dialog(FramesActivity.this);
                        dialog_for_text.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                        // Full-screen dialog with no dim, a transparent background and centred
                        // content, so only the custom layout shows over the editor.
                        dialog_for_text.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                        dialog_for_text.setContentView(R.layout.custom_dialog_for_text);

                        dialog_for_text.getWindow().getAttributes().dimAmount = 0f;
                        dialog_for_text.setCancelable(false);
                        dialog_for_text.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog_for_text.getWindow().setGravity(Gravity.CENTER);
                        edittext_dialog = (EditText) dialog_for_text.findViewById(R.id.edittext_dialog);

                        edittext_dialog.setFocusable(true);
                        edittext_dialog.requestFocus();

                        dialog_for_text.findViewById(R.id.donetext_button).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Only a completely empty field is refused, so text made of spaces
                                // still creates a sticker.
                                if (edittext_dialog.getText().toString().equals("")) {
                                    Toast.makeText(FramesActivity.this, "Please Enter Text..", Toast.LENGTH_LONG).show();
                                } else {
                                    closekeyboard();
                                    dialog_for_text.dismiss();
                                    // Pauses the UI thread for 200 ms after dismissing the dialog
                                    // and before the sticker is built.
                                    try {
                                        Thread.sleep(200);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    textForSticker = edittext_dialog.getText().toString();
                                    // New text stickers start with font0, red, centred, and sized
                                    // by resizeText. Later colour, font and shadow controls act on
                                    // this sticker through selectedTextSticker.
                                    newTextSticker = new TextSticker(FramesActivity.this);
                                    newTextSticker.setText(textForSticker);
                                    newTextSticker.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/font0.ttf"));
                                    newTextSticker.setTextColor(Color.RED);
                                    newTextSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                                    newTextSticker.resizeText();
                                    textStickerView.setConstrained(true);
                                    textStickerView.addSticker(newTextSticker);
                                    // Reads the sticker back from the view and makes it the target
                                    // of the text controls when it is a TextSticker.
                                    currentedit = textStickerView.getCurrentSticker();
                                    if (currentedit instanceof TextSticker) {
                                        selectedTextSticker = (TextSticker) currentedit;
                                    }
                                    // Swaps the bottom bar for the text panel, opened on the fonts
                                    // tab.
                                    bottomBar.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down));
                                    bottomBar.setVisibility(View.INVISIBLE);
                                    textChangesLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up));
                                    textChangesLayout.setVisibility(View.VISIBLE);
                                    fontRecyclerLayout.setVisibility(View.VISIBLE);
                                    fontsSelectLayout.setVisibility(View.VISIBLE);
                                    mainText.setText("Apply");
                                    doneImage.setImageResource(R.drawable.ic_done);
                                    mainText.setText("Apply");
                                    doneImage.setImageResource(R.drawable.ic_done);
                                }
                            }
                        });
                        dialog_for_text.show();
                        dialog_for_text.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {

                                    // Acts once per press, on the key release that was not
                                    // cancelled. True is returned for both halves of the press, so
                                    // the dialog's own back handling never runs.
                                    if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                                        dialog.cancel();
                                        bottomBar.setVisibility(View.VISIBLE);
                                        doneLayout.setVisibility(View.VISIBLE);
                                    }

                                    return true;
                                }
                                return false; // other keys, such as delete and enter, reach the edit field
                            }
                        });
                        // Forces the soft keyboard up for the new edit field.
                        showkeyboard();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                break;
            // Stickers tab. It closes other panels, then after the button animation opens
            // Sticker_Selection, possibly behind an interstitial, and the chosen sticker comes
            // back through onActivityResult.
            case R.id.stickers_layout_touch:

                mainText.setText("Save");
                doneImage.setImageResource(R.drawable.ic_save);
                frame_unselect();
                if (textStickerView != null) {
                    textStickerView.setLocked(false);
                    textStickerView.disable();
                }
                frames_layout.setVisibility(View.GONE);
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.button_anim);
                stickersIcon.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (SplashScreenActivity.interstitial != null) {

                            // With an interstitial present, this listener opens the picker only
                            // after the ad closes. It then counts the shown ad, restarts the
                            // shared timer and loads the next ad, so one is ready for the next
                            // gated action.
                            SplashScreenActivity.interstitial.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    Intent intent = new Intent(FramesActivity.this, Sticker_Selection.class);
                                    intent.putExtra("from", "frames");
                                    startActivityForResult(intent, REQUEST_STICKER_ACTIVITY);
                                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                                    SplashScreenActivity.adCount++;
                                    SplashScreenActivity.mCountDownTimer.start();

                                    AdRequest adrequest = new AdRequest.Builder().addTestDevice("723E6512BEB72EB21AFAFE46A05D3B66").build();
                                    SplashScreenActivity.interstitial.loadAd(adrequest);
                                }
                            });

                        } else {
                            Intent intent = new Intent(FramesActivity.this, Sticker_Selection.class);
                            intent.putExtra("from", "frames");
                            startActivityForResult(intent, REQUEST_STICKER_ACTIVITY);
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        }

                        // The interstitial is shown only while the timer is still running and none
                        // has been shown yet, or after the timer has finished and at least one has
                        // been shown. If this gate passes and the ad is loaded, opening the picker
                        // waits for onAdClosed. If the ad is not loaded, the picker opens straight
                        // away. A null interstitial already opened the picker above, in either case.
                        if ((!SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount == 0) || (SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount > 0)) {
                            if (SplashScreenActivity.interstitial != null) {
                                if (SplashScreenActivity.interstitial.isLoaded()) {
                                    SplashScreenActivity.interstitial.show();
                                } else {
                                    Intent intent = new Intent(FramesActivity.this, Sticker_Selection.class);
                                    intent.putExtra("from", "frames");
                                    startActivityForResult(intent, REQUEST_STICKER_ACTIVITY);
                                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                                }
                            }

                        } else if (SplashScreenActivity.interstitial != null) {
                            Intent intent = new Intent(FramesActivity.this, Sticker_Selection.class);
                            intent.putExtra("from", "frames");
                            startActivityForResult(intent, REQUEST_STICKER_ACTIVITY);
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                break;
            // Image tab. It opens Pick_Image for a new photo, with the same ad gate as stickers.
            // Result 1000 then flows on to cropping.
            case R.id.image_layout_touch:
                if (textStickerView != null) {
                    textStickerView.setLocked(false);
                    textStickerView.disable();
                }
                if (pictureStickerView != null) {
                    pictureStickerView.setLocked(false);
                    pictureStickerView.disable();
                }
                frame_unselect();
                if (textStickerView != null) {
                    textStickerView.setLocked(false);
                    textStickerView.disable();
                }
                frames_layout.setVisibility(View.GONE);
                if (SplashScreenActivity.interstitial != null) {
                    SplashScreenActivity.interstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Intent intent = new Intent(FramesActivity.this, Pick_Image.class);
                            startActivityForResult(intent, 1000);
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                            SplashScreenActivity.adCount++;
                            SplashScreenActivity.mCountDownTimer.start();

                            AdRequest adrequest = new AdRequest.Builder().addTestDevice("723E6512BEB72EB21AFAFE46A05D3B66").build();
                            SplashScreenActivity.interstitial.loadAd(adrequest);
                        }
                    });

                } else {
                    Intent intent = new Intent(FramesActivity.this, Pick_Image.class);
                    startActivityForResult(intent, 1000);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
                Intent pickImageIntent;
                // Without an interstitial the picker was already opened just above, so nothing
                // more is done here.
                if (SplashScreenActivity.interstitial == null) {
                    break;
                }
                if ((!SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount == 0) || (SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount > 0)) {
                    // When the ad shows, the picker waits for the onAdClosed listener set above.
                    // Otherwise it opens directly just below.
                    if (SplashScreenActivity.interstitial.isLoaded()) {
                        SplashScreenActivity.interstitial.show();
                        break;
                    } else {
                        pickImageIntent = new Intent(FramesActivity.this, Pick_Image.class);
                    }
                } else {
                    pickImageIntent = new Intent(FramesActivity.this, Pick_Image.class);
                }

                startActivityForResult(pickImageIntent, 1000);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;

            // Gives each character of the current text sticker its own random colour.
            case R.id.text_multi_col:
                random_color_change();
                break;
            // Replaces any texture with a vertical two-colour gradient from y 0 to 50 px. MIRROR
            // repeats it back and forth beyond that span, so taller text cycles between the two
            // random colours.
            case R.id.text_multi_gradient:
                textStickerView.setLocked(false);
                selectedTextSticker.setTextShader(null);
                int[] color = {getRandomColor(), getRandomColor()};
                float[] position = {0, 1};
                LinearGradient linearShader = new LinearGradient(0, 0, 0, 50,
                        color, position, Shader.TileMode.MIRROR);
                selectedTextSticker.setLinearShader(linearShader);
                textStickerView.invalidate();

                break;
            // Texture category buttons swap shadersRecycler's list and grid_images together and
            // mark only their own button as selected, keeping grid_images in step with what
            // onShadersClicked indexes.
            case R.id.candy:
                grid_images = Resource_Class.candy;
                shadersRecycler.setAdapter(new ShadersAdapter_recycler(FramesActivity.this, grid_images , Temp_values.FrameType.SHADERS));
                candy_button.setSelected(true);
                wood_texture.setSelected(false);
                texture_button.setSelected(false);

                break;
            case R.id.wood:
                grid_images = Resource_Class.wood;
                shadersRecycler.setAdapter(new ShadersAdapter_recycler(FramesActivity.this, grid_images, Temp_values.FrameType.SHADERS));
                candy_button.setSelected(false);
                wood_texture.setSelected(true);
                texture_button.setSelected(false);

                break;

            case R.id.texture:
                grid_images = Resource_Class.texture;
                shadersRecycler.setAdapter(new ShadersAdapter_recycler(FramesActivity.this, grid_images, Temp_values.FrameType.SHADERS));
                candy_button.setSelected(false);
                wood_texture.setSelected(false);
                texture_button.setSelected(true);
                break;

            // A tap on the bare root closes the text panel with all its sub-panels and restores
            // the bottom bar. With the text panel closed it only clears the text selection.
            case R.id.activity_main:
                if (textStickerView != null) {
                    textStickerView.setLocked(false);
                    textStickerView.disable();
                }

                if (textChangesLayout.getVisibility() == View.VISIBLE) {
                    shadersRecyclerLayout.setVisibility(View.GONE);
                    shadersSelectLayout.setVisibility(View.GONE);
                    colorLayout.setVisibility(View.GONE);
                    colorSelectLayout.setVisibility(View.GONE);
                    fontRecyclerLayout.setVisibility(View.GONE);
                    fontsSelectLayout.setVisibility(View.GONE);
                    shadowSelectLayout.setVisibility(View.GONE);
                    textChangesLayout.setVisibility(View.GONE);
                    fontRecyclerLayout.setVisibility(View.GONE);
                    shadowLayout.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.VISIBLE);
                    mainText.setText("Save");
                    doneImage.setImageResource(R.drawable.ic_save);
                    if (textStickerView != null) {
                        textStickerView.setLocked(false);
                        textStickerView.disable();
                    }
                }

                break;
            // Text tool tabs for colour, shaders, shadow and fonts. Each one shows its own
            // highlight and panel and hides the other three, so at most one sub-panel is open at a
            // time.
            case R.id.color:
                fontsSelectLayout.setVisibility(View.GONE);
                shadowSelectLayout.setVisibility(View.GONE);
                colorSelectLayout.setVisibility(View.VISIBLE);
                shadersSelectLayout.setVisibility(View.GONE);
                fontRecyclerLayout.setVisibility(View.GONE);
                shadersRecyclerLayout.setVisibility(View.GONE);
                shadowLayout.setVisibility(View.GONE);
                colorLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up));
                colorLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.shaders:
                fontsSelectLayout.setVisibility(View.GONE);
                shadowSelectLayout.setVisibility(View.GONE);
                colorSelectLayout.setVisibility(View.GONE);
                shadersSelectLayout.setVisibility(View.VISIBLE);
                colorLayout.setVisibility(View.GONE);
                fontRecyclerLayout.setVisibility(View.GONE);
                shadowLayout.setVisibility(View.GONE);
                shadersRecyclerLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up));
                shadersRecyclerLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.shadow:
                fontsSelectLayout.setVisibility(View.GONE);
                shadowSelectLayout.setVisibility(View.VISIBLE);
                colorSelectLayout.setVisibility(View.GONE);
                shadersSelectLayout.setVisibility(View.GONE);
                shadersRecyclerLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                fontRecyclerLayout.setVisibility(View.GONE);
                shadowLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up));
                shadowLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.fonts:
                fontsSelectLayout.setVisibility(View.VISIBLE);
                shadowSelectLayout.setVisibility(View.GONE);
                colorSelectLayout.setVisibility(View.GONE);
                shadersSelectLayout.setVisibility(View.GONE);
                shadersRecyclerLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                shadowLayout.setVisibility(View.GONE);
                fontRecyclerLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up));
                fontRecyclerLayout.setVisibility(View.VISIBLE);
                break;


            // Steps the dots history back one entry and enables redo. It also clears the selection
            // on both sticker views.
            case R.id.art_undo:
                // At cursor 2 the only earlier entry is the initial null, so the image is cleared
                // and undo greys out. The lookup below still reads index 0 (null) and moves the
                // cursor to 1.
                if (dots_bitmap_size == 2) {
                    dots_iv.setImageBitmap(null);
                    art_undo.setEnabled(false);
                    art_undo.setAlpha(.5f);
                }
                try {
                    // Shows the entry before the current one. From cursor 3 over [null, A, B] it
                    // shows A (index 1) and drops to 2. At cursor 1 the index would be -1, and the
                    // catch leaves everything unchanged.
                    dots_iv.setImageBitmap(dots_bitmap.get(dots_bitmap_size - 2));
                    dots_bitmap_size--;
                    art_redo.setEnabled(true);
                    art_redo.setAlpha(1f);
                } catch (IndexOutOfBoundsException io) {

                }

                if (textStickerView != null) {
                    textStickerView.setLocked(false);
                    textStickerView.disable();
                }
                if (pictureStickerView != null) {
                    pictureStickerView.setLocked(false);
                    pictureStickerView.disable();
                }
                break;

            // Steps the dots history forward one entry and greys out redo at the end of the list.
            case R.id.art_redo:
                if (textStickerView != null) {
                    textStickerView.setLocked(false);
                    textStickerView.disable();
                }
                if (pictureStickerView != null) {
                    pictureStickerView.setLocked(false);
                    pictureStickerView.disable();
                }
                try {
                    // The entry at index dots_bitmap_size is the next one forward. From cursor 1
                    // over [null, A] it shows A and moves to 2, which equals the list size, so
                    // redo greys out. Past the end the lookup throws and nothing changes.
                    dots_iv.setImageBitmap(dots_bitmap.get(dots_bitmap_size));
                    dots_bitmap_size++;
                    if (dots_bitmap_size == dots_bitmap.size()) {
                        art_redo.setEnabled(false);
                        art_redo.setAlpha(.5f);
                    }
                    art_undo.setEnabled(true);
                    art_undo.setAlpha(1f);
                } catch (IndexOutOfBoundsException io) {

                }

                break;

            // Done button. While a panel is open it applies by closing that panel, as back does.
            // Otherwise it saves the composed picture and opens PhotoShare, possibly after an
            // interstitial.
            case R.id.done_main:
                if (textStickerView != null) {
                    textStickerView.setLocked(false);
                    textStickerView.disable();
                }
                if (pictureStickerView != null) {
                    pictureStickerView.setLocked(false);
                    pictureStickerView.disable();
                }
                doneLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce));

                if (frames_layout.getVisibility() == View.VISIBLE) {
                    frames_layout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down));
                    frames_layout.setVisibility(View.GONE);
                    mainText.setText("Save");
                    doneImage.setImageResource(R.drawable.ic_save);
                    frame_unselect();
                } else if (textChangesLayout.getVisibility() == View.VISIBLE) {
                    shadersRecyclerLayout.setVisibility(View.GONE);
                    shadersSelectLayout.setVisibility(View.GONE);
                    colorLayout.setVisibility(View.GONE);
                    colorSelectLayout.setVisibility(View.GONE);
                    fontRecyclerLayout.setVisibility(View.GONE);
                    fontsSelectLayout.setVisibility(View.GONE);
                    shadowSelectLayout.setVisibility(View.GONE);
                    textChangesLayout.setVisibility(View.GONE);
                    fontRecyclerLayout.setVisibility(View.GONE);
                    shadowLayout.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.VISIBLE);
                    mainText.setText("Save");
                    doneImage.setImageResource(R.drawable.ic_save);
                    if (textStickerView != null) {
                        textStickerView.setLocked(false);
                        textStickerView.disable();
                    }
                } else if (dots_layout.getVisibility() == View.VISIBLE) {
                    undoRedoLayout.setVisibility(View.GONE);
                    mainText.setText("Save");
                    doneImage.setImageResource(R.drawable.ic_save);
                    RemoveDotsView();
                    dots_layout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down));
                    dots_layout.setVisibility(View.GONE);
                    bottomBar.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up));
                    bottomBar.setVisibility(View.VISIBLE);
                    photoView.setOnTouchListener(new MultiTouchListener_frame(getApplicationContext()));

                } else {
                    // With an interstitial present, saving waits for the ad to close. The listener
                    // captures and saves at that point, then counts the ad, restarts the timer and
                    // loads the next one.
                    if (SplashScreenActivity.interstitial != null) {
                        SplashScreenActivity.interstitial.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                // The capture is kept in Resource_Class.setwallpaper, and the
                                // written file's absolute path is handed to PhotoShare as "path".
                                Resource_Class.setwallpaper = ConvertLayoutToBitmap(treeLayout);
                                Intent intent = new Intent(FramesActivity.this, PhotoShare.class);
                                intent.putExtra("path", saveImageToExternalStorage(Resource_Class.setwallpaper));
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                                SplashScreenActivity.adCount++;
                                SplashScreenActivity.mCountDownTimer.start();

                                AdRequest adrequest = new AdRequest.Builder().addTestDevice("723E6512BEB72EB21AFAFE46A05D3B66").build();
                                SplashScreenActivity.interstitial.loadAd(adrequest);
                            }
                        });

                    } else {
                        Resource_Class.setwallpaper = ConvertLayoutToBitmap(treeLayout);
                        Intent intent = new Intent(FramesActivity.this, PhotoShare.class);
                        intent.putExtra("path", saveImageToExternalStorage(Resource_Class.setwallpaper));
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    }


                    // Same gate as the other ad-guarded actions. A null interstitial already saved
                    // above, in either case.
                    if ((!SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount == 0) || (SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount > 0)) {
                        if (SplashScreenActivity.interstitial != null) {
                            if (SplashScreenActivity.interstitial.isLoaded()) {
                                SplashScreenActivity.interstitial.show();
                            } else {
                                Resource_Class.setwallpaper = ConvertLayoutToBitmap(treeLayout);
                                Intent intent = new Intent(FramesActivity.this, PhotoShare.class);
                                intent.putExtra("path", saveImageToExternalStorage(Resource_Class.setwallpaper));
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                            }
                        }
                    } else if (SplashScreenActivity.interstitial != null) {
                        Resource_Class.setwallpaper = ConvertLayoutToBitmap(treeLayout);
                        Intent intent = new Intent(FramesActivity.this, PhotoShare.class);
                        intent.putExtra("path", saveImageToExternalStorage(Resource_Class.setwallpaper));
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    }
                }
                break;
            // The toolbar back button runs the same panel-closing order as the system back key.
            case R.id.back:
                onBackPressed();
                break;

            case R.id.image_layout:

                break;
            // Dots tab. It shows undo and redo and swaps the bottom bar for the dots panel. Photo
            // dragging stops so touches paint, and text stickers are locked, and a cleared
            // DropView is placed in the stroke container.
            case R.id.dots_layout_touch:
                if (textStickerView != null) {
                    textStickerView.setLocked(false);
                    textStickerView.disable();
                }
                if (pictureStickerView != null) {
                    pictureStickerView.setLocked(false);
                    pictureStickerView.disable();
                }
                undoRedoLayout.setVisibility(View.VISIBLE);
                mainText.setText("Apply");
                doneImage.setImageResource(R.drawable.ic_done);
                // Without this, touches on the photo would move it instead of reaching the
                // DropView above.
                photoView.setOnTouchListener(null);
                artgif();
                if (frames_layout.getVisibility() == View.VISIBLE) {
                    frames_layout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down));
                    frames_layout.setVisibility(View.GONE);
                    frame_unselect();
                }
                bottomBar.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down));
                bottomBar.setVisibility(View.GONE);
                dots_layout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up));
                dots_layout.setVisibility(View.VISIBLE);

                textStickerView.setLocked(true);
                dropsEnable = true;
                if (dropView == null) {
                    dropView = new DropView(getApplicationContext(), displayMetrics.widthPixels, displayMetrics.heightPixels);
                }
                // Clearing before adding makes a reopened tool start with an empty stroke layer.
                // Earlier dots stay in dots_iv.
                dropView.clearCanvas();
                dots_layout_view.addView(dropView);
                break;
        }

    }

    /**
     * Builds the editor. It finds views and wires listeners for the text tool, shadow and colour
     * bars, dots controls, tabs and both sticker views. It then asks for storage read permission
     * on Marshmallow and later, and loads the frame chosen by the launching intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frames_activity);
        textChangesLayout = (LinearLayout) findViewById(R.id.text_changes);
        shadersRecyclerLayout = (RelativeLayout) findViewById(R.id.shaders_recycler_layout);
        colorLayout = (LinearLayout) findViewById(R.id.text_color_layout);
        fontRecyclerLayout = (RelativeLayout) findViewById(R.id.font_recycler_layout);
        shadowLayout = (LinearLayout) findViewById(R.id.text_shadow_layout);
        fontsSelectLayout = (RelativeLayout) findViewById(R.id.fonts_select);
        colorSelectLayout = (RelativeLayout) findViewById(R.id.color_select);
        shadowSelectLayout = (RelativeLayout) findViewById(R.id.shadow_select);
        shadersSelectLayout = (RelativeLayout) findViewById(R.id.shaders_select);
        fontsCard = (CardView) findViewById(R.id.fonts);
        fontsCard.setOnClickListener(this);
        fontsSelectLayout = (RelativeLayout) findViewById(R.id.fonts_select);
        fontsSelectLayout.setVisibility(View.GONE);
        shadersCard = (CardView) findViewById(R.id.shaders);
        shadersCard.setOnClickListener(this);
        shadersSelectLayout = (RelativeLayout) findViewById(R.id.shaders_select);
        shadersSelectLayout.setVisibility(View.GONE);
        colorCard = (CardView) findViewById(R.id.color);
        colorCard.setOnClickListener(this);
        colorSelectLayout = (RelativeLayout) findViewById(R.id.color_select);
        colorSelectLayout.setVisibility(View.GONE);
        shadowCard = (CardView) findViewById(R.id.shadow);
        shadowCard.setOnClickListener(this);
        shadowSelectLayout = (RelativeLayout) findViewById(R.id.shadow_select);
        shadowSelectLayout.setVisibility(View.GONE);
        // The texture list starts on candy, matching candy_button being selected below.
        grid_images = Resource_Class.candy;
        shadersRecycler = (RecyclerView) findViewById(R.id.shaders_recycler);
        shadersRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        shadersRecycler.setAdapter(new ShadersAdapter_recycler(this, grid_images, Temp_values.FrameType.SHADERS));

        fontRecycler = (RecyclerView) findViewById(R.id.text_font_recycler);
        fontRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // Font list starts with the first font highlighted, which matches font0 on new text
        // stickers.
        fontRecycler.setAdapter(new Font_Recycler_Adapter(0, getApplicationContext(), "ABC"));
        multiColorButton = (LinearLayout) findViewById(R.id.text_multi_col);
        multiColorButton.setOnClickListener(this);
        multiGradientButton = (LinearLayout) findViewById(R.id.text_multi_gradient);
        multiGradientButton.setOnClickListener(this);
        textColorSeekBar = (ColorSeekBar) findViewById(R.id.preview_textcolor);
        // Colour bar over the material_colors seeds, with positions 0 to 100, an alpha bar and a
        // 30 px thumb.
        textColorSeekBar.setMaxPosition(100);
        textColorSeekBar.setShowAlphaBar(true);
        textColorSeekBar.setThumbHeight(30);
        textColorSeekBar.setColorSeeds(R.array.material_colors);
        textColorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                // A colour bar position of 0 is ignored.
                if (colorBarPosition == 0) {
                    return;
                }
                // Picking a solid colour drops any per-character random colours and any texture,
                // so the chosen colour is what shows.
                randomColors.clear();
                textStickerView.setLocked(false);
                selectedTextSticker.setTextShader(null);
                Sticker currentSticker = textStickerView.getCurrentSticker();
                if (currentSticker instanceof TextSticker) {
                    selectedTextSticker = (TextSticker) currentSticker;
                }
                // One span per character, all in the picked colour, replacing any per-character
                // colours set by the multicolour button.
                Spannable spannable = new SpannableString(selectedTextSticker.getText().toString());
                // Builds one span per character, in the picked colour. For "ABC" that is spans
                // [0,1), [1,2) and [2,3), each set to the same colour.
                for (int i = 0; i < selectedTextSticker.getText().length(); i++) {
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                    spannable.setSpan(colorSpan, i, (i + 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                selectedTextSticker.setmulticolor(spannable);
                selectedTextSticker.resizeText();
            }
        });
        // Intensity is passed as the shadow radius along with the stored offsets and colour.
        shadowIntensitySeekBar = (SeekBar) findViewById(R.id.shadow_intencity);
        shadowIntensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textStickerView.setLocked(false);
                shadowintvalue = progress;
                selectedTextSticker.setShadowLayer(shadowintvalue, shadowxvalue, shadowyvalue, shadowcolorcode);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        shadowXSeekBar = (SeekBar) findViewById(R.id.shadow_x);
        // Offset bars start at 10, which means no offset. Progress maps to progress - 10, so 0
        // gives -10, 10 gives 0 and 15 gives +5 px.
        shadowXSeekBar.setProgress(10);
        shadowXSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textStickerView.setLocked(false);
                // The special case for 10 gives the same 0 that progress - 10 would.
                if (progress == 10) {
                    shadowxvalue = 0;
                } else {
                    shadowxvalue = progress - 10;
                }
                selectedTextSticker.setShadowLayer(shadowintvalue, shadowxvalue, shadowyvalue, shadowcolorcode);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        shadowYSeekBar = (SeekBar) findViewById(R.id.shadow_y);
        shadowYSeekBar.setProgress(10);
        shadowYSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textStickerView.setLocked(false);
                if (progress == 10) {
                    shadowyvalue = 0;
                } else {
                    shadowyvalue = progress - 10;
                }
                selectedTextSticker.setShadowLayer(shadowintvalue, shadowxvalue, shadowyvalue, shadowcolorcode);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Shadow colour bar. It stores the picked colour, and the shadow is re-applied with the
        // current radius and offsets.
        shadowColorSeekBar = (ColorSeekBar) findViewById(R.id.text_color_shadow);
        shadowColorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {

                // A colour bar position of 0 leaves the sticker untouched.
                if (colorBarPosition == 0) {
                    return;
                }

                textStickerView.setLocked(false);
                // Texture is removed first so the shadow isn't drawn over a bitmap shader fill.
                selectedTextSticker.setTextShader(null);
                shadowcolorcode = color;
                // Keeps the user's radius and offsets only when all three are non-zero. If any is
                // zero, all three become radius 1 and offset (2, 2) so the shadow is visible. For
                // example x 5, y 0, radius 3 turns into 1, 2, 2.
                if (shadowxvalue != 0 && shadowyvalue != 0 && shadowintvalue != 0) {
                    shadowcolorcode = color;
                } else {
                    shadowintvalue = 1;
                    shadowxvalue = 2;
                    shadowyvalue = 2;
                }
                selectedTextSticker.setShadowLayer(shadowintvalue, shadowxvalue, shadowyvalue, shadowcolorcode);
            }
        });
        candy_button = (Button) findViewById(R.id.candy);
        candy_button.setSelected(true);
        candy_button.setOnClickListener(this);
        wood_texture = (Button) findViewById(R.id.wood);
        wood_texture.setOnClickListener(this);
        texture_button = (Button) findViewById(R.id.texture);
        texture_button.setOnClickListener(this);


        // Preferences and the single editor used by artgif and giffimage for their don't-show
        // flags.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferencesEditor = preferences.edit();
        // Seeds the dots history with its null "no dots" entry. The cursor stays 0 until the first
        // stroke.
        dots_bitmap.add(0, null);
        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        dots_iv = (ImageView) findViewById(R.id.dots_iv);
        dots_layout_view = (RelativeLayout) findViewById(R.id.dots_layout_view);
        dotsTouchLayout = (LinearLayout) findViewById(R.id.dots_layout_touch);
        dots_intencity = (SeekBar) findViewById(R.id.dots_intencity);
        // Intensity 10 makes DropView place a dot on every move event, and size 50 makes each dot
        // a 50 px square.
        dots_intencity.setProgress(10);
        dots_size = (SeekBar) findViewById(R.id.dots_size);
        dots_size.setProgress(50);
        dots_layout = (LinearLayout) findViewById(R.id.dots_layout);
        undoRedoLayout = (LinearLayout) findViewById(R.id.undo_redo);
        dotsTouchLayout.setOnClickListener(this);
        art_undo = (ImageButton) findViewById(R.id.art_undo);
        art_undo.setOnClickListener(this);
        // Both history buttons start disabled and greyed, since there is nothing yet to undo or
        // redo.
        art_undo.setEnabled(false);
        art_undo.setAlpha(.5f);
        art_redo = (ImageButton) findViewById(R.id.art_redo);
        art_redo.setOnClickListener(this);
        art_redo.setEnabled(false);
        art_redo.setAlpha(.5f);
        mainText = (TextView) findViewById(R.id.maintext);
        doneImage = (ImageButton) findViewById(R.id.done_image);
        weightLayout = (LinearLayout) findViewById(R.id.weight_layout);
        // Bottom bar row split into five weight units.
        weightLayout.setWeightSum(5.0f);
        imageTouchLayout = (LinearLayout) findViewById(R.id.image_layout_touch);
        imageTouchLayout.setOnClickListener(this);
        toolbar = (RelativeLayout) findViewById(R.id.toolbar);
        frameImage = (ImageView) findViewById(R.id.frame_iv);

        frames_recycler = (RecyclerView) findViewById(R.id.frames_recycler);
        frames_recycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        dots_recycler = (RecyclerView) findViewById(R.id.dots_recycler);
        dots_recycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // Dots strip listing dots1. This activity is passed as listener, so taps arrive in
        // onArtClicked.
        dots_recycler.setAdapter(new ButtonsAdapter_recycler(this, dots1, Temp_values.FrameType.ART, null, 1));
        treeLayout = (RelativeLayout) findViewById(R.id.treelayout);
        bitmapList = new ArrayList<>();
        // Two stacked sticker views: one for text stickers, styled by the text tool, and one for
        // picture stickers from the picker.
        textStickerView = (StickerView) findViewById(R.id.sticker_view);
        pictureStickerView = (StickerView) findViewById(R.id.sticker_view2);

        // This view holds the text stickers. Adding, clicking, dragging, zooming, flipping,
        // double-tapping or touching a text sticker makes it selectedTextSticker. If bottomBar is
        // showing, bottomBar is then swapped for the text panel on the fonts tab. Each event also
        // calls disable() on pictureStickerView, so only one view has an active selection.
        textStickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    selectedTextSticker = (TextSticker) sticker;
                }
                if (pictureStickerView != null) {
                    pictureStickerView.setLocked(false);
                    pictureStickerView.disable();
                }
            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                if (pictureStickerView != null) {
                    pictureStickerView.setLocked(false);
                    pictureStickerView.disable();
                }
                if (sticker instanceof TextSticker) {
                    selectedTextSticker = (TextSticker) sticker;
                    // The tool only changes when the bottom bar is showing. With the dots tool
                    // open the bottom bar is gone, so touching a text sticker then selects it
                    // without opening the text panel.
                    if (bottomBar.getVisibility() == View.VISIBLE) {
                        mainText.setText("Apply");
                        doneImage.setImageResource(R.drawable.ic_done);
                        doneImage.setImageResource(R.drawable.ic_done);
                        frames_layout.setVisibility(View.GONE);
                        frame_unselect();
                        bottomBar.setVisibility(View.GONE);
                        textChangesLayout.setVisibility(View.VISIBLE);
                        fontRecyclerLayout.setVisibility(View.VISIBLE);
                        fontsSelectLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                // Deleting a text sticker closes the text panel and all its sub-panels, since the
                // controls would have nothing left to style.
                if (textChangesLayout.getVisibility() == View.VISIBLE) {
                    colorLayout.setVisibility(View.GONE);
                    shadowLayout.setVisibility(View.GONE);
                    fontRecyclerLayout.setVisibility(View.GONE);
                    shadersRecyclerLayout.setVisibility(View.GONE);
                    textChangesLayout.setVisibility(View.GONE);
                    colorSelectLayout.setVisibility(View.GONE);
                    fontsSelectLayout.setVisibility(View.GONE);
                    shadersSelectLayout.setVisibility(View.GONE);
                    shadowSelectLayout.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.VISIBLE);
                    mainText.setText("Save");
                    doneImage.setImageResource(R.drawable.ic_save);
                }
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
                if (pictureStickerView != null) {
                    pictureStickerView.setLocked(false);
                    pictureStickerView.disable();
                }
                if (sticker instanceof TextSticker) {
                    selectedTextSticker = (TextSticker) sticker;
                    if (bottomBar.getVisibility() == View.VISIBLE) {
                        mainText.setText("Apply");
                        doneImage.setImageResource(R.drawable.ic_done);

                        frames_layout.setVisibility(View.GONE);
                        frame_unselect();
                        bottomBar.setVisibility(View.GONE);
                        textChangesLayout.setVisibility(View.VISIBLE);
                        fontRecyclerLayout.setVisibility(View.VISIBLE);
                        fontsSelectLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
                if (pictureStickerView != null) {
                    pictureStickerView.setLocked(false);
                    pictureStickerView.disable();
                }
                if (sticker instanceof TextSticker) {
                    selectedTextSticker = (TextSticker) sticker;
                    if (bottomBar.getVisibility() == View.VISIBLE) {
                        mainText.setText("Apply");
                        doneImage.setImageResource(R.drawable.ic_done);

                        frames_layout.setVisibility(View.GONE);
                        frame_unselect();
                        bottomBar.setVisibility(View.GONE);
                        textChangesLayout.setVisibility(View.VISIBLE);
                        fontRecyclerLayout.setVisibility(View.VISIBLE);
                        fontsSelectLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {
                if (pictureStickerView != null) {
                    pictureStickerView.setLocked(false);
                    pictureStickerView.disable();
                }
                if (sticker instanceof TextSticker) {
                    selectedTextSticker = (TextSticker) sticker;
                    if (bottomBar.getVisibility() == View.VISIBLE) {
                        mainText.setText("Apply");
                        doneImage.setImageResource(R.drawable.ic_done);

                        frames_layout.setVisibility(View.GONE);
                        frame_unselect();
                        bottomBar.setVisibility(View.GONE);
                        textChangesLayout.setVisibility(View.VISIBLE);
                        fontRecyclerLayout.setVisibility(View.VISIBLE);
                        fontsSelectLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                if (pictureStickerView != null) {
                    pictureStickerView.setLocked(false);
                    pictureStickerView.disable();
                }
                if (sticker instanceof TextSticker) {
                    selectedTextSticker = (TextSticker) sticker;
                    if (bottomBar.getVisibility() == View.VISIBLE) {
                        mainText.setText("Apply");
                        doneImage.setImageResource(R.drawable.ic_done);

                        frames_layout.setVisibility(View.GONE);
                        frame_unselect();
                        bottomBar.setVisibility(View.GONE);
                        textChangesLayout.setVisibility(View.VISIBLE);
                        fontRecyclerLayout.setVisibility(View.VISIBLE);
                        fontsSelectLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void OnStickerTouch(@NonNull Sticker sticker) {
                if (pictureStickerView != null) {
                    pictureStickerView.setLocked(false);
                    pictureStickerView.disable();
                }
                if (sticker instanceof TextSticker) {
                    selectedTextSticker = (TextSticker) sticker;
                    if (bottomBar.getVisibility() == View.VISIBLE) {
                        mainText.setText("Apply");
                        doneImage.setImageResource(R.drawable.ic_done);

                        frames_layout.setVisibility(View.GONE);
                        frame_unselect();
                        bottomBar.setVisibility(View.GONE);
                        textChangesLayout.setVisibility(View.VISIBLE);
                        fontRecyclerLayout.setVisibility(View.VISIBLE);
                        fontsSelectLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // This view holds picture stickers from the sticker picker. Any interaction calls
        // disable() on the main view and, if the text panel is open, closes it and brings
        // bottomBar back.
        pictureStickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void OnStickerTouch(@NonNull Sticker sticker) {
                if (textStickerView != null) {
                    textStickerView.setLocked(false);
                    textStickerView.disable();
                }
                if (textChangesLayout.getVisibility() == View.VISIBLE) {

                    shadersRecyclerLayout.setVisibility(View.GONE);
                    shadersSelectLayout.setVisibility(View.GONE);
                    colorLayout.setVisibility(View.GONE);
                    colorSelectLayout.setVisibility(View.GONE);
                    fontRecyclerLayout.setVisibility(View.GONE);
                    fontsSelectLayout.setVisibility(View.GONE);
                    shadowSelectLayout.setVisibility(View.GONE);
                    textChangesLayout.setVisibility(View.GONE);
                    fontRecyclerLayout.setVisibility(View.GONE);
                    shadowLayout.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.VISIBLE);
                    mainText.setText("Save");
                    doneImage.setImageResource(R.drawable.ic_save);
                    if (textStickerView != null) {
                        textStickerView.setLocked(false);
                        textStickerView.disable();
                    }

                }
            }

            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
                if (textStickerView != null) {
                    textStickerView.setLocked(false);
                    textStickerView.disable();
                }
                if (textChangesLayout.getVisibility() == View.VISIBLE) {

                    shadersRecyclerLayout.setVisibility(View.GONE);
                    shadersSelectLayout.setVisibility(View.GONE);
                    colorLayout.setVisibility(View.GONE);
                    colorSelectLayout.setVisibility(View.GONE);
                    fontRecyclerLayout.setVisibility(View.GONE);
                    fontsSelectLayout.setVisibility(View.GONE);
                    shadowSelectLayout.setVisibility(View.GONE);
                    textChangesLayout.setVisibility(View.GONE);
                    fontRecyclerLayout.setVisibility(View.GONE);
                    shadowLayout.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.VISIBLE);
                    mainText.setText("Save");
                    doneImage.setImageResource(R.drawable.ic_save);
                    if (textStickerView != null) {
                        textStickerView.setLocked(false);
                        textStickerView.disable();
                    }

                }
            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {

                if (textStickerView != null) {
                    textStickerView.setLocked(false);
                    textStickerView.disable();
                }
                if (textChangesLayout.getVisibility() == View.VISIBLE) {

                    shadersRecyclerLayout.setVisibility(View.GONE);
                    shadersSelectLayout.setVisibility(View.GONE);
                    colorLayout.setVisibility(View.GONE);
                    colorSelectLayout.setVisibility(View.GONE);
                    fontRecyclerLayout.setVisibility(View.GONE);
                    fontsSelectLayout.setVisibility(View.GONE);
                    shadowSelectLayout.setVisibility(View.GONE);
                    textChangesLayout.setVisibility(View.GONE);
                    fontRecyclerLayout.setVisibility(View.GONE);
                    shadowLayout.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.VISIBLE);
                    mainText.setText("Save");
                    doneImage.setImageResource(R.drawable.ic_save);
                    if (textStickerView != null) {
                        textStickerView.setLocked(false);
                        textStickerView.disable();
                    }

                }
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                // Deleting a picture sticker only clears the text selection and leaves the panels
                // as they are.
                if (textStickerView != null) {
                    textStickerView.setLocked(false);
                    textStickerView.disable();

                }
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
                if (textStickerView != null) {
                    textStickerView.setLocked(false);
                    textStickerView.disable();

                }
                if (textChangesLayout.getVisibility() == View.VISIBLE) {

                    shadersRecyclerLayout.setVisibility(View.GONE);
                    shadersSelectLayout.setVisibility(View.GONE);
                    colorLayout.setVisibility(View.GONE);
                    colorSelectLayout.setVisibility(View.GONE);
                    fontRecyclerLayout.setVisibility(View.GONE);
                    fontsSelectLayout.setVisibility(View.GONE);
                    shadowSelectLayout.setVisibility(View.GONE);
                    textChangesLayout.setVisibility(View.GONE);
                    fontRecyclerLayout.setVisibility(View.GONE);
                    shadowLayout.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.VISIBLE);
                    mainText.setText("Save");
                    doneImage.setImageResource(R.drawable.ic_save);
                    if (textStickerView != null) {
                        textStickerView.setLocked(false);
                        textStickerView.disable();
                    }

                }
            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
                if (textStickerView != null) {
                    textStickerView.setLocked(false);
                    textStickerView.disable();

                }
                if (textChangesLayout.getVisibility() == View.VISIBLE) {

                    shadersRecyclerLayout.setVisibility(View.GONE);
                    shadersSelectLayout.setVisibility(View.GONE);
                    colorLayout.setVisibility(View.GONE);
                    colorSelectLayout.setVisibility(View.GONE);
                    fontRecyclerLayout.setVisibility(View.GONE);
                    fontsSelectLayout.setVisibility(View.GONE);
                    shadowSelectLayout.setVisibility(View.GONE);
                    textChangesLayout.setVisibility(View.GONE);
                    fontRecyclerLayout.setVisibility(View.GONE);
                    shadowLayout.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.VISIBLE);
                    mainText.setText("Save");
                    doneImage.setImageResource(R.drawable.ic_save);
                    if (textStickerView != null) {
                        textStickerView.setLocked(false);
                        textStickerView.disable();
                    }
                }
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {
                if (textStickerView != null) {
                    textStickerView.setLocked(false);
                    textStickerView.disable();

                }
                if (textChangesLayout.getVisibility() == View.VISIBLE) {

                    shadersRecyclerLayout.setVisibility(View.GONE);
                    shadersSelectLayout.setVisibility(View.GONE);
                    colorLayout.setVisibility(View.GONE);
                    colorSelectLayout.setVisibility(View.GONE);
                    fontRecyclerLayout.setVisibility(View.GONE);
                    fontsSelectLayout.setVisibility(View.GONE);
                    shadowSelectLayout.setVisibility(View.GONE);
                    textChangesLayout.setVisibility(View.GONE);
                    fontRecyclerLayout.setVisibility(View.GONE);
                    shadowLayout.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.VISIBLE);
                    mainText.setText("Save");
                    doneImage.setImageResource(R.drawable.ic_save);
                    if (textStickerView != null) {
                        textStickerView.setLocked(false);
                        textStickerView.disable();
                    }
                }

            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                if (textStickerView != null) {
                    textStickerView.setLocked(false);
                    textStickerView.disable();

                }
                if (textChangesLayout.getVisibility() == View.VISIBLE) {

                    shadersRecyclerLayout.setVisibility(View.GONE);
                    shadersSelectLayout.setVisibility(View.GONE);
                    colorLayout.setVisibility(View.GONE);
                    colorSelectLayout.setVisibility(View.GONE);
                    fontRecyclerLayout.setVisibility(View.GONE);
                    fontsSelectLayout.setVisibility(View.GONE);
                    shadowSelectLayout.setVisibility(View.GONE);
                    textChangesLayout.setVisibility(View.GONE);
                    fontRecyclerLayout.setVisibility(View.GONE);
                    shadowLayout.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.VISIBLE);
                    mainText.setText("Save");
                    doneImage.setImageResource(R.drawable.ic_save);
                    if (textStickerView != null) {
                        textStickerView.setLocked(false);
                        textStickerView.disable();
                    }

                }
            }


        });
        // Frames panel and the bottom-bar tabs. Each tab is routed to onClick.
        frames_layout = (RelativeLayout) findViewById(R.id.frames_layout);
        framesTouchLayout = (LinearLayout) findViewById(R.id.frames_layout_touch);
        framesTouchLayout.setOnClickListener(this);
        framesTouchLayout.setVisibility(View.VISIBLE);

        textTouchLayout = (LinearLayout) findViewById(R.id.text_layout_touch);
        textTouchLayout.setOnClickListener(this);

        stickersTouchLayout = (LinearLayout) findViewById(R.id.stickers_layout_touch);
        stickersTouchLayout.setOnClickListener(this);
        framesText = (TextView) findViewById(R.id.frames_text);
        imageLayout = (RelativeLayout) findViewById(R.id.image_layout);
        imageLayout.setOnClickListener(this);
        framesIcon = (ImageView) findViewById(R.id.frames_ib);
        stickersIcon = (ImageView) findViewById(R.id.ib_stickers);
        textIcon = (ImageView) findViewById(R.id.text);
        imageIcon = (ImageView) findViewById(R.id.image);
        doneLayout = (LinearLayout) findViewById(R.id.done_main);
        doneLayout.setOnClickListener(this);
        // Chooses where the camera output file lives: external storage when it is mounted,
        // otherwise the app files directory.
        String state = Environment.getExternalStorageState();
        // On Marshmallow and later, read access to external storage is requested at runtime unless
        // already granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (this.checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_GALLERY_PERMISSION);
            }
        }
        mFileTemp = Environment.MEDIA_MOUNTED.equals(state) ? new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME) : new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        bottomToTopAnimation = AnimationUtils.loadAnimation(this, R.anim.animaton_bottomtotop);

        activity_main = (RelativeLayout) findViewById(R.id.activity_main);
        activity_main.setOnClickListener(this);
        bottomBar = (RelativeLayout) findViewById(R.id.rb);
        // Display size is read here. Both static fields and the first DropView size come from it.
        displayMetrics = getResources().getDisplayMetrics();
        display_width = displayMetrics.widthPixels;
        display_height = displayMetrics.heightPixels;

        intent = getIntent();
        // The launching intent must carry extras with "position", an index into square_frames.
        // Missing extras fail here.
        position = intent.getExtras().getInt("position");
        // Fits treeLayout to the chosen frame's aspect once the layout pass gives it a size.
        tree(BitmapFactory.decodeResource(getResources(), square_frames[position]), treeLayout);
        // Frames strip over square_frames, given the starting position. Taps arrive in
        // onFramesClicked.
        frames_recycler.setAdapter(new ButtonsAdapter_recycler(this, square_frames, Temp_values.FrameType.FRAMES, "square", position));
        frameImage.setImageResource(square_frames[position]);
        // Photo view. Its drag listener is attached only after a cropped photo arrives in
        // onActivityResult.
        photoView = (ImageView) findViewById(R.id.iv);
    }

    /**
     * Dismisses the progress dialog if one exists and drops the reference.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("mainactivity", "destroy");


        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

    }

    /**
     * Swaps only the frame image. treeLayout keeps the size that tree() fitted for the frame
     * chosen at launch.
     */
    @Override
    public void onFramesClicked(int position) {
        frameImage.setImageResource(square_frames[position]);
    }

    /**
     * Reads the state of the first requested permission when any were requested. Nothing in the
     * screen changes with the result.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (permissions.length > 0) {
            ActivityCompat.checkSelfPermission(this, permissions[0]);
        }
    }

    /**
     * Fills the current text sticker with the tapped texture tiled in both directions. It clears
     * the shadow first.
     */
    @Override
    public void onShadersClicked(int position) {
        textStickerView.setLocked(false);
        selectedTextSticker.setShadowLayer(0, 0, 0, 0);
        // position indexes grid_images, which is always the array last handed to shadersRecycler
        // (candy, wood or texture), so the index matches the list that was tapped.
        Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), grid_images[position]);
        BitmapShader shader = new BitmapShader(mBitmap, Shader.TileMode.REPEAT,
                Shader.TileMode.REPEAT);
        selectedTextSticker.setTextShader(shader);
    }

    /**
     * Builds a chooser dialog with gallery and camera cards and a native ad. Choosing a card
     * dismisses the dialog and starts the matching picker.
     */
    public void pic_dialog() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        dialog.setContentView(R.layout.pic_image_dialog);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);

        CardView galCard, camCard;
        adattrid = (TextView) dialog.findViewById(R.id.adattrid);
        adload = (TextView) dialog.findViewById(R.id.adload);
        galCard = (CardView) dialog.findViewById(R.id.gal_card);
        camCard = (CardView) dialog.findViewById(R.id.cam_card);

        // Starts the ads library with the app id and prepares a loader for the content unit.
        // Either ad format can fill the same placeholder frame.
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_content_unit_id));
        frameLayout = (FrameLayout) dialog.findViewById(R.id.fl_adplaceholder);

        // Whichever format loads replaces the placeholder content with its inflated view, filled
        // by the matching populate method.
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                NativeAppInstallAdView appInstallAdView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.ad_app_install, null);
                populateAppInstallAdView(nativeAppInstallAd, appInstallAdView);
                frameLayout.removeAllViews();
                frameLayout.addView(appInstallAdView);
            }

        }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                NativeContentAdView nativeContentAdView = (NativeContentAdView) getLayoutInflater().inflate(R.layout.ad_content, null);
                populateContentAdView(nativeContentAd, nativeContentAdView);
                frameLayout.removeAllViews();
                frameLayout.addView(nativeContentAdView);
            }

        });

        // A load failure has no handler, so the loading label keeps whatever visibility the
        // network check set.
        AdLoader loader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build();
        loader.loadAd(new AdRequest.Builder().build());

        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network, the loading label and ad frame are hidden up front. With a
        // network, the label shows until an ad arrives.
        if (info != null && info.isConnectedOrConnecting()) {
            adload.setVisibility(View.VISIBLE);
        } else {
            adload.setVisibility(View.GONE);
            frameLayout.setVisibility(View.GONE);
        }
        // Each card is a square a third of the screen width: 360 px on a 1080 px wide display.
        galCard.getLayoutParams().width = displayMetrics.widthPixels / 3;
        galCard.getLayoutParams().height = displayMetrics.widthPixels / 3;

        camCard.getLayoutParams().width = displayMetrics.widthPixels / 3;
        camCard.getLayoutParams().height = displayMetrics.widthPixels / 3;


        galCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                OpenGallery();

            }
        });
        camCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The camera is launched only on devices that report a camera; otherwise the tap
                // just closes the dialog.
                if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // From Marshmallow on, the output file is shared through the app's
                    // FileProvider authority, and earlier versions pass a plain file URI. Read
                    // permission is granted on the intent, and the photo is written to mFileTemp.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        photoURI = FileProvider.getUriForFile(FramesActivity.this, "apptrends.photo.lab.editor.provider", mFileTemp);
                    } else {
                        photoURI = Uri.fromFile(mFileTemp);
                    }
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(cameraIntent, cameraRequestCode);
                }
            }
        });
        dialog.show();
    }

    /**
     * Registers each asset view with the app-install ad view and fills it from the ad. It then
     * binds the ad so the view is linked to it, shows the attribution label and hides the loading
     * text.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {

        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setImageView(adView.findViewById(R.id.appinstall_image));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));

        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
        List<NativeAd.Image> images = nativeAppInstallAd.getImages();
        // Only the first image of the ad is shown. The image view keeps its layout content when
        // the list is empty.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
        // Optional fields that the ad lacks are made INVISIBLE rather than GONE, so the layout
        // keeps its shape.
        if (nativeAppInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }
        if (nativeAppInstallAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAppInstallAd.getStore());
        }
        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        // Binding comes last, after every asset view is registered and filled.
        adView.setNativeAd(nativeAppInstallAd);
        adattrid.setVisibility(View.VISIBLE);
        adload.setVisibility(View.GONE);
    }

    /**
     * Same steps as populateAppInstallAdView for a content ad: headline, body, call to action,
     * advertiser, first image and an optional logo.
     */
    private void populateContentAdView(NativeContentAd nativeContentAd, NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));


        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

        List<NativeAd.Image> images = nativeContentAd.getImages();

        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        NativeAd.Image logoImage = nativeContentAd.getLogo();

        // A missing logo leaves its slot invisible but still taking space.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeContentAd);
        adattrid.setVisibility(View.VISIBLE);
        adload.setVisibility(View.GONE);
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into a folder under the external storage root.
     * The name is "Photo" plus the current time in milliseconds. It then queues a media scan so
     * gallery apps list the file, and returns the absolute path.
     */
    private String saveImageToExternalStorage(Bitmap bitmap) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        myDir = new File(root + "/Independence Day Photo Frames/");
        if (!myDir.isDirectory()) {
            myDir.mkdirs();
        }
        fname = "Photo" + System.currentTimeMillis() + ".jpg";
        File file = new File(myDir, fname);
        // Any existing file of the same name is removed first, so the new picture replaces it.
        if (file.exists()) file.delete();
        // The stream is closed by try-with-resources even when compressing throws. Errors are
        // printed, and the path is still returned.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });

        return file.getAbsolutePath();
    }

    /**
     * Renders the layout to a bitmap through its drawing cache. The cache is copied before caching
     * is turned off, because turning it off releases the cache bitmap.
     */
    public Bitmap ConvertLayoutToBitmap(RelativeLayout relativeLayout) {
        relativeLayout.setDrawingCacheEnabled(true);
        relativeLayout.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(relativeLayout.getDrawingCache());
        relativeLayout.setDrawingCacheEnabled(false);

        return bitmap;
    }

    /**
     * Merges the live strokes into dots_iv without recording history, clears the stroke container
     * and hides the dots panel. If a capture fails, the catch leaves dots_iv, the container and
     * the panel as they were.
     */
    public void RemoveDotsView() {
        try {
            // Both layers are captured at their view sizes. The merge canvas takes dots_iv's size,
            // so stroke pixels beyond it are cut off.
            Bitmap strokes = captureScreen(dots_layout_view);
            Bitmap previousDots = captureScreen(dots_iv);
            Bitmap betweenTwoBitmaps = Bitmap.createBitmap(
                    dots_iv.getWidth(), dots_iv.getHeight(),
                    Bitmap.Config.ARGB_8888);
            // Earlier dots are drawn first and the new strokes on top, so new dots cover old ones
            // where they overlap.
            Canvas canvas = new Canvas(betweenTwoBitmaps);
            canvas.drawBitmap(previousDots, 0, 0, null);
            canvas.drawBitmap(strokes, 0, 0, null);
            dots_iv.setImageBitmap(betweenTwoBitmaps);
            dots_layout_view.removeAllViews();
            dots_layout.setVisibility(View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same merge as RemoveDotsView, but the result is also stored as a new undo entry in place of
     * any undone ones, the cursor moves to the end, redo is disabled, and a cleared dropView is
     * added back so drawing can go on. Errors are caught and ignored.
     */
    public void RemoveDotsView2() {
        try {
            // Same two captures and layering as RemoveDotsView. It runs on each finger lift in
            // DropView.
            Bitmap strokes = captureScreen(dots_layout_view);
            Bitmap previousDots = captureScreen(dots_iv);
            Bitmap betweenTwoBitmaps = Bitmap.createBitmap(
                    dots_iv.getWidth(), dots_iv.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(betweenTwoBitmaps);
            canvas.drawBitmap(previousDots, 0, 0, null);
            canvas.drawBitmap(strokes, 0, 0, null);
            dots_iv.setImageBitmap(betweenTwoBitmaps);
            // A new stroke replaces the undone entries after the cursor: from [null, A, B] with
            // the cursor at 2 (A showing), stroke C gives [null, A, A+C] and nothing to redo.
            while (dots_bitmap.size() > Math.max(dots_bitmap_size, 1)) {
                dots_bitmap.remove(dots_bitmap.size() - 1);
            }
            dots_bitmap.add(betweenTwoBitmaps);
            // The cursor now equals the list size, so the new merge is the shown entry and undo
            // steps back to the one before it.
            dots_bitmap_size = dots_bitmap.size();
            System.out.println(dots_bitmap_size);
            art_undo.setEnabled(true);
            art_undo.setAlpha(1f);
            art_redo.setEnabled(false);
            art_redo.setAlpha(.5f);
            dots_layout_view.removeAllViews();
            dropsEnable = true;
            // A cleared DropView goes back into the emptied container, so the next touch starts a
            // fresh stroke layer over the merged image.
            dropView.clearCanvas();
            dots_layout_view.addView(dropView);
        } catch (Exception ex) {

        } catch (OutOfMemoryError oe) {

        }
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size. A zero width or height makes
     * bitmap creation throw, which returns null. A failure while drawing returns the partly drawn
     * bitmap.
     */
    public Bitmap captureScreen(View v) {
        Bitmap screenshot = null;
        try {
            if (v != null) {
                screenshot = Bitmap.createBitmap(v.getWidth(),
                        v.getHeight(), Bitmap.Config.ARGB_8888);
                try {
                    Canvas canvas = new Canvas(screenshot);
                    v.draw(canvas);
                } catch (Exception ex) {
                } catch (OutOfMemoryError oe) {
                }
            }
        } catch (Exception ex) {
            screenshot = null;
        } catch (OutOfMemoryError oe) {
            screenshot = null;
        }
        // Hints a garbage collection after each capture, since every merge creates several
        // full-size bitmaps.
        System.gc();
        return screenshot;
    }

    /**
     * Hides the keyboard using the text dialog's edit field as the window token. The field must
     * come from a dialog that has already been shown.
     */
    public void closekeyboard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(edittext_dialog.getWindowToken(), 0);
    }

    /**
     * Marks the frames tab as active with the selected icon, the accent-coloured label and a white
     * background. frame_unselect swaps these colours back.
     */
    public void frame_select() {
        framesIcon.setImageResource(R.drawable.frame_icon_selected);
        framesText.setTextColor(Color.parseColor("#255B95"));
        framesTouchLayout.setBackgroundColor(Color.parseColor("#ffffff"));
    }

    public void frame_unselect() {
        framesIcon.setImageResource(R.drawable.frame_icon);
        framesText.setTextColor(Color.parseColor("#ffffff"));
        framesTouchLayout.setBackgroundColor(Color.parseColor("#255B95"));
    }

    /**
     * Gives each character of the current text sticker its own random opaque colour. Relies on
     * selectedTextSticker having been set by adding or touching a text sticker.
     */
    public void random_color_change() {
        randomColors.clear();
        textStickerView.setLocked(false);
        Sticker currentSticker = textStickerView.getCurrentSticker();
        if (currentSticker instanceof TextSticker) {
            selectedTextSticker = (TextSticker) currentSticker;
        }
        selectedTextSticker.setTextShader(null);
        // One colour is drawn per character before any span is set. For a three-letter text,
        // randomColors ends with three opaque colours in text order.
        for (int i = 0; i < selectedTextSticker.getText().length(); i++) {
            int randomColor = getRandomColor();
            randomColors.add(randomColor);
        }
        SpannableStringBuilder span = new SpannableStringBuilder();
        Spannable spannable = new SpannableString(selectedTextSticker.getText().toString());
        // Span i covers only character i, so each character shows its own colour.
        for (int i = 0; i < selectedTextSticker.getText().length(); i++) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(randomColors.get(i));
            spannable.setSpan(colorSpan, i, (i + 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        selectedTextSticker.setmulticolor(spannable);
        selectedTextSticker.resizeText();
    }

    /**
     * Forces the soft keyboard to show.
     */
    public void showkeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Lists every entry of fontFiles, each previewed in its own typeface. Tapping one applies it
     * to selectedTextSticker and highlights it. Adding a font takes only a new fontFiles entry and a matching
     * file in the fonts/ asset folder; a missing file makes Typeface.createFromAsset throw.
     */
    class Font_Recycler_Adapter extends RecyclerView.Adapter<Font_Recycler_Adapter.MyViewHolder> {

        /**
         * Row currently highlighted. A tap moves it and redraws every row.
         */
        private int lastclicked = 0;
        String sampleText;
        private LayoutInflater infalter;
        private Context context;

        public Font_Recycler_Adapter(int lastclicked, Context context, String sampleText) {
            this.lastclicked = lastclicked;
            this.context = context;
            infalter = LayoutInflater.from(context);
            this.sampleText = sampleText;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the row layout's own root layout parameters are not
            // applied.
            View view = infalter.inflate(R.layout.recycle_layout_text, null);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {

            // Each bound row previews its font by loading it from assets. The same file is loaded
            // again when the row is tapped.
            holder.textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontFiles[position]));
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The highlight moves before the font is applied, and notifyDataSetChanged
                    // rebinds every row so only the tapped one keeps the background.
                    lastclicked = position;
                    notifyDataSetChanged();
                    textStickerView.setLocked(false);
                    selectedTextSticker.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontFiles[position]));
                }
            });
            if (lastclicked == position) {
                holder.textView.setBackgroundResource(R.drawable.custombg_text);
            } else {
                holder.textView.setBackgroundResource(0);
            }
        }


        @Override
        public int getItemCount() {
            // One row per entry of fontFiles.
            return fontFiles.length;

        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            private final TextView textView;

            MyViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.effect_text);
            }
        }
    }

    /**
     * Waits for the first layout pass, then resizes the given layout to the bitmap's aspect ratio,
     * fitted within the layout's current size and centred in its parent.
     */
    public void tree(final Bitmap image, final RelativeLayout relativeLayout) {
        ViewTreeObserver vto = relativeLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                int view_width = relativeLayout.getWidth();
                int view_height = relativeLayout.getHeight();

                bit_width = image.getWidth();
                bit_height = image.getHeight();

                // The listener removes itself, so the fitting runs once even though setting new
                // layout params triggers another layout pass.
                relativeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // Landscape fills the width: a 1000x800 bitmap in a 1080x1400 view gives 1080x864.
                // Portrait fits the height first: 800x1000 gives 1120 wide, over 1080, so it
                // clamps to 1080x1350. Square uses the view width for both sides.
                if (bit_width > bit_height) {

                    out_width = view_width;
                    out_height = (out_width * bit_height) / bit_width;

                } else if (bit_width < bit_height) {

                    out_width = (bit_width * view_height) / bit_height;
                    out_height = view_height;

                    if (out_width > view_width) {
                        out_width = view_width;
                        out_height = (out_width * bit_height) / bit_width;
                    }

                } else {

                    out_width = view_width;
                    out_height = view_width;
                }

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(out_width, out_height);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                relativeLayout.setLayoutParams(params);

                // With a 1080 px fitted width and an 800 px bitmap, max is 1.35.
                max = (float) (out_width) / (float) bit_width;

                backup = new Matrix();
                backup.setScale(max, max);
                float[] values = new float[9];
                backup.getValues(values);
                // setScale leaves both translation values at zero, so this post-translate moves by
                // nothing and backup stays a pure scale.
                backup.postTranslate(-values[Matrix.MTRANS_X], -values[Matrix.MTRANS_Y]);
                relativeLayout.invalidate();
            }
        });
    }

    /**
     * Live paint layer of the dots tool. Each touch move can add a dot at the finger, and each
     * draw paints every stored dot as a scaled image from dots. Lifting the finger hands the
     * stroke to RemoveDotsView2 for merging into dots_iv.
     */
    public class DropView extends View {

        /**
         * Dots of the current stroke, in touch order. They are emptied by clearCanvas and whenever
         * dropsEnable is false.
         */
        ArrayList<Stars_effect> stars = new ArrayList<Stars_effect>();
        Paint dotPaint, circlePaint;
        private float touchX, touchY;
        private int type;
        Context context;
        boolean touching = false;
        /**
         * Counts move events while dropsEnable is true, to space out dots. It is not reset between
         * strokes, so the spacing carries over from one stroke to the next.
         */
        private int count = 0;
        int dotIndex;

        public DropView(Context context, int width, int height) {
            super(context);
            this.context = context;
            // The touch point starts at the centre of the size passed in. circlePaint is a green 3
            // px outline, used for the touch ring in onDraw.
            touchX = width / 2;
            touchY = height / 2;
            circlePaint = new Paint();
            circlePaint.setColor(Color.GREEN);
            circlePaint.setAntiAlias(true);
            circlePaint.setStyle(Paint.Style.STROKE);
            circlePaint.setStrokeWidth(3);
            dotPaint = new Paint();
            dotPaint.setAntiAlias(true);
        }

        /**
         * Runs on every draw. It clears the selection on both sticker views, picks the image index
         * for the next dot from dots_type, then paints all stored dots.
         */
        private void drawStars(Canvas canvas) {
            if (textStickerView != null) {
                textStickerView.setLocked(false);
                textStickerView.disable();
            }
            if (pictureStickerView != null) {
                pictureStickerView.setLocked(false);
                pictureStickerView.disable();
            }
            Random random = new Random();
            type = dots_type;
            // Maps each dots_type to a slice of dots, either fixed or random within it. Type 2
            // gives 4 or 5, type 10 gives 19 to 21, and type 37 gives 72. The slices cover 0 to 72
            // without gaps, so dots needs at least 73 entries, and a type above 37 keeps the
            // previous index.
            if (type == 1 || type == 0) {
                dotIndex = random.nextInt(4);
            } else if (type == 2) {
                dotIndex = random.nextInt(2) + 4;
            } else if (type == 3) {
                dotIndex = 6;
            } else if (type == 4) {
                dotIndex = random.nextInt(4) + 7;
            } else if (type == 5) {
                dotIndex = 11;
            } else if (type == 6) {
                dotIndex = random.nextInt(3) + 12;
            } else if (type == 7) {
                dotIndex = 15;
            } else if (type == 8) {
                dotIndex = random.nextInt(2) + 16;
            } else if (type == 9) {
                dotIndex = 18;
            } else if (type == 10) {
                dotIndex = random.nextInt(3) + 19;
            } else if (type == 11) {
                dotIndex = random.nextInt(4) + 22;
            } else if (type == 12) {
                dotIndex = 26;
            } else if (type == 13) {
                dotIndex = 27;
            } else if (type == 14) {
                dotIndex = 28;
            } else if (type == 15) {
                dotIndex = random.nextInt(3) + 29;
            } else if (type == 16) {
                dotIndex = 32;
            } else if (type == 17) {
                dotIndex = random.nextInt(3) + 33;
            } else if (type == 18) {
                dotIndex = random.nextInt(2) + 36;
            } else if (type == 19) {
                dotIndex = random.nextInt(2) + 38;
            } else if (type == 20) {
                dotIndex = random.nextInt(3) + 40;
            } else if (type == 21) {
                dotIndex = 43;
            } else if (type == 22) {
                dotIndex = random.nextInt(3) + 44;
            } else if (type == 23) {
                dotIndex = random.nextInt(3) + 47;
            } else if (type == 24) {
                dotIndex = 50;
            } else if (type == 25) {
                dotIndex = 51;
            } else if (type == 26) {
                dotIndex = random.nextInt(2) + 52;
            } else if (type == 27) {
                dotIndex = 54;
            } else if (type == 28) {
                dotIndex = random.nextInt(3) + 55;
            } else if (type == 29) {
                dotIndex = random.nextInt(3) + 58;
            } else if (type == 30) {
                dotIndex = 61;
            } else if (type == 31) {
                dotIndex = random.nextInt(2) + 62;
            } else if (type == 32) {
                dotIndex = 64;
            } else if (type == 33) {
                dotIndex = random.nextInt(2) + 65;
            } else if (type == 34) {
                dotIndex = random.nextInt(2) + 67;
            } else if (type == 35) {
                dotIndex = random.nextInt(2) + 69;
            } else if (type == 36) {
                dotIndex = 71;
            } else if (type == 37) {
                dotIndex = 72;
            }
            // A new index is rolled on each draw and used by the next touch, so one stroke of a
            // multi-image type mixes its variants.
            if (dropsEnable) {
                try {
                    for (int i = 0; i < stars.size(); i++) {
                        Stars_effect star = stars.get(i);
                        if (star.kind == 0) {
                            // Each dot is decoded and scaled again on every draw, to a square of
                            // dots_size pixels with its top-left 10 px up and left of the touch.
                            // At size 50 a dot spans from x - 10 to x + 40. A size of 0 makes
                            // scaling throw, and the catch then stops drawing that frame.
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[0]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 1) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[1]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 2) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[2]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 3) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[3]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 4) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[4]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 5) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[5]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 6) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[6]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 7) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[7]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 8) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[8]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 9) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[9]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 10) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[10]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 11) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[11]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 12) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[12]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 13) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[13]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 14) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[14]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 15) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[15]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 16) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[16]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 17) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[17]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 18) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[18]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 19) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[19]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 20) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[20]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 21) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[21]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 22) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[22]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 23) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[23]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 24) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[24]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 25) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[25]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 26) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[26]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 27) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[27]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 28) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[28]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 29) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[29]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 30) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[30]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 31) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[31]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 32) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[32]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 33) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[33]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 34) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[34]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 35) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[35]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 36) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[36]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 37) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[37]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 38) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[38]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 39) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[39]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 40) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[40]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 41) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[41]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 42) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[42]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 43) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[43]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 44) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[44]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 45) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[45]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 46) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[46]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 47) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[47]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 48) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[48]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 49) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[49]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 50) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[50]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 51) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[51]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 52) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[52]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 53) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[53]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 54) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[54]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 55) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[55]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 56) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[56]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 57) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[57]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 58) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[58]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 59) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[59]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 60) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[60]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 61) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[61]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 62) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[62]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 63) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[63]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 64) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[64]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 65) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[65]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 66) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[66]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 67) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[67]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 68) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[68]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 69) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[69]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 70) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[70]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 71) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[71]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else if (star.kind == 72) {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[72]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        } else {
                            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), dots[1]), dots_size.getProgress(), dots_size.getProgress(), false), (float) (star.x - 10), (float) (star.y - 10), dotPaint);

                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {

                // Dots disabled: the stored stroke is discarded instead of drawn.
                if (stars.size() > 0) {
                    stars.removeAll(stars);
                    System.gc();
                }
            }
        }

        /**
         * Empties the stroke and redraws, leaving a transparent layer.
         */
        public void clearCanvas() {
            stars.clear();
            invalidate();
        }

        /**
         * Renders any view into a new ARGB_8888 bitmap of that view's current size.
         */
        public Bitmap getBitmap(View v) {
            Bitmap returnedBitmap = Bitmap.createBitmap(v.getWidth(),
                    v.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(returnedBitmap);
            v.draw(canvas);
            return returnedBitmap;
        }

        /**
         * One painted dot: its touch position, truncated to whole pixels, and its index into dots.
         */
        class Stars_effect {
            int x, y, kind;

            Stars_effect(int x, int y, int type) {
                setPosition(x, y);
                this.kind = type;
            }

            void setPosition(int x, int y) {
                this.x = x;
                this.y = y;
            }
        }

        /**
         * Draws the touch ring while touching is set, then hands the canvas to drawStars for the
         * dots.
         */
        @Override
        protected void onDraw(@NonNull Canvas canvas) {
            super.onDraw(canvas);
            if (touching) {
                canvas.drawCircle(touchX, touchY, 20, circlePaint);
            }
            type = dots_type;
            drawStars(canvas);
        }

        /**
         * Adds dots along the finger path and merges the stroke when the finger lifts.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            touchX = event.getX();
            touchY = event.getY();
            // Sets the spacing from intensity, as interval = 10 - progress. Progress 10 gives 0,
            // bumped to 1 so a dot lands on every event. Progress 7 gives 3, so a dot lands on
            // every third counted event.
            int interval = 10 - dots_intencity.getProgress();
            if (interval == 0) {
                interval = 1;
            }
            if (dropsEnable) {
                count++;
                if (count % interval == 0) {
                    stars.add(new Stars_effect((int) event.getX(), (int) (event.getY()), dotIndex));
                }
            } else {
                try {
                    if (stars.size() > 0) {
                        stars.removeAll(stars);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }


            // On ACTION_UP the stroke is merged into dots_iv and the view is reset for the next
            // stroke. Both up and down then keep the dots panel visible.
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    touching = false;
                    RemoveDotsView2();
                    // falls through so the dots layout stays visible after the stroke is merged
                case MotionEvent.ACTION_DOWN:

                    dots_layout.setVisibility(View.VISIBLE);
                    break;
            }

            // Redraws after every event so new dots appear while the finger moves.
            invalidate();

            // Claims the whole gesture, so move and up events keep arriving after the down.
            return true;
        }
    }
}
