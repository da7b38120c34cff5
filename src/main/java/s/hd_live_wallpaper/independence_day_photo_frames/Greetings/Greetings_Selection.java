/*
 * Shows a two-column grid of greeting images and opens GreetingsActivity with the chosen image's
 * index when one is tapped. onCreate checks the active network once. With no connection it binds
 * the offline adapter. With one, onlineGreetings builds three parallel lists (items, ad types and
 * image indices), inserts ad placeholder slots, and binds the online adapter to those same lists.
 * Native ads then load one slot at a time, and each callback writes its ad into the shared lists,
 * notifies the adapter and requests the next slot. Back navigation goes through the interstitial,
 * counter and timer held as static fields on SplashScreenActivity.
 */
package s.hd_live_wallpaper.independence_day_photo_frames.Greetings;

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

public class Greetings_Selection extends AppCompatActivity implements RecyclerAdapterGreetings_Offline.onRecyclerItemGreetingClick {

    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    /**
     * Read once in onCreate to choose between the online and offline adapters; it is not checked
     * again later.
     */
    private NetworkInfo netInfo;


    /** Interval between native ads in the list. */
    public static int ITEMS_PER_AD = 7;

    /** List of native ads and menu items that populate the RecyclerView. */
    private List<Object> mRecyclerViewItems = new ArrayList<Object>();
    /**
     * Parallel to mRecyclerViewItems: null for an image, 200 for an ad slot not yet filled, 1
     * after a content ad loads and 0 after an app install ad loads.
     */
    private List<Object> mRecyclerViewItems_adtype = new ArrayList<Object>();
    /**
     * Parallel list mapping each grid position to an index into Resource_Class.greetings; ad slots
     * hold 1000.
     */
    private List<Object> mRecyclerViewItems_positions = new ArrayList<Object>();

