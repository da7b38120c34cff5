/*
 * Shows a three-column grid of stickers and returns the chosen index to the activity that launched
 * it. When a network is available at creation, it builds three parallel lists of stickers with ad
 * slots inserted every tenth position, hands them to an online adapter, and fills those slots one
 * at a time with native ads once the grid is laid out. Offline, it shows the plain sticker array
 * with no ads. Back navigation may show an interstitial held by the splash screen before
 * finishing.
 */
package s.hd_live_wallpaper.independence_day_photo_frames.stickers_activity;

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

import s.hd_live_wallpaper.independence_day_photo_frames.Frames.FramesActivity;
import s.hd_live_wallpaper.independence_day_photo_frames.Greetings.GreetingsActivity;
import s.hd_live_wallpaper.independence_day_photo_frames.R;
import s.hd_live_wallpaper.independence_day_photo_frames.Recycler_Adapter.Temp_values;
import s.hd_live_wallpaper.independence_day_photo_frames.Resource_Class;
import s.hd_live_wallpaper.independence_day_photo_frames.SplashScreenActivity;

public class Sticker_Selection extends AppCompatActivity implements StckersAdapter_recycler.onRecyclerStickerClicked_Button{
	RecyclerView recyclerView;
	RecyclerView.Adapter adapter;
	Intent intent;
	String sourceScreen;

	public static int ITEMS_PER_AD = 10; // Number of RecyclerView items between each ad.


	private NetworkInfo netInfo;
	/**
	 * These three lists stay index-aligned with grid positions: positions holds the sticker index
	 * or 1000 for an ad slot, items holds the sticker or null and later the loaded ad, and adtype
	 * holds null for a sticker, 200 for an empty slot, then 1 or 0 once an ad arrives.
	 */
	private List<Object> mRecyclerViewItems = new ArrayList<>();
	private List<Object> mRecyclerViewItems_adtype = new ArrayList<>();
	private List<Object> mRecyclerViewItems_positions = new ArrayList<>();

		private void addImages(){
			// Each sticker index i fills slot i in all three lists, so the lists match before any
			// ad slots are inserted.
			for (int i = 0; i < Resource_Class.independence_stickers.length; i ++) {
				mRecyclerViewItems_positions.add(i, (Integer.valueOf(i)));
				mRecyclerViewItems.add(Resource_Class.independence_stickers[i]);
				mRecyclerViewItems_adtype.add(null);
			}
		}

		private void addNativeExpressAds() {
			// The size grows with each insertion, so the bound is re-read every pass; with 25
			// stickers, slots go in at 9 (size 26) and 19 (size 27), then 29 exceeds 27 and the
			// loop stops.
			for(int i = 9; i <= mRecyclerViewItems.size(); i += Sticker_Selection.ITEMS_PER_AD) {
				if(i<=Resource_Class.independence_stickers.length) {
					mRecyclerViewItems_positions.add(i, Integer.valueOf(1000));
					mRecyclerViewItems.add(i, null);
					mRecyclerViewItems_adtype.add(i, Integer.valueOf(200));

				}
			}
		}

