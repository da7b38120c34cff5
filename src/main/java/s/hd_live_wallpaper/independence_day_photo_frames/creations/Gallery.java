/*
 * Shows the files saved in one folder on external storage, newest first, in a two-column grid, and
 * lets the user select, delete or share them. getFromSdcard fills the static path list, then
 * onCreate builds three parallel lists of the same length that the Adapter reads by row index: the
 * image index (or the marker 1000), the row item (a path, a null placeholder or a loaded native
 * ad) and the row's ad type. When a network connection exists, every seventh row becomes an ad
 * slot, and ads are requested one after another into those slots. A long press starts a selection
 * action mode whose menu deletes or shares the chosen images. The back key can show an
 * interstitial held in SplashScreenActivity before the screen closes.
 */
package s.hd_live_wallpaper.independence_day_photo_frames.creations;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import s.hd_live_wallpaper.independence_day_photo_frames.R;
import s.hd_live_wallpaper.independence_day_photo_frames.SplashScreenActivity;

public class Gallery extends AppCompatActivity  implements Adapter.ViewHolder.ClickListener {

    /**
     * Non-null only while selection mode is active; onItemClicked uses this to choose between
     * toggling a selection and opening the viewer.
     */
    private ActionMode actionMode;
    private ActionModeCallback actionModeCallback = new ActionModeCallback();
    /**
     * Static, so the listing and the paths below outlive any one Gallery instance; getFromSdcard
     * refills them on each onCreate.
     */
    static File[] imageFiles;
    Adapter adapter;
    static  ArrayList<String> imagePaths = new ArrayList();
    TextView emptyView;
    public final String PREFERENCE_NAME_RATE_DAILOG = "rate_dailog_";
    SharedPreferences preferences;
    Point thumbSize;
    private RecyclerView mRecyclerView;
    /**
     * Row items: a String path for an image row, null for an ad slot not yet filled, or a
     * NativeContentAd or NativeAppInstallAd once an ad arrives.
     */
    private List<Object> mRecyclerViewItems = new ArrayList<>();

    /**
     * Reused for every share, so it is emptied before each fill.
     */
    ArrayList<Uri> shareUris = new ArrayList();

    /**
     * Row ad type: null marks an image row, 200 an empty slot, 1 a content ad and 0 an app-install
     * ad.
     */
    private List<Object> mRecyclerViewItems_adtype = new ArrayList<>();
    /**
     * Row-to-image map: the index into imagePaths for an image row, or 1000 for an ad slot.
     */
    private List<Object> mRecyclerViewItems_positions = new ArrayList<>();
    /**
     * Slot spacing: rows 6, 13, 20 and so on become ads, leaving six images between slots.
     */
    public static final int ITEMS_PER_AD = 7;
    private void addImages(){
        for(int i=0;i<imagePaths.size();i++)
        {
            // The lists start empty, so inserting at i appends and the three lists stay the same
            // length.
            mRecyclerViewItems_positions.add(i,i);
            mRecyclerViewItems.add(imagePaths.get(i));
            mRecyclerViewItems_adtype.add(null);
        }
    }

    private void addNativeExpressAds() {
        // Loop through the items array and place an ad placeholder in every ith position in
        // the items List.
        for (int i = ITEMS_PER_AD-1; i <= mRecyclerViewItems.size(); i += ITEMS_PER_AD) {
            // Stops a slot from being added after the final image; with 12 images, i=6 inserts a
            // slot (13 rows), then i=13 passes the loop test but fails this one, so no trailing
            // slot is made.
            if(i<=imagePaths.size()) {
                mRecyclerViewItems_positions.add(i, 1000);
                mRecyclerViewItems.add(i, null);
                mRecyclerViewItems_adtype.add(i, 200);
            }
        }
    }

