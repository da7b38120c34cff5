/*
 * Shows the square photo frames in a two-column RecyclerView and opens FramesActivity with the
 * tapped frame's position. onCreate checks connectivity. Offline, it uses
 * RecyclerAdapterFrames_Offline on the bare frame array. Online, it builds three index-aligned
 * lists (frame index, item, ad type), inserts ad placeholder slots and starts a chain of native ad
 * loads that fill those slots one after another. Back and the toolbar up arrow both go through
 * onBackPressed, which uses SplashScreenActivity's shared interstitial, adCount and timeCompleted
 * to decide whether to show an interstitial before finishing.
 */
package s.hd_live_wallpaper.independence_day_photo_frames.Frames;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.ArrayList;
import java.util.List;

import s.hd_live_wallpaper.independence_day_photo_frames.R;
import s.hd_live_wallpaper.independence_day_photo_frames.Resource_Class;
import s.hd_live_wallpaper.independence_day_photo_frames.SplashScreenActivity;

public class FramesSelection extends AppCompatActivity implements RecyclerAdapterFrames_Offline.onRecyclerItemFrameClick {
    /**
     * Distance between ad slots. The placeholders and the load chain both step by this value, so
     * each ad is followed by six frames (ad at 6, frames at 7 to 12, next ad at 13).
     */
    public static int ITEMS_PER_AD = 7;
    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    private NetworkInfo netInfo;
    /**
     * The three lists stay index-aligned. For each slot, items holds a frame resource, a null
     * placeholder or a loaded ad. Positions holds the frame index or 1000. Adtype holds null
     * (frame), 200 (empty placeholder), 1 (content ad) or 0 (app-install ad).
     */
    private List<Object> mRecyclerViewItems = new ArrayList<>();
    private List<Object> mRecyclerViewItems_adtype = new ArrayList<>();
    private List<Object> mRecyclerViewItems_positions = new ArrayList<>();

    /**
     * Appends one entry per frame to each list, so slot i holds frame i until placeholders are
     * inserted.
     */
    private void addImages() {
        for (int i = 0; i < Resource_Class.square_frames.length; i++) {
            mRecyclerViewItems_positions.add(i, i);
            mRecyclerViewItems.add(Resource_Class.square_frames[i]);
            mRecyclerViewItems_adtype.add(null);
        }
    }

    /**
     * Adds placeholders for native ads to the items list.
     */
    private void addNativeExpressAds() {
        // Insert a placeholder every ITEMS_PER_AD positions, starting at position 6.
        for (int i = 6; i <= mRecyclerViewItems.size(); i += ITEMS_PER_AD) {
            // The loop bound reads the growing size, so each insertion shifts later frames right.
            // With 20 frames: i=6 inserts (size 21), i=13 inserts (size 22), i=20 inserts because
            // 20 <= 20 (size 23), and i=27 exceeds 23 and stops, giving ad slots 6, 13 and 20.
            if (i <= Resource_Class.square_frames.length) {
                mRecyclerViewItems_positions.add(i, 1000);
                mRecyclerViewItems.add(i, null);
                mRecyclerViewItems_adtype.add(i, 200);
            }

        }
    }

