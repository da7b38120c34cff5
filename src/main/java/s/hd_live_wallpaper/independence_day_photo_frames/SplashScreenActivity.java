/*
 * Runs a full-screen splash with shaded titles, an image flipper and a progress bar that counts
 * from 1 to 100 after a short delay, then opens FrontActivity, sometimes after an interstitial ad.
 * Public static fields hold the ad, its request, a 60-second timer and a close counter, so that
 * state outlives this activity. The back key is ignored, and pressing home or recents before
 * progress reaches 100 ends the process.
 */
package s.hd_live_wallpaper.independence_day_photo_frames;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import s.hd_live_wallpaper.independence_day_photo_frames.autofittext.AutofitTextView;

public class SplashScreenActivity extends AppCompatActivity {
    /**
     * Written by the counting thread and read on the main thread by the home-key listener, which
     * is why it is volatile.
     */
    volatile int progress = 0;
    private ProgressBar progressBar;
    private TextView progress_status;
    /**
     * Created when the activity is constructed on the main thread, so the runnables posted to it
     * can touch views.
     */
    private Handler handler = new Handler();
    private ViewFlipper mViewFlipper;
    ImageView splashImageView1;
    ImageView splashImageView2;
    DisplayMetrics displayMetrics;
    private Bitmap ShadeBitmap;
    private BitmapShader shader;
    AutofitTextView autofitTextView1;
    AutofitTextView autofitTextView2;
    /**
     * Static ad state: the interstitial, the timer and adCount together decide whether an ad is
     * shown.
     */
    public static InterstitialAd interstitial;
    public static CountDownTimer mCountDownTimer;
    /**
     * Stays false while the timer runs and becomes true only after its 60 seconds finish.
     */
    public static boolean timeCompleted = false;
    /**
     * Incremented each time an interstitial shown from this screen is closed.
     */
    public static int adCount = 0;
    public static AdRequest adRequest;



    @Override
    public void onBackPressed() {
        //nothing here
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);


                 // Built before loadAd below, which reads this static request.
                 adRequest = new AdRequest.Builder()
                 .addTestDevice("YOUR_TEST_DEVICE_ID_1")
                .build();



        interstitial = new InterstitialAd(SplashScreenActivity.this);
        interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitial.loadAd(SplashScreenActivity.adRequest);

