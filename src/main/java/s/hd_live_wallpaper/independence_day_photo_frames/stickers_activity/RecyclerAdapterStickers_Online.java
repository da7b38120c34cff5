/*
 * Feeds a grid that mixes sticker thumbnails with native ads, reading three parallel lists by
 * adapter position: ad objects (whose size sets the item count), ad type codes, and sticker
 * indices into the images array. getItemViewType decides which positions are ads,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills an app-install ad, a
 * content ad or a thumbnail. Tapping a thumbnail returns its sticker index to the activity that
 * started this one and finishes it. sourceType chooses which activity class the result intent
 * names.
 */
package s.hd_live_wallpaper.independence_day_photo_frames.stickers_activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

import s.hd_live_wallpaper.independence_day_photo_frames.Frames.FramesActivity;
import s.hd_live_wallpaper.independence_day_photo_frames.Greetings.GreetingsActivity;
import s.hd_live_wallpaper.independence_day_photo_frames.R;

public class RecyclerAdapterStickers_Online  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity mContext;
    /**
     * Sets the item count; entries at ad positions are cast to an ad class, and null entries are
     * skipped when binding.
     */
    private final List<Object> mRecyclerViewItems;
    /**
     * Integer code per position: 0 binds an app-install ad, 1 a content ad, and 200 leaves the ad
     * views unfilled.
     */
    private final List<Object> mRecyclerViewItems_adtype;
    /**
     * Integer per position giving the index into images of the sticker shown there.
     */
    private final List<Object> mRecyclerViewItems_positions;
    private Integer[] images;
    DisplayMetrics displayMetrics;
    public static final int MENU_ITEM_VIEW_TYPE = 0;
    public static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 1;
    String sourceType;
    public RecyclerAdapterStickers_Online(Activity context ,List<Object> recyclerViewItems_positions, List<Object> recyclerViewItems_ad, List<Object> recyclerViewItems_adtype, Integer[] images,String sourceType) {
        this.mContext = context;
        displayMetrics = context.getResources().getDisplayMetrics();
        this.images=images;
        this.mRecyclerViewItems = recyclerViewItems_ad;
        this.mRecyclerViewItems_adtype = recyclerViewItems_adtype;
        this.mRecyclerViewItems_positions=recyclerViewItems_positions;
        this.sourceType=sourceType;
    }
    @Override
    public int getItemCount() {
        return mRecyclerViewItems.size();
    }
    @Override
    public int getItemViewType(int position) {
        // Position 0 is always a sticker. Up to ITEMS_PER_AD - 1, positions that are multiples of
        // 9 are ads. Beyond that, position p is an ad when p + 1 is a multiple of ITEMS_PER_AD,
        // and the last position is an ad when the count is such a multiple.
        if(position==0)
        {
            return MENU_ITEM_VIEW_TYPE;
        }
        if(position<=Sticker_Selection.ITEMS_PER_AD-1)
        {
            if(position % 9==0)
            {
                return NATIVE_EXPRESS_AD_VIEW_TYPE;
            }
            else
            {
                return MENU_ITEM_VIEW_TYPE;
            }
        }
        if(getItemCount()%Sticker_Selection.ITEMS_PER_AD==0 && position==getItemCount()-1)return NATIVE_EXPRESS_AD_VIEW_TYPE;
        if((position+1)%Sticker_Selection.ITEMS_PER_AD==0){ return NATIVE_EXPRESS_AD_VIEW_TYPE;}
        return MENU_ITEM_VIEW_TYPE;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder recyclerViewHolder;
        // Any unknown view type falls through to the ad holder.
        switch (viewType) {
            case MENU_ITEM_VIEW_TYPE:
                View menuItemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_item, parent, false);
                recyclerViewHolder = new MenuItemViewHolder(menuItemLayoutView);
                break;
            case NATIVE_EXPRESS_AD_VIEW_TYPE:
            default:
                View nativeExpressLayoutView = LayoutInflater.from(
                        parent.getContext()).inflate(R.layout.native_express_ad_container,
                        parent, false);
                recyclerViewHolder = new NativeExpressAdViewHolder(nativeExpressLayoutView);
                break;
        }
        return recyclerViewHolder;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case NATIVE_EXPRESS_AD_VIEW_TYPE:
                final NativeExpressAdViewHolder nativeExpressHolder = ((NativeExpressAdViewHolder) holder);
                // Code 200, any code other than 0 or 1, and a null ad object all leave the
                // holder's views unchanged.
                if (((Integer)mRecyclerViewItems_adtype.get(position))!=200) {
                    if (((Integer) mRecyclerViewItems_adtype.get(position)) == 0) {
                        if (mRecyclerViewItems.get(position) != null)
                            populateAppInstallAdView((NativeAppInstallAd) mRecyclerViewItems.get(position), nativeExpressHolder.installAdView, nativeExpressHolder.contentAdView, nativeExpressHolder.container, nativeExpressHolder.attributionView);
                    }
                    if (((Integer) mRecyclerViewItems_adtype.get(position)) == 1) {
                        if (mRecyclerViewItems.get(position) != null)
                            populateContentAdView((NativeContentAd) mRecyclerViewItems.get(position), nativeExpressHolder.installAdView, nativeExpressHolder.contentAdView, nativeExpressHolder.container, nativeExpressHolder.attributionView);
                    }
                }
                break;
            case MENU_ITEM_VIEW_TYPE:
                MenuItemViewHolder menuItemHolder = (MenuItemViewHolder)holder;
                // The stored index, not the adapter position, picks the image and is what the tap
                // returns.
                final int stickerIndex=(Integer) mRecyclerViewItems_positions.get(position);
                // thumbnail(0.5f) first shows a half-resolution version while the full image
                // loads.
                Glide.with(mContext).load(images[stickerIndex]).thumbnail(0.5f).into(menuItemHolder.menuItemImage);
                menuItemHolder.menuItemImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        // Any sourceType other than "frames" targets GreetingsActivity. sourceType
                        // must not be null, since equals is called on it.
                        if(sourceType.equals("frames"))intent= new Intent(mContext, FramesActivity.class);
                        else intent= new Intent(mContext, GreetingsActivity.class);
                        intent.putExtra("position",stickerIndex);
                        // The result is set before finish so the activity that started this one
                        // receives the index under the extra "position".
                        mContext.setResult(Activity.RESULT_OK,intent);
                        mContext.finish();
                    }
                });
                break;
        }
    }
    private class MenuItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView menuItemImage;
        MenuItemViewHolder(View view) {
            super(view);
            menuItemImage = (ImageView) view.findViewById(R.id.image_view);
            // margin converts 0dp, so each thumbnail is a square one third of the screen width. On a
            // 1080px-wide screen that is 360×360.
            float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, mContext.getResources().getDisplayMetrics());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (displayMetrics.widthPixels / 3 - margin), (int) (displayMetrics.widthPixels / 3 - margin));
            menuItemImage.setLayoutParams(layoutParams);
            // The root wraps its content so each cell takes the size of its square image.
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        }
    }
    /**
     * Shows the app-install card and hides the content card in the same holder, assigns each asset
     * view by id, then fills them. The first image is used only when the list is non-empty. Price
     * and star rating are made INVISIBLE when absent, so the layout keeps their space.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView AppInstallAdView, NativeContentAdView ContentAdView, RelativeLayout container, TextView attributionView) {
        ContentAdView.setVisibility(View.GONE);
        AppInstallAdView.setVisibility(View.VISIBLE);
        AppInstallAdView.setHeadlineView(AppInstallAdView.findViewById(R.id.appinstall_headline));
        AppInstallAdView.setImageView(AppInstallAdView.findViewById(R.id.appinstall_image));
        AppInstallAdView.setBodyView(AppInstallAdView.findViewById(R.id.appinstall_body));
        AppInstallAdView.setCallToActionView(AppInstallAdView.findViewById(R.id.appinstall_call_to_action));
        AppInstallAdView.setIconView(AppInstallAdView.findViewById(R.id.appinstall_app_icon));
        AppInstallAdView.setPriceView(AppInstallAdView.findViewById(R.id.appinstall_price));
        AppInstallAdView.setStarRatingView(AppInstallAdView.findViewById(R.id.appinstall_stars));
        ((TextView) AppInstallAdView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) AppInstallAdView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) AppInstallAdView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) AppInstallAdView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
        List<NativeAd.Image> images = nativeAppInstallAd.getImages();
        if (images.size() > 0)
            ((ImageView) AppInstallAdView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        if (nativeAppInstallAd.getPrice() == null)
            AppInstallAdView.getPriceView().setVisibility(View.INVISIBLE);
        else {
            AppInstallAdView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) AppInstallAdView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }
        if (nativeAppInstallAd.getStarRating() == null)
            AppInstallAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        else {
            ((RatingBar) AppInstallAdView.getStarRatingView()).setRating(nativeAppInstallAd.getStarRating()
                    .floatValue());
            AppInstallAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        // Registers the ad only after every asset view is assigned and filled; then the lltt
        // container is hidden and the attribution label is shown.
        AppInstallAdView.setNativeAd(nativeAppInstallAd);
        container.setVisibility(View.GONE);
        attributionView.setVisibility(View.VISIBLE);
    }
    /**
     * Holds both ad card types from one inflated layout; each populate method makes one visible
     * and sets the other GONE.
     */
    private class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {
        NativeContentAdView contentAdView;
        NativeAppInstallAdView installAdView;
        RelativeLayout container;
        TextView attributionView;
        NativeExpressAdViewHolder(View view) {
            super(view);
            contentAdView = (NativeContentAdView) view.findViewById(R.id.native_content_view_card);
            installAdView = (NativeAppInstallAdView) view.findViewById(R.id.native_install_view_card);
            container = (RelativeLayout) view.findViewById(R.id.lltt);
            attributionView = (TextView) view.findViewById(R.id.adsattribution);
        }
    }
    /**
     * Mirrors populateAppInstallAdView for content ads: advertiser and logo take the place of
     * price, rating and icon, and a missing logo is made INVISIBLE.
     */
    private void populateContentAdView(NativeContentAd nativeContentAd, NativeAppInstallAdView AppInstallAdView, NativeContentAdView ContentAdView, RelativeLayout container, TextView attributionView) {
        AppInstallAdView.setVisibility(View.GONE);
        ContentAdView.setVisibility(View.VISIBLE);
        ContentAdView.setHeadlineView(ContentAdView.findViewById(R.id.contentad_headline));
        ContentAdView.setImageView(ContentAdView.findViewById(R.id.contentad_image));
        ContentAdView.setBodyView(ContentAdView.findViewById(R.id.contentad_body));
        ContentAdView.setCallToActionView(ContentAdView.findViewById(R.id.contentad_call_to_action));
        ContentAdView.setLogoView(ContentAdView.findViewById(R.id.contentad_logo));
        ContentAdView.setAdvertiserView(ContentAdView.findViewById(R.id.contentad_advertiser));
        ((TextView) ContentAdView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) ContentAdView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) ContentAdView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) ContentAdView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());
        List<NativeAd.Image> images = nativeContentAd.getImages();
        if (images.size() > 0)
            ((ImageView) ContentAdView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        NativeAd.Image logoImage = nativeContentAd.getLogo();
        if (logoImage == null)
            ContentAdView.getLogoView().setVisibility(View.INVISIBLE);
        else {
            ((ImageView) ContentAdView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            ContentAdView.getLogoView().setVisibility(View.VISIBLE);
        }
        ContentAdView.setNativeAd(nativeContentAd);
        container.setVisibility(View.GONE);
        attributionView.setVisibility(View.VISIBLE);
    }
}