    /**
     * Requests one ad for the slot at index. Success or failure then chains to index +
     * ITEMS_PER_AD, so requests run one at a time down the same slots addNativeExpressAds created.
     * The chain stops once index passes the end of the list, or reaches an image row: past the
     * last image addNativeExpressAds makes no slot, so 33 images leave index 34 an image.
     */
    private void loadNativeExpressAd(final int index) {
        // The null ad-type check makes the chain stop on an image row rather than overwrite it.
        if (index >= mRecyclerViewItems.size() || mRecyclerViewItems_adtype.get(index) == null) {
            return;
        }

       AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_content_unit_id));

        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeAd) {
                // Assign native ad object to our object
                    mRecyclerViewItems.set(index, nativeAd);

                mRecyclerViewItems_adtype.set(index,1);
                adapter.notifyItemChanged(index);
                Log.e("llllllllsuccess content","7");
                loadNativeExpressAd(index + ITEMS_PER_AD);
            }
        });

        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAd) {
                // Assign native ad object to our object
                mRecyclerViewItems.set(index, nativeAd);

                // Type 0 marks an app-install ad, which the Adapter keeps apart from the
                // content-ad type 1 set above.
                mRecyclerViewItems_adtype.set(index,0);
                adapter.notifyItemChanged(index);

                    loadNativeExpressAd(index + ITEMS_PER_AD);

                Log.e("llllllll success insta","7");
            }
        });

        AdLoader adLoader =  builder.withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {

                        Log.e("llllllll fail",""+index);

                        // On failure the slot keeps its null item and type 200, and the chain
                        // still goes on to the next slot.
                        loadNativeExpressAd(index + ITEMS_PER_AD);

                    }
                }).build();
        adLoader.loadAd(new AdRequest.Builder().build());

    }
    @Override
    public ActionBar getSupportActionBar() {
        // Both action bar overrides simply hand off to the AppCompat delegate.
        return getDelegate().getSupportActionBar();
    }

    private void setUpAndLoadNativeExpressAds() {
        // Posting delays the first request until onCreate has returned, so the adapter field the
        // load callbacks use has already been assigned.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                loadNativeExpressAd(ITEMS_PER_AD-1);
            }
        });
    }

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        getDelegate().setSupportActionBar(toolbar);
    }
    @Override
    public void onBackPressed() {

        if (SplashScreenActivity.interstitial != null) {

            // When a shown interstitial is closed, this listener finishes the screen, counts the
            // ad, restarts the splash timer and loads the next interstitial.
            SplashScreenActivity.interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Load the next interstitial.

                    super.onAdClosed();
                    finish();
                    SplashScreenActivity.adCount++;
                    SplashScreenActivity.mCountDownTimer.start();
                    AdRequest adRequest = new AdRequest.Builder().
                            addTestDevice("YOUR_TEST_DEVICE_ID").build();
                    SplashScreenActivity.interstitial.loadAd(adRequest);

                }
            });

        }