    /**
     * Sets up the content ad to be loaded in each of the placeholder view.
     */
    private void loadNativeExpressAd(final int index) {

        // Ends the chain once the slot index runs past the list; in the 20-frame example the call
        // for 27 stops here.
        if (index >= mRecyclerViewItems.size()) {
            return;
        }

        // Either ad format may fill the slot. Each success or failure schedules the next slot, so
        // loads run one at a time rather than in parallel.
        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));
        AdLoader adLoader = builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd ad) {
                // Replaces the null placeholder with the ad object and marks its type, so the
                // adapter redraws only this slot. The app-install branch below does the same with
                // type 0.
                mRecyclerViewItems.set(index, ad);
                mRecyclerViewItems_adtype.set(index, 1);
                adapter.notifyItemChanged(index);
                loadNativeExpressAd(index + ITEMS_PER_AD);

            }
        }).forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                mRecyclerViewItems.set(index, ad);
                mRecyclerViewItems_adtype.set(index, 0);
                adapter.notifyItemChanged(index);
                loadNativeExpressAd(index + ITEMS_PER_AD);
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load leaves the placeholder (null, type 200) in place and moves on to
                // the next slot.
                loadNativeExpressAd(index + ITEMS_PER_AD);
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Sets up and loads the Native Express ads in the RecyclerView.
     */
    private void setUpAndLoadNativeExpressAds() {
        // Runs after onlineFrames returns, by which point adapter is assigned for the load
        // callbacks to use.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Starts at 6, the first placeholder index created by addNativeExpressAds.
                loadNativeExpressAd(6);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Registers the close handler first, so an interstitial shown below will, when dismissed,
        // finish the screen, increment adCount, restart the splash countdown and request the next
        // interstitial.
        if (SplashScreenActivity.interstitial != null) {
            SplashScreenActivity.interstitial.setAdListener(new AdListener() {
                public void onAdClosed() {
                    super.onAdClosed();


                    FramesSelection.this.finish();
                    SplashScreenActivity.adCount++;
                    SplashScreenActivity.mCountDownTimer.start();
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice("723E6512BEB72EB21AFAFE46A05D3B66").build();

                    SplashScreenActivity.interstitial.loadAd(adRequest);
                }
            });
        } else {
            // With no interstitial the activity finishes here, so the branches below that return
            // early still leave it finished.
            finish();
        }
        // Trace of the branches. With adCount 0 and the timer not done, or with the timer done and
        // adCount above 0, a loaded interstitial is shown and finishing waits for onAdClosed. With
        // the timer not done and adCount nonzero, or with the timer done and adCount 0 or below,
        // the activity finishes at once. An interstitial that is not yet loaded also finishes at
        // once.
        if (SplashScreenActivity.timeCompleted || SplashScreenActivity.adCount != 0) {
            if (!SplashScreenActivity.timeCompleted || SplashScreenActivity.adCount <= 0) {
                finish();

            } else if (SplashScreenActivity.interstitial == null) {
                return;

            } else {
                if (SplashScreenActivity.interstitial.isLoaded()) {
                    SplashScreenActivity.interstitial.show();
                } else {
                    finish();
                }


            }
        } else if (SplashScreenActivity.interstitial == null) {
            return;
        } else if (SplashScreenActivity.interstitial.isLoaded()) {
            SplashScreenActivity.interstitial.show();

        } else {
            finish();
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cake_selection);
        Toolbar toolbar = (Toolbar) findViewById(R.id.cakes_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Select Frame");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_back);
        toolbar.setTitleTextColor(Color.parseColor("#ffffff"));
        recyclerView = (RecyclerView) findViewById(R.id.cakes_recycler);
        // Placeholder two-column manager; onlineFrames replaces it.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo can return null when there is no network, which selects the offline
        // adapter with no ad slots.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            onlineFrames();
        } else {
            RecyclerAdapterFrames_Offline recyclerAdapterFrames_offline = new RecyclerAdapterFrames_Offline(this, Resource_Class.square_frames);
            recyclerView.setAdapter(recyclerAdapterFrames_offline);
        }

    }

    @Override
    public void onFramesClicked(int position) {
        // The position given by the adapter is passed unchanged as the "position" extra.
        Intent intent = new Intent(FramesSelection.this, FramesActivity.class);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow reuses the back logic, so it may also show the interstitial before
        // closing.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public void onlineFrames() {
        // Resets the item and ad-type lists before refilling them with frames and placeholders.
        mRecyclerViewItems.clear();
        mRecyclerViewItems.clear();
        mRecyclerViewItems_adtype.clear();
        addImages();
        addNativeExpressAds();
        setUpAndLoadNativeExpressAds();
        recyclerView.setHasFixedSize(true);
        recyclerView.setVisibility(View.VISIBLE);
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        // The adapter gets the same list objects that the ad callbacks later write into, and their
        // notifyItemChanged calls target this adapter.
        adapter = new RecyclerAdapterFrames_Online(this,
                mRecyclerViewItems_positions,
                mRecyclerViewItems,
                mRecyclerViewItems_adtype,
                Resource_Class.square_frames);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // An ad spans both columns, a frame one column.
                switch (adapter.getItemViewType(position)) {
                    case RecyclerAdapterFrames_Online.NATIVE_EXPRESS_AD_VIEW_TYPE:
                        return 2;
                    case RecyclerAdapterFrames_Online.MENU_ITEM_VIEW_TYPE:
                        return 1;
                }
                return -1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }
}