    /**
     * When an interstitial exists, its listener is replaced first. Closing the ad then finishes
     * this screen, increments the shared ad counter, restarts the shared timer and requests the
     * next interstitial.
     */
    @Override
    public void onBackPressed() {

        if (SplashScreenActivity.interstitial != null) {

            SplashScreenActivity.interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    finish();

                    SplashScreenActivity.adCount++;
                    SplashScreenActivity.mCountDownTimer.start();

                    AdRequest adRequest = new AdRequest.Builder().addTestDevice("723E6512BEB72EB21AFAFE46A05D3B66").build();

                    SplashScreenActivity.interstitial.loadAd(adRequest);

                }
            });
        } else {
            finish();

        }

        // The interstitial is shown only when the timer has not completed and no ad has been
        // counted, or when the timer has completed and at least one ad has been counted; every
        // other case finishes immediately.
        if ((!SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount == 0) || (SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount > 0)) {

            // With no interstitial, the else branch above has already called finish, so returning
            // here ends the flow.
            if (SplashScreenActivity.interstitial == null) {
                return;
            } else if (SplashScreenActivity.interstitial.isLoaded()) {

                // Finishing is left to onAdClosed in the listener set above.
                SplashScreenActivity.interstitial.show();
            } else {

                finish();

            }

        } else {
            finish();
        }
    }

    /**
     * Callback from the offline adapter; that adapter shows no ads, so position is already the
     * image index.
     */
    @Override
    public void onGreetingClicked(int position) {

        Intent intent = new Intent(this, GreetingsActivity.class);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cake_selection);

        Toolbar toolbar = (Toolbar) findViewById(R.id.cakes_toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("Select Greeting");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_back);

        toolbar.setTitleTextColor(Color.parseColor("#ffffff"));

        recyclerView = (RecyclerView) findViewById(R.id.cakes_recycler);

        // When online, onlineGreetings replaces this with a new grid manager that has a span
        // lookup.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        //ISNETWORKAVAILABLE
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, which sends the screen down the offline path.
        netInfo = connectivityManager.getActiveNetworkInfo();
        //ISNETWORKAVAILABLE

        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            onlineGreetings();

        } else {

            recyclerView.setAdapter(new RecyclerAdapterGreetings_Offline
                    (this, Resource_Class.greetings));


        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Fills the lists before the adapter is created, so the adapter's first getItemCount already
     * includes the ad slots.
     */
    public void onlineGreetings() {
        mRecyclerViewItems.clear();
        mRecyclerViewItems.clear();
        mRecyclerViewItems_adtype.clear();

        // Order matters: images must be added before addNativeExpressAds inserts slots between
        // them, and the posted load runs only after the adapter is assigned further down.
        addImages();
        addNativeExpressAds();
        setUpAndLoadNativeExpressAds();


        // Since all the views in the RecyclerView have the same size, we use this
        // performance optimization. Your item views should have the same layout
        // dimensions for this technique to work.
        recyclerView.setHasFixedSize(true);

        recyclerView.setVisibility(View.VISIBLE);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);

        adapter = new RecyclerAdapterGreetings_Online(this, mRecyclerViewItems_positions, mRecyclerViewItems, mRecyclerViewItems_adtype, Resource_Class.greetings);
        // Image cells take one of the two columns and ad cells take the full row, so each ad sits
        // on its own row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (adapter.getItemViewType(position)) {
                    case RecyclerAdapterGreetings_Online.MENU_ITEM_VIEW_TYPE:
                        return 1;
                    case RecyclerAdapterGreetings_Online.NATIVE_EXPRESS_AD_VIEW_TYPE:
                        //The native ad takes the entire width of the RecyclerView.
                        return 2;
                    default:
                        return -1;
                }
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);

        // Set the adapter for the RecyclerView.
        recyclerView.setAdapter(adapter);
    }

    /** Adds every greeting image as a menu item. */
    private void addImages() {

        for (int i = 0; i < Resource_Class.greetings.length; i++) {
            // Example: with 10 greetings the three lists end up with 10 entries each, holding
            // indices 0 to 9, the ten images and ten nulls.
            mRecyclerViewItems_positions.add(i, i);
            mRecyclerViewItems.add(Resource_Class.greetings[i]);
            mRecyclerViewItems_adtype.add(null);
        }
    }

    /** Inserts an ad placeholder every ITEMS_PER_AD positions, starting at position 6. */
    private void addNativeExpressAds() {

        // Each insertion grows the list and shifts later images by one, so the next slot lands at
        // i + 7 and ads end up at 6, 13, 20 and so on. Example: with 10 greetings only the slot at
        // 6 is inserted, since 13 is past the 11 items.
        for (int i = 6; i <= mRecyclerViewItems.size(); i += ITEMS_PER_AD) {
            // Also bounds the slot position by the number of greetings, not only by the grown
            // list.
            if (i <= Resource_Class.greetings.length) {
                mRecyclerViewItems_positions.add(i, 1000);
                mRecyclerViewItems.add(i, null);
                mRecyclerViewItems_adtype.add(i, 200);
            }
        }
    }

    /**
     * Starts loading the native ads once the RecyclerView has been laid out.
     */
    private void setUpAndLoadNativeExpressAds() {
        // Posting defers the first request until onlineGreetings has assigned adapter, which the
        // load callbacks use.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                loadNativeExpressAd(6);
            }
        });
    }

    /**
     * Loads the native ad for the given position. Whether it loads or fails, the ad at the
     * next ad position is loaded afterwards.
     */
    private void loadNativeExpressAd(final int position) {

        // Ends the chain of loads once the next slot lies past the end of the list.
        if (position >= mRecyclerViewItems.size()) {
            return;

        }

        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));

        AdLoader adLoader = builder
                .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd ad) {

                        // Replaces the null placeholder; the adapter reads the type list to decide
                        // which ad class to cast to when binding.
                        mRecyclerViewItems.set(position, ad);
                        mRecyclerViewItems_adtype.set(position, 1);

                        adapter.notifyItemChanged(position);
                        // Requests the slot 7 positions further on, so ads load one at a time
                        // rather than in parallel.
                        loadNativeExpressAd(position + ITEMS_PER_AD);

                    }
                })
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {

                        mRecyclerViewItems.set(position, ad);
                        mRecyclerViewItems_adtype.set(position, 0);

                        adapter.notifyItemChanged(position);
                        loadNativeExpressAd(position + ITEMS_PER_AD);

                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A failed slot keeps its placeholder type 200, and the chain still moves
                        // on to the next slot.
                        loadNativeExpressAd(position + ITEMS_PER_AD);
                    }
                })
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