else
        finish();


        // The interstitial is shown only before the timer completes if no ad has yet been shown,
        // or after it completes once at least one has; otherwise the screen closes at once.
        if((!SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount==0) || (SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount>0)) {
            if (SplashScreenActivity.interstitial == null)
                return;

            if (SplashScreenActivity.interstitial.isLoaded()) {
                SplashScreenActivity.interstitial.show();
                // Returning here leaves closing the screen to onAdClosed above.
                return;
            }

        }
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        setTitle("My Creations");
        // Must run before the empty check below, since it fills imagePaths.
        getFromSdcard();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Creations");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setTitleTextColor(Color.WHITE);
        emptyView=(TextView)findViewById(R.id.textempty);
        thumbSize=new Point();
        thumbSize.set(200,200);
        preferences=getSharedPreferences(PREFERENCE_NAME_RATE_DAILOG, Context.MODE_PRIVATE);
        int width = getResources().getDisplayMetrics().widthPixels;
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // With no files, the grid is never set up and only the empty message shows.
        if(imagePaths.size()==0)
        {
            emptyView.setVisibility(View.VISIBLE);
        }
        else {
            emptyView.setVisibility(View.INVISIBLE);

                    ConnectivityManager cm =
                            (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    // Ad slots are inserted only when a connection is present; the Adapter is also
                    // given this flag.
                    boolean isConnected = activeNetwork != null &&
                            activeNetwork.isConnectedOrConnecting();

            addImages();
            if(isConnected) {
                addNativeExpressAds();

                setUpAndLoadNativeExpressAds();

            }
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setVisibility(View.VISIBLE);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
            adapter = new Adapter(this, this, mRecyclerViewItems_positions, mRecyclerViewItems,mRecyclerViewItems_adtype,width, isConnected);
            // Grid has two columns. A picture takes one column and an ad spans both.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    switch (adapter.getItemViewType(position)) {
                        case Adapter.MENU_ITEM_VIEW_TYPE:
                            return 1;
                        case Adapter.NATIVE_EXPRESS_AD_VIEW_TYPE:
                            return 2;

                        default:
                            // No other view type is expected; -1 is returned for anything else.
                            return -1;
                    }
                }
            });
            mRecyclerView.setLayoutManager(gridLayoutManager);
            mRecyclerView.setAdapter(adapter);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            // There is no break, so after onBackPressed the call still falls through to the
            // superclass handler.
            case android.R.id.home:
                onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
    //getting the images of the particular folder
    public void getFromSdcard()
    {
        // Removing the list from itself empties it, so repeated calls don't pile up duplicate
        // paths.
        imagePaths.removeAll(imagePaths);
        File file= new File(Environment.getExternalStorageDirectory(), "/Independence Day Photo Frames/");

        if (file.isDirectory())
        {
            // Every entry that listFiles returns is added, with no filter by file type.
            imageFiles = file.listFiles();

            // Sorting the files by modification time, newest first
            Arrays.sort(imageFiles, new Comparator()
            {
                public int compare(final Object o1, final Object o2) {
                    // Newer files sort first: a later modification time gives -1, and equal times
                    // keep their relative order since the sort is stable.
                    if (((File) o1).lastModified() > ((File) o2).lastModified()) {
                        return -1;
                    } else if (((File) o1).lastModified() < ((File) o2).lastModified()) {
                        return +1;
                    } else {
                        return 0;
                    }
                }
            });

            for (File aFile : imageFiles)
            {
                imagePaths.add(aFile.getAbsolutePath());
            }
        }
    }


    @Override
    public void onItemClicked(int position) {
        // In selection mode only image rows toggle; taps on ad rows do nothing, either in
        // selection mode or out of it.
        if (actionMode != null && adapter.getItemViewType(position)==Adapter.MENU_ITEM_VIEW_TYPE) {

                toggleSelection(position);
        }
        else if (actionMode != null && adapter.getItemViewType(position)!=Adapter.MENU_ITEM_VIEW_TYPE){

        }
        else if(adapter.getItemViewType(position)==Adapter.NATIVE_EXPRESS_AD_VIEW_TYPE){

        }else if(adapter.getItemViewType(position)==Adapter.MENU_ITEM_VIEW_TYPE){

            Intent in = new Intent(getApplicationContext(), ImageViewer.class);

            // Passes the image index, not the grid row; with a slot at row 6, a tap on row 7 sends
            // 6.
            in.putExtra("position", (int)mRecyclerViewItems_positions.get(position));
            in.putExtra("from", "gallery");
            startActivity(in);

        }
    }
    @Override
    public boolean onItemLongClicked(int position) {

        if(adapter.getItemViewType(position)==Adapter.MENU_ITEM_VIEW_TYPE){
        // Only the first long press on an image starts the mode; later ones just toggle, and the
        // call always returns true, so the long press is consumed.
        if (actionMode == null) {
            actionMode = startSupportActionMode(actionModeCallback);
        }

        System.out.println("LOL..."+position);

        toggleSelection(position);
    }

        return true;
    }
    /**
     * Toggle the selection state of an item.
     *
     * If the item was the last one in the selection and is unselected, the selection is stopped.
     * Note that the selection must already be started (actionMode must not be null).
     *
     * @param position Position of the item to toggle the selection state
     */
    private void toggleSelection(int position) {
        adapter.toggleSelection(position);
        int count = adapter.getSelectedItemCount();

        if (count == 0) {
            // Finishing the mode runs onDestroyActionMode, which clears the selection and sets
            // actionMode back to null.
            actionMode.finish();
        } else if(count == 1){
            actionMode.setSubtitle(String.valueOf(count) + " item selected");
            actionMode.invalidate();
        }
            else {
            actionMode.setSubtitle(String.valueOf(count) + " items selected");
            actionMode.invalidate();
        }
    }
    private class ActionModeCallback implements ActionMode.Callback {

        private final String TAG = ActionModeCallback.class.getSimpleName();

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.setTitle("Select Items");
            // Matches the single item the opening long press has just selected.
            mode.setSubtitle("1 item selected");
            mode.getMenuInflater().inflate(R.menu.gallery_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the mode that the menu was not changed here.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            adapter.clearSelection();
            // Reset so that the next long press starts a fresh action mode.
            actionMode = null;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {

            switch (item.getItemId()) {
                case R.id.delete1: {
                    final Dialog dialog = new Dialog(Gallery.this);
                    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

                    dialog.setContentView(R.layout.custom_dialog);
                    dialog.setCancelable(false);

                    TextView message = (TextView)dialog.findViewById(R.id.message);

                    // The selected rows are image rows, so each getitem result is a path String;
                    // copying them now keeps the list fixed while the dialog is open.
                    final ArrayList<String> selected_paths_copy_list=new ArrayList();
                    for(int i=0;i<adapter.getSelectedItems().size();i++){
                        selected_paths_copy_list.add((String)adapter.getitem(adapter.getSelectedItems().get(i)));
                    }
                    final int size = selected_paths_copy_list.size();
                    String Dialog_Message;
                    // Any count other than one, such as 3, gives the plural message with the
                    // number in it.
                    if(size!=1)
                        Dialog_Message ="<font color='#000000'> Are you sure you want to delete this </font></font><font color='#000000'>" + size +"<font color='#000000'> images? </font>";
                    else
                        Dialog_Message ="<font color='#000000'>Are you sure you want to delete this image?</font>";
                    message.setText(Html.fromHtml(Dialog_Message));

                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.findViewById(R.id.positive_button).setOnClickListener(new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            // The dialog is not cancelable, so only these two buttons close it.
                            dialog.cancel();

                            for( int i=0;i<selected_paths_copy_list.size();i++)
                            {
                                System.out.println("POP...."+adapter.getItemCount());
                                File file = new File(selected_paths_copy_list.get(i));
                                file.delete();
                                // The media-scan broadcast asks the system to rescan each deleted
                                // path.
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File((String)adapter.getitem(adapter.getSelectedItems().get(i))))));
                            }
                            // Restarting the screen with CLEAR_TOP and finishing this one rebuilds
                            // the grid from the folder's new contents.
                            final Intent intent = new Intent(getApplicationContext(), Gallery.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);


                            mode.finish();

                            Gallery.this.finish();


                        }
                    });
                    dialog.findViewById(R.id.negative_button).setOnClickListener(new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();

                    break;
                }
                case R.id.share1:{
                    ArrayList<String> selected_paths_copy_list=new ArrayList();
                    for(int i=0;i<adapter.getSelectedItems().size();i++){
                        selected_paths_copy_list.add((String)adapter.getitem(adapter.getSelectedItems().get(i)));
                    }

                    int size = selected_paths_copy_list.size();
                    // From Android M onward the files are shared as FileProvider content URIs
                    // under the app's provider authority; older versions send plain file URIs.
                    if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        shareUris.removeAll(shareUris);
                        for(int j=0;j<selected_paths_copy_list.size();j++){
                        shareUris.add(FileProvider.getUriForFile(Gallery.this,
                                "s.hd_live_wallpaper.independence_day_photo_frames.provider",
                                new File(selected_paths_copy_list.get(j))));}
                    }else {
                        shareUris.removeAll(shareUris);
                        for(int j=0;j<selected_paths_copy_list.size();j++){
                            shareUris.add(Uri.fromFile(new File(selected_paths_copy_list.get(j))));

                        }
                    }

                    Intent intent =  new Intent();
                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareUris);
                    intent.setType("image/*");

                    startActivity(Intent.createChooser(intent, "Share images to.."));
                    // Finishing the mode clears the selection once the chooser has been launched.
                    mode.finish();
                    break;
                }

            }
            return true;

    }}
}