		private void loadNativeExpressAd(final  int position) {

			// Ends the chain once the next slot index runs past the list.
			if (position >= mRecyclerViewItems.size()) {
				return;
			}

			AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));
			// Only one ad is requested at a time; every callback, success or failure, requests the
			// slot ten positions later, so slots fill in order 9, 19, 29 and so on.
			AdLoader adLoader = builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
				@Override
				public void onContentAdLoaded(NativeContentAd ad) {
					// Show the ad.
					mRecyclerViewItems.set(position, ad);
					// A content ad is recorded as type 1 and an app-install ad as type 0,
					// replacing the 200 placeholder.
					mRecyclerViewItems_adtype.set(position, Integer.valueOf(1));
					adapter.notifyItemChanged(position);
					loadNativeExpressAd(position + ITEMS_PER_AD);
				}
			}).forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
				@Override
				public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
					// Show the ad.
					mRecyclerViewItems.set(position, ad);
					mRecyclerViewItems_adtype.set(position, Integer.valueOf(0));
					adapter.notifyItemChanged(position);
					loadNativeExpressAd(position + ITEMS_PER_AD);
				}
			}).withAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(int errorCode) {
					loadNativeExpressAd(position + ITEMS_PER_AD);
				}
			}).build();

			adLoader.loadAd(new AdRequest.Builder().build());

		}

		private void setUpAndLoadNativeExpressAds() {
			// Start loading ads once the RecyclerView has been laid out.
			recyclerView.post(new Runnable() {

				@Override
				public void run() {
					// Starts at 9, the first inserted slot. Posting also delays the first request
					// until after onlineStickers has assigned adapter, which the load callbacks
					// notify.
					loadNativeExpressAd(9);
				}
			});
		}



	@Override
	public void onBackPressed() {

		if (SplashScreenActivity.interstitial != null) {

			SplashScreenActivity.interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					// Finishing waits until the ad closes; the count and restarted timer then
					// drive the check below on later back presses, and a fresh ad is requested.
					finish();
					SplashScreenActivity.adCount++;
					SplashScreenActivity.mCountDownTimer.start();
					// Reload Ad
					AdRequest adRequest = new AdRequest.Builder().addTestDevice("723E6512BEB72EB21AFAFE46A05D3B66").build();
					SplashScreenActivity.interstitial.loadAd(adRequest);

				}
			});
		}
		else{
			finish();

		}

		// An interstitial is tried only before the splash timer completes if none has been shown,
		// or after it completes once at least one has been shown; any other case just finishes.
		if((SplashScreenActivity.timeCompleted == false && SplashScreenActivity.adCount == 0)||(SplashScreenActivity.timeCompleted == true && SplashScreenActivity.adCount > 0)) {
			if (SplashScreenActivity.interstitial == null) {
				// Null here means the else branch above already called finish.
				return;
			}

			if (SplashScreenActivity.interstitial.isLoaded()) {
				SplashScreenActivity.interstitial.show();
			} else {
				finish();
			}
		}
		else{
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sticker_activity);
		// Connectivity is read once; the adapter choice below is not revisited if the network
		// changes.
		netInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

		intent = getIntent();
		// The caller must supply a "from" extra; it decides which activity class the result intent
		// names.
		sourceScreen = intent.getExtras().getString("from");

		Toolbar toolbar = (Toolbar) findViewById(R.id.stickers_toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("Select Sticker");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_back);
		toolbar.setTitleTextColor(Color.parseColor("#ffffff"));

		recyclerView = (RecyclerView) findViewById(R.id.stickers_recycler);
		// The online path replaces this manager with one that has a span lookup.
		recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

		if (netInfo != null && netInfo.isConnectedOrConnecting()) {

			onlineStickers();
		}
		else{
			recyclerView.setAdapter(new StckersAdapter_recycler(this, Resource_Class.independence_stickers, Temp_values.FrameType.STICKERS));

		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case android.R.id.home:
				// The toolbar up arrow goes through the same interstitial logic as the back
				// button.
				onBackPressed();
				break;
			default:
				break;
		}





		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStickersClicked(int position) {
		Intent resultIntent;
		if(sourceScreen.equals("frames")){
			resultIntent = new Intent(this,FramesActivity.class);
		}
		else{
			resultIntent = new Intent(this,GreetingsActivity.class);
		}

		// The position reported by the adapter callback is returned unchanged to the caller.
		resultIntent.putExtra("position",position);
		// Any source other than "frames" is sent to GreetingsActivity.
		setResult(RESULT_OK,resultIntent);
		finish();
	}

	public void onlineStickers() {


		// Clear the existing lists
		mRecyclerViewItems.clear();
		mRecyclerViewItems.clear();
		mRecyclerViewItems_adtype.clear();


			// Ad slots must be inserted into an already filled sticker list, and loading is queued
			// only after the slots exist.
			addImages();
			addNativeExpressAds();
			setUpAndLoadNativeExpressAds();


		recyclerView.setHasFixedSize(true);
		recyclerView.setVisibility(View.VISIBLE);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(),3);

		// Assigned to the field before the posted ad load runs, because the load callbacks call
		// notifyItemChanged on it.
		adapter = new RecyclerAdapterStickers_Online(this, mRecyclerViewItems_positions,mRecyclerViewItems, mRecyclerViewItems_adtype,Resource_Class.independence_stickers, sourceScreen);

		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				switch (adapter.getItemViewType(position)) {
					case RecyclerAdapterStickers_Online.MENU_ITEM_VIEW_TYPE:
						// A sticker takes a single grid space.
						return 1;
					case RecyclerAdapterStickers_Online.NATIVE_EXPRESS_AD_VIEW_TYPE:
						// An ad spans the entire width (3 grid spaces).
						return 3;
					default:
						return -1;
				}
			}
		});
		recyclerView.setLayoutManager(gridLayoutManager);
		recyclerView.setAdapter(adapter);



	}





}
