/*
 * Shows one saved image full-screen with share, delete and set-as-live-wallpaper actions, and
 * offers a native ad in a popup. onCreate reads the launch extras: a "gallery" launch takes its
 * path from Gallery.imagePaths at the given position, and any other launch takes a "filepath"
 * extra and hides delete. initNativeAdvanced binds the popup views and calls refreshAd. The load
 * callbacks store the ad, set isInstallAd and reveal the popup button, and tapping that button
 * inflates and fills the matching ad layout. Every close path empties the container, clears
 * isNativeAdVisible and calls refreshAd again, so a new ad is loaded for the next tap.
 */
package s.hd_live_wallpaper.independence_day_photo_frames.creations;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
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
import java.io.IOException;
import java.util.List;

import s.hd_live_wallpaper.independence_day_photo_frames.R;
import s.hd_live_wallpaper.independence_day_photo_frames.SplashScreenActivity;
import s.hd_live_wallpaper.independence_day_photo_frames.Wallpaper_Service;

public class ImageViewer extends AppCompatActivity {
    ImageView imageView;
    ImageView popUpImage;
    String category;
    private LinearLayout share, delete, setwall;
    /**
     * filepath is the file that is displayed, shared, deleted and passed to the wallpaper task.
     * from is the "from" extra, and it picks between gallery and single-file behaviour both in
     * onCreate and in the delete confirmation.
     */
    private String filepath, from;
    /**
     * Index into Gallery.imagePaths. It is read only for "gallery" launches, and after a delete it
     * is used to remove that entry from the list.
     */
    int position;
    Point scaledSize;
    FrameLayout popupAdContainer;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private LinearLayout requestPopup;
    private TextView ad_hint;
    /**
     * Set when the popup opens and cleared by each close path, so a second tap on the popup button
     * cannot inflate another ad while one is shown.
     */
    private boolean isNativeAdVisible = false;
    private NativeContentAd loadedContentAd;
    private NativeAppInstallAd loadedAppInstallAd;
    /**
     * The app-install load callback in refreshAd sets this to true and the content-ad callback
     * sets it to false, so it reflects whichever ad arrived last.
     */
    boolean isInstallAd;
    RelativeLayout popupContainer;
    Animation adScaleAnimation;
    int screenWidth;
int screenHeight;
    DisplayMetrics displayMetrics;


    /**
     * Removes the media-store row whose DATA column equals the file's path; the only call is
     * ContentResolver.delete, so the file on disk is not touched here. It tries the canonical path
     * first and falls back to the absolute path if canonicalisation throws. If no row matched and
     * the two forms differ, for example when the path runs through a symbolic link, it tries again
     * with the absolute form.
     */
    public static void deleteFileFromMediaStore(final ContentResolver contentResolver, final File file) {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }

        // Content URI of the files table on the external volume, which holds rows for images and
        // other media types alike.
        final Uri uri = MediaStore.Files.getContentUri("external");
        final int result = contentResolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
        // delete returns the number of rows removed, so 0 means no row stored the canonical form
        // of the path.
        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
    }

    /**
     * Returns the app-install ad's icon as a Bitmap, or null when the ad has no icon or the icon
     * has no drawable. refreshAd uses null to choose the animated fallback image instead of the
     * icon.
     */
    private Bitmap getIcon(NativeAppInstallAd appInstallAd) {
        final NativeAd.Image icon = appInstallAd.getIcon();

        if (icon == null) {
            return null;
        }

        final Drawable iconDrawable = icon.getDrawable();
        if (iconDrawable == null) {
            return null;
        }

        // The cast requires the SDK to supply the icon as a BitmapDrawable.
        return ((BitmapDrawable) iconDrawable).getBitmap();
    }

    /**
     * Content-ad counterpart of getIcon: returns the ad's logo bitmap, or null when the logo or
     * its drawable is missing.
     */
    private Bitmap getLogo(NativeContentAd contentAd) {
        final NativeAd.Image icon = contentAd.getLogo();

        if (icon == null) {
            return null;
        }

        final Drawable iconDrawable = icon.getDrawable();
        if (iconDrawable == null) {
            return null;
        }

        return ((BitmapDrawable) iconDrawable).getBitmap();
    }




    /**
     * Looks up views from the inflated layout, so it must run after setContentView; onCreate calls
     * it once the image is loading. It initialises the mobile ads SDK with the app id, wires both
     * click listeners, sets the scale animation to repeat, and starts the first ad load.
     */
    private void initNativeAdvanced() {
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        requestPopup = (LinearLayout) findViewById(R.id.popupButton);
        popupAdContainer = (FrameLayout) findViewById(R.id.popup_adplaceholder);
        popupContainer = (RelativeLayout) findViewById(R.id.layoutContainer);
        adScaleAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ad_scale);
        popUpImage = (ImageView) findViewById(R.id.popUpImageView);
        ad_hint=(TextView)findViewById(R.id.ad_hint);
        // A tap that reaches the container itself dismisses the popup in the same way as the close
        // buttons inside the ad layouts.
        popupContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupAdContainer.removeAllViews();
                popupContainer.setVisibility(View.GONE);
                isNativeAdVisible = false;
                refreshAd();

            }
        });
        // The container stays hidden until the popup button is tapped; INVISIBLE keeps its layout
        // space, whereas the close paths use GONE.
        popupContainer.setVisibility(View.INVISIBLE);
        requestPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the popup is open, this guard ignores further taps until a close path
                // resets the flag.
                if (!isNativeAdVisible) {
                    // Cancelling, resetting and clearing the animation stops the pulsing before
                    // the button is hidden, so it does not resume part-way through when a later
                    // load shows the button again.
                    adScaleAnimation.cancel();
                    adScaleAnimation.reset();
                    requestPopup.clearAnimation();
                    requestPopup.setVisibility(View.GONE);
                    requestPopup.setEnabled(false);
                    popupContainer.setVisibility(View.VISIBLE);
                    isNativeAdVisible = true;
                    {
                        if (popupContainer.getVisibility() != View.VISIBLE) return;
                        // isInstallAd tells which field holds the ad: loadedAppInstallAd for
                        // app-install ads, loadedContentAd for content ads.
                        if (isInstallAd) {
                            // The layout is inflated with no parent and is attached only when it
                            // is added to popupAdContainer below.
                            View ad_layout = getLayoutInflater().inflate(R.layout.native_wall_ad_app_install_popup, null);
                            NativeAppInstallAdView adView = (NativeAppInstallAdView) ad_layout.findViewById(R.id.ad);
                            populateAppInstallAdView(loadedAppInstallAd, adView);
                            // Emptying the container before adding keeps at most one ad layout
                            // inside it.
                            popupAdContainer.removeAllViews();
                            popupAdContainer.addView(ad_layout);

                        } else {
                            View ad_layout = getLayoutInflater().inflate(R.layout.native_wall_content_ads, null);
                            NativeContentAdView adView = (NativeContentAdView) ad_layout.findViewById(R.id.ad);
                            showNativeContentAd(loadedContentAd, adView);
                            popupAdContainer.removeAllViews();
                            popupAdContainer.addView(ad_layout);
                        }
                    }
                }
            }

        });
        // Making the animation repeat forever means the pulse started in the load callbacks
        // continues until it is cleared here or in a fallback branch.
        adScaleAnimation.setRepeatCount(Animation.INFINITE);
        refreshAd();

    }


    /**
     * Registers each asset view with the NativeAppInstallAdView, fills the views from the ad, and
     * calls setNativeAd last, which ties the registered views to this ad. The close button inside
     * the layout dismisses the popup and requests the next ad.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAd, final NativeAppInstallAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
        adView.setImageView(adView.findViewById(R.id.popup_appinstall_image));
        adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));

        adView.findViewById(R.id.close_ad_popup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupAdContainer.removeAllViews();
                popupContainer.setVisibility(View.GONE);
                isNativeAdVisible = false;
                refreshAd();
            }
        });
        // The icon is sized to 1.5 times the pixel size of the maximize_image mipmap.
        // inJustDecodeBounds reads only the bounds without allocating a bitmap. For example, 48x48
        // becomes 72x72, and 45 becomes 67 because the int cast truncates 67.5.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        BitmapFactory.Options dimensions = new BitmapFactory.Options();
        dimensions.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(),R.mipmap.maximize_image,dimensions);
        layoutParams.width= (int) (dimensions.outWidth * 1.5);
        layoutParams.height= (int) (dimensions.outHeight * 1.5);

        adView.findViewById(R.id.popup_appinstall_app_icon).setLayoutParams(layoutParams);
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        adView.getCallToActionView().setVisibility(View.VISIBLE);
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        // refreshAd also accepts an ad without an icon; the icon view then keeps its own image.
        if (nativeAd.getIcon() != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
        }
        // Only the first image is shown. With an empty list, the image view keeps whatever the
        // layout gave it.
        List<NativeAd.Image> images = nativeAd.getImages();

        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }


        // A missing rating uses INVISIBLE rather than GONE, so the stars still hold their space
        // and the layout does not shift.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        final RelativeLayout mainRelative = (RelativeLayout) adView.findViewById(R.id.main_relative1);
        final RelativeLayout bottomRelative = (RelativeLayout) adView.findViewById(R.id.bottom_lay);
        final RelativeLayout imageRelative = (RelativeLayout)adView.findViewById(R.id.image_relative);
        // post defers this until after a layout pass, so getMeasuredHeight returns real sizes. The
        // main block gets the image area height plus the bottom bar, for example 600 + 150 = 750
        // px, then becomes visible, and the image is capped at the image area's height.
        imageRelative.post(new Runnable() {
            @Override
            public void run() {
                int height = imageRelative.getMeasuredHeight();
                height = height + bottomRelative.getMeasuredHeight();
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height);
                mainRelative.setLayoutParams(lp);
                mainRelative.setVisibility(View.VISIBLE);
                ((ImageView) adView.getImageView()).setMaxHeight(imageRelative.getMeasuredHeight());

            }
        });

        // Called only after every asset view is registered and filled.
        adView.setNativeAd(nativeAd);

    }



    /**
     * Builds a loader on the content unit id that accepts both app-install and content ads.
     * Whichever type arrives runs its listener, which stores the ad, records its type and shows
     * and enables the popup button. onAdFailedToLoad is empty, so a failed load leaves the button
     * in whatever state it was in.
     */
    private void refreshAd()
    {AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                // The type flag is set in the same callback that stores the ad, so the popup click
                // reads the field that matches it.
                isInstallAd = true;
                Bitmap icon = getIcon(ad);

                // With an icon, the button shows the icon, the hint and the pulse. Without one, it
                // shows R.drawable.ad, which is cast to AnimationDrawable and started, so that
                // resource must be an animation list.
                if (icon != null) {
                    popUpImage.setImageBitmap(icon);
                    ad_hint.setVisibility(View.VISIBLE);
                    requestPopup.startAnimation(adScaleAnimation);
                } else {
                    popUpImage.setImageResource(R.drawable.ad);
                    requestPopup.clearAnimation();
                    ad_hint.setVisibility(View.GONE);
                    ((AnimationDrawable) popUpImage.getDrawable()).start();
                }
                loadedAppInstallAd = ad;
                // The button is re-enabled here because opening the popup disabled it.
                requestPopup.setVisibility(View.VISIBLE);
                requestPopup.setEnabled(true);
            }
        });
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd ad) {
                // Mirrors the app-install callback, but it branches on the logo being null, so the
                // fallback animation comes first.
                isInstallAd = false;
                Bitmap logo = getLogo(ad);
                if (logo == null) {
                    requestPopup.clearAnimation();
                    popUpImage.setImageResource(R.drawable.ad);
                    ad_hint.setVisibility(View.GONE);
                    ((AnimationDrawable) popUpImage.getDrawable()).start();
                }
                else {
                    popUpImage.setImageBitmap(logo);
                    requestPopup.startAnimation(adScaleAnimation);
                    ad_hint.setVisibility(View.VISIBLE);
                }
                loadedContentAd = ad;
                requestPopup.setVisibility(View.VISIBLE);
                requestPopup.setEnabled(true);

            }
        });
        // Every request built here carries the test device id from R.string.test_device.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build().loadAd(
                new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build()
        );

    }




    /**
     * Returns the bar installed through the AppCompat delegate by setSupportActionBar.
     */
    @Override
    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    /**
     * Must run after setContentView. It installs the toolbar as the action bar, so the back arrow
     * arrives in onOptionsItemSelected as android.R.id.home.
     */
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.img_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Image Viewer");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setTitleTextColor(Color.WHITE);

    }

    /**
     * Content-ad counterpart of populateAppInstallAdView. It registers and fills the headline,
     * body, image, call-to-action and logo views, sizes the logo from the same mipmap at 1.5
     * times, and calls setNativeAd last. A missing logo is hidden with GONE.
     */
    private void showNativeContentAd(NativeContentAd nativeContentAd, NativeContentAdView adView) {

        adView.setHeadlineView(adView.findViewById(R.id.contentAdsTitle));
        adView.setBodyView(adView.findViewById(R.id.contentAdsBody));
        adView.setImageView(adView.findViewById(R.id.contentAdsImage));
        adView.setCallToActionView(adView.findViewById(R.id.contentAction));
        adView.setLogoView(adView.findViewById(R.id.contentAdsLogo));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        BitmapFactory.Options dimensions = new BitmapFactory.Options();
        dimensions.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(),R.mipmap.maximize_image,dimensions);
        layoutParams.width= (int) (dimensions.outWidth * 1.5);
        layoutParams.height= (int) (dimensions.outHeight * 1.5);

        adView.findViewById(R.id.contentAdsLogo).setLayoutParams(layoutParams);

        adView.findViewById(R.id.close_ad_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupAdContainer.removeAllViews();
                popupContainer.setVisibility(View.GONE);
                isNativeAdVisible = false;
                refreshAd();
            }
        });
        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        adView.getCallToActionView().setVisibility(View.VISIBLE);
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());

        NativeAd.Image logo = nativeContentAd.getLogo();
        if (logo == null) {
            adView.getLogoView().setVisibility(View.GONE);
        } else {

            ((ImageView) adView.getLogoView()).setImageDrawable(logo.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        if (nativeContentAd.getImages().size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(nativeContentAd.getImages().get(0).getDrawable());
        }
        adView.setNativeAd(nativeContentAd);
    }

    /**
     * Works in two steps. First, if an interstitial exists, it is given a listener that, on close,
     * finishes this activity, increments adCount, restarts the splash countdown and loads the next
     * interstitial; without an interstitial, the activity finishes at once. Second, the
     * interstitial is shown when the timer is still running and no ad has been counted, or when
     * the timer has completed and at least one has. For example, with timeCompleted false and
     * adCount 0 a loaded ad is shown; with timeCompleted false and adCount 1 the activity just
     * finishes.
     */
    @Override
    public void onBackPressed() {
        if(SplashScreenActivity.interstitial!=null){
            SplashScreenActivity.interstitial.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    finish();
                    SplashScreenActivity.adCount++;
                    SplashScreenActivity.mCountDownTimer.start();
                    // This reload builds its request with its own literal test-device id, not
                    // R.string.test_device.
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice("723E6512BEB72EB21AFAFE46A05D3B66").build();
                    SplashScreenActivity.interstitial.loadAd(adRequest);

                }
            });
        }
        else {
            finish();
        }

        if ((!SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount == 0) || ((SplashScreenActivity.timeCompleted) && SplashScreenActivity.adCount > 0)){
            if(SplashScreenActivity.interstitial==null){
                return;
            }
            if(SplashScreenActivity.interstitial.isLoaded()){
                SplashScreenActivity.interstitial.show();
            }
            else {
                finish();
            }

        }
        else {
            finish();
        }
    }

    /**
     * A first back press (repeat count 0) while the popup is visible closes the popup, requests a
     * fresh ad and returns without calling super, so the viewer stays open. Otherwise the back key
     * goes to super, which leads to onBackPressed. Held back-key repeats and every other key
     * return false without reaching super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                if (popupContainer != null && popupContainer.getVisibility() == View.VISIBLE) {
                    refreshAd();
                    popupAdContainer.removeAllViews();
                    popupContainer.setVisibility(View.GONE);
                    isNativeAdVisible = false;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
                return false;
            }
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: the layout must exist before setToolbar, the findViewById calls and
        // initNativeAdvanced look up views in it.
        setContentView(R.layout.imageviewer);
        setToolbar();
        imageView = (ImageView) findViewById(R.id.viwe_image);
        share = (LinearLayout) findViewById(R.id.share);
        delete = (LinearLayout) findViewById(R.id.delete);
        setwall = (LinearLayout) findViewById(R.id.setwall);
        displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        scaledSize = new Point();

        // Each side of the screen is divided by 1.2 and truncated, for example 1080x1920 gives
        // 900x1600.
        scaledSize.set((int) (screenWidth / 1.2), (int) (screenHeight / 1.2));

        Intent i = getIntent();
        // The launching intent must carry extras with a non-null "from" string; otherwise the
        // getString or equals call throws.
        from = i.getExtras().getString("from");


        if (from.equals("gallery")) {
            position = i.getExtras().getInt("position");
            category = i.getExtras().getString("category");
            // position must still be a valid index into Gallery.imagePaths when this activity
            // starts.
            filepath = Gallery.imagePaths.get(position);
            Glide.with(this).load(new File(filepath)).into(imageView);
        } else {
            // For a single-file launch, delete is hidden and category holds the same path as
            // filepath.
            delete.setVisibility(View.GONE);
            category = i.getExtras().getString("filepath");
            filepath = category;
            Glide.with(this).load(new File(filepath)).into(imageView);
        }
        initNativeAdvanced();
        share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                share("image/*");
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {


                final Dialog dialog = new Dialog(ImageViewer.this);
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                dialog.setContentView(R.layout.custom_dialog);
                dialog.setCancelable(true);

                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.findViewById(R.id.positive_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // In the gallery branch the file is removed from disk and from
                        // Gallery.imagePaths, and Gallery is restarted with
                        // FLAG_ACTIVITY_CLEAR_TOP and the category, so an existing Gallery on the
                        // back stack comes forward and the activities above it are cleared. If the
                        // file is already gone, the handler returns before finish and the viewer
                        // stays open.
                        if (from.equals("gallery")) {

                            File file = new File(filepath);
                            if (file.exists()) {
                                file.delete();
                            } else {
                                return;
                            }
                            // Removing by index keeps the list in step with the disk, and every
                            // later entry shifts down by one.
                            Gallery.imagePaths.remove(position);
                            Intent intent = new Intent(ImageViewer.this, Gallery.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("category", category);
                            startActivity(intent);

                        } else {
                            // This branch only removes the media-store row for the path.
                            final File file = new File(filepath);
                            deleteFileFromMediaStore(getContentResolver(), file);
                            // Suppresses the transition animation for the finish that follows.
                            overridePendingTransition(0, 0);
                        }
                        finish();
                    }
                });
                dialog.findViewById(R.id.negative_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });

                dialog.show();
            }
        });

        setwall.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // A new task is created on each tap because an AsyncTask instance can run only
                // once.
                new setwallImg().execute();
            }


        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        getDelegate().setSupportActionBar(toolbar);
    }

    /**
     * Sends the file with ACTION_SEND and the given MIME type. From API 23 it uses a FileProvider
     * content URI, whose authority string must equal the provider authority the app declares;
     * earlier versions use a plain file URI. Read and write access is granted to every activity
     * that resolves for the intent, which at that point is matched by action and type only.
     */
    public void share(String type) {
        final File file = new File(filepath);
        final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType(type);
        Uri uri;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            uri = FileProvider.getUriForFile(getApplicationContext(), "s.hd_live_wallpaper.independence_day_photo_frames.provider", file);

        }
        else {
            uri = Uri.fromFile(file);
        }


        List<ResolveInfo> resInfoList=this.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION|Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // The stream extra is attached after the permission loop, and the chooser lets the user
        // pick one of the granted targets.
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        startActivity(Intent.createChooser(intent, "Share to"));
    }



    /**
     * Saves the image path under "wallimage" in the default shared preferences, then opens the
     * system live wallpaper screen. On API 16 and later it preselects Wallpaper_Service; on older
     * versions it opens the generic chooser and shows a custom toast.
     */
    private class setwallImg extends AsyncTask<String, String, String> {

        /**
         * The path is captured when the task object is constructed, that is, on the tap that
         * creates it.
         */
        private final File file = new File(filepath);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();



        }

        @Override
        protected String doInBackground(String... name) {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ImageViewer.this);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("wallimage", file.getPath());
            // apply updates the in-memory preferences at once and writes them to disk in the
            // background, so the value is readable before the wallpaper screen opens.
            editor.apply();
            final Intent intent = new Intent();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                final String packageName = Wallpaper_Service.class.getPackage().getName();
                final String className = Wallpaper_Service.class.getCanonicalName();
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(packageName, className));
            } else {
                // Older devices only open the chooser, so show a hint toast
                intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                final LayoutInflater inflater = getLayoutInflater();
                final View layout = inflater.inflate(R.layout.photo_toast,
                        (ViewGroup) findViewById(R.id.custom_toast_layout));
                // doInBackground runs on a worker thread, so the toast is created and shown on the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = new Toast(getApplicationContext());
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setView(layout);
                        toast.show();
                    }
                });

            }

            startActivityForResult(intent, 0);


            return null;
        }

        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(String text) {
            // Passes on the result of doInBackground, which is always null here, and
            // onWallpaperSet returns without acting on it.
            onWallpaperSet(text);
        }

        protected void onWallpaperSet(String text) {
            return;
        }
    }
}