        // A 60-second timer with 50 ms ticks. Each tick keeps timeCompleted false and onFinish
        // sets it true. It is not started here, only after an ad closes.
        mCountDownTimer = new CountDownTimer(60000, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeCompleted = false;
            }
            @Override
            public void onFinish() {
                timeCompleted = true;
            }
        };



        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        autofitTextView1 = (AutofitTextView)findViewById(R.id.tv1);
        Typeface typeFace= Typeface.createFromAsset(getAssets(),"fonts/font0.ttf");
        autofitTextView1.setTypeface(typeFace);
        autofitTextView2 = (AutofitTextView)findViewById(R.id.tv2);

        autofitTextView2.setTypeface(typeFace);
        ShadeBitmap = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.t21);
        // MIRROR tiling reflects the bitmap in both directions, so the shader covers text larger
        // than the image.
        shader = new BitmapShader(ShadeBitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);


        autofitTextView1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Both title views share one shader, each drawing through a software layer with it in the
        // text paint.
        autofitTextView1.getPaint().setShader(shader);

        autofitTextView2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        autofitTextView2.getPaint().setShader(shader);
        // watch home key pressed
        HomeWatcher mHomeWatcher = new HomeWatcher(this);

        splashImageView1 = (ImageView) findViewById(R.id.iv1);
        // Each flipper image is 40% of the screen height, for example 768 px on a 1920 px tall
        // display.
        splashImageView1.getLayoutParams().height = (int) (displayMetrics.heightPixels*0.4);


        splashImageView2 = (ImageView) findViewById(R.id.iv2);
        splashImageView2.getLayoutParams().height = (int) (displayMetrics.heightPixels*0.4);

        mViewFlipper = (ViewFlipper) this.findViewById(R.id.view_flipper);
        mViewFlipper.setAutoStart(true);
        // Switches images every 1300 ms until the navigation check below stops it.
        mViewFlipper.setFlipInterval(1300);
        mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this.getApplicationContext(),
                R.anim.in_from_right));
        mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this.getApplicationContext(),
                R.anim.out_from_left));
        // Start flipping
        mViewFlipper.startFlipping();
        progressBar = (ProgressBar)findViewById(R.id.progressbar);
        progress_status = (TextView)findViewById(R.id.progress_status);
        // After 800 ms a thread starts a second thread, which raises progress from 1 to 100 with a
        // 20 ms sleep per step, about 2 seconds in all. It posts each step to the main thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                new Thread(new Runnable() {
                    public void run() {
                        new Thread(new Runnable() {
                            public void run() {
                                while (progress < 100) {
                                    progress++;
                                    // Each posted update shows the value progress had when it was
                                    // posted, so only the one posted at 100 can move on.
                                    final int shown = progress;
                                    handler.post(new Runnable() {
                                        public void run() {
                                            progressBar.setProgress(shown);
                                            progress_status.setText(shown + " %");
                                            // The navigation checks run only while the flipper
                                            // shows its child at index 1; reaching that child
                                            // stops the flipping.
                                            if (mViewFlipper.getDisplayedChild() == 1) {
                                                mViewFlipper.stopFlipping();
                                                if(shown == 100) {
                                                    if (interstitial != null) {
                                                        // The listener is attached before any show call, so
                                                        // closing the ad opens FrontActivity and finishes
                                                        // the splash.
                                                        interstitial.setAdListener(new AdListener() {
                                                            @Override
                                                            public void onAdClosed() {
                                                                super.onAdClosed();
                                                                Intent i = new Intent(SplashScreenActivity.this, FrontActivity.class);
                                                                SplashScreenActivity.this.startActivity(i);
                                                                overridePendingTransition(R.anim.zoomin, R.anim.fadeout);
                                                                SplashScreenActivity.this.finish();
                                                                // After a close, the counter rises, the 60-second
                                                                // timer starts and a new request is loaded, so a
                                                                // later show has an ad ready.
                                                                adCount ++;
                                                                mCountDownTimer.start();
                                                                adRequest = new AdRequest.Builder()
                                                                        .addTestDevice("YOUR_TEST_DEVICE_ID_2")
                                                                        .build();
                                                                interstitial.loadAd(adRequest);
                                                            }
                                                        });


                                                    } else {
                                                        Intent i = new Intent(SplashScreenActivity.this, FrontActivity.class);
                                                        SplashScreenActivity.this.startActivity(i);
                                                        overridePendingTransition(R.anim.zoomin, R.anim.fadeout);
                                                        SplashScreenActivity.this.finish();
                                                    }
                                                    // An ad is shown either for the first time while the
                                                    // timer has not finished (adCount 0, timeCompleted
                                                    // false) or later once 60 seconds have passed
                                                    // (adCount above 0, timeCompleted true). With
                                                    // adCount 1 and the timer still running, the else
                                                    // branch opens FrontActivity directly.
                                                    if((timeCompleted == false && adCount == 0)||(timeCompleted == true && adCount > 0)) {
                                                        if (interstitial == null) {
                                                        } else if (interstitial.isLoaded()) {
                                                            // Navigation then waits for onAdClosed; if no ad has
                                                            // loaded yet, the next branch moves on right away.
                                                            interstitial.show();
                                                        } else {
                                                            Intent i = new Intent(SplashScreenActivity.this, FrontActivity.class);
                                                            SplashScreenActivity.this.startActivity(i);
                                                            overridePendingTransition(R.anim.zoomin, R.anim.fadeout);
                                                            SplashScreenActivity.this.finish();
                                                        }
                                                    }else{
                                                        Intent i = new Intent(SplashScreenActivity.this, FrontActivity.class);
                                                        SplashScreenActivity.this.startActivity(i);
                                                        overridePendingTransition(R.anim.zoomin, R.anim.fadeout);
                                                        SplashScreenActivity.this.finish();
                                                    }
                                                }

                                            }
                                        }
                                    });
                                    try {
                                        // The 20 ms pause sets the pace of the count.
                                        Thread.sleep(20);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }).start();
                    }
                }).start();
            }
        }, 800);
        // watch home key pressed
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                // Ends the whole process only while the count is unfinished; once progress is 100,
                // home leaves the app normally.
                if(progress < 100){
                    System.exit(0);
                }
            }
            @Override
            public void onRecentAppPressed() {
                if(progress < 100){
                    System.exit(0);
                }
            }
        });
        // The home and recents listener takes effect only after watching starts.
        mHomeWatcher.startWatch();
    }
}
