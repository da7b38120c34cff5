/*
 * Renders the online greetings grid from three lists shared with Greetings_Selection: items, ad
 * types and image indices, all indexed by adapter position. getItemViewType decides between image
 * and ad from the position and item count alone, using the seven-item interval, not from the list
 * contents. onCreateViewHolder and onBindViewHolder both dispatch on that type. Image cells load
 * the picture through Glide and open GreetingsActivity with the mapped index. Ad cells show the
 * app install view or the content view depending on the stored type, and are left unpopulated
 * while the type is still 200.
 */
package s.hd_live_wallpaper.independence_day_photo_frames.Greetings;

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

import s.hd_live_wallpaper.independence_day_photo_frames.R;

/**
 * Adapter that shows the greeting images with native ads placed between them.
 */
public class RecyclerAdapterGreetings_Online extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** The menu item to be displayed. */
    private final List<Object> mRecyclerViewItems_positions;
    /**
     * Holds a NativeContentAd or NativeAppInstallAd at a loaded ad slot, null at an unloaded slot,
     * and the greeting resource at an image slot.
     */
    private final List<Object> mRecyclerViewItems;
    /**
     * Type codes per position: 200 for an unloaded ad, 1 for a content ad, 0 for an app install ad
     * and null for images.
     */
    private final List<Object> mRecyclerViewItems_adtype;

    /** The adapter's content context. */
    private final Activity mContext;

    /** The view type for menu items. */
    public static final int MENU_ITEM_VIEW_TYPE = 0;

    /**
     * The view type for native ads.
     */
    public static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 1;

    /**
     * The view holder for native content and app install ads.
     */
    private class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {
        /**
         * Both ad views come from one layout; each populate method hides whichever view it does
         * not use.
         */
        NativeContentAdView contentAdView;
        NativeAppInstallAdView installAdView;
        /**
         * Hidden once an ad is bound; until then the layout's own visibility decides what an
         * unloaded slot shows.
         */
        RelativeLayout container;
        TextView attributionView;

        NativeExpressAdViewHolder(View view) {
            super(view);
            contentAdView = (NativeContentAdView) view.findViewById(R.id.native_content_view_card);
            installAdView = (NativeAppInstallAdView) view.findViewById(R.id.native_install_view_card);
            container=(RelativeLayout)view.findViewById(R.id.lltt);
            attributionView = (TextView)view.findViewById(R.id.adsattribution);

        }
    }

    /**
     * The view holder for a menu item.
     */
    private class MenuItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView menuItemImage;

        MenuItemViewHolder(View view) {
            super(view);
            menuItemImage = (ImageView) view.findViewById(R.id.image_view);

            // A 0 dip margin converts to 0 pixels, so it leaves the sizes below unchanged.
            float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, mContext.getResources().getDisplayMetrics());
            // Example: a 1080-pixel-wide screen gives an image 1080 / 2 = 540 pixels wide and 3 *
            // 1080 / 4 = 810 pixels tall, so its width matches one of the two grid columns.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (displayMetrics.widthPixels/2-margin), (int) (3*displayMetrics.widthPixels/4-margin));

            menuItemImage.setLayoutParams(params);
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,RecyclerView.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Set in the constructor and read by MenuItemViewHolder when it sizes each image.
     */
    DisplayMetrics displayMetrics;
    private Integer[] images;

    public RecyclerAdapterGreetings_Online(Activity context, List<Object> recyclerViewItems_positions, List<Object> recyclerViewItems, List<Object> recyclerViewItems_adtype, Integer[] images) {

        this.mContext = context;
        this.displayMetrics = context.getResources().getDisplayMetrics();
        this.images = images;

        // The lists are stored by reference, so the set calls made by the activity show up here
        // once it calls notifyItemChanged.
        this.mRecyclerViewItems = recyclerViewItems;
        this.mRecyclerViewItems_adtype = recyclerViewItems_adtype;
        this.mRecyclerViewItems_positions = recyclerViewItems_positions;

    }

    /**
     * Example with ITEMS_PER_AD at 7: positions 1 to 5 are images and 6 is an ad; past 6,
     * positions where position + 1 is a multiple of 7 (13, 20, and so on) are ads, which matches
     * where Greetings_Selection inserts its slots.
     */
    @Override
    public int getItemViewType(int position) {

        // Position 0 is always an image.
        if (position == 0)
            return MENU_ITEM_VIEW_TYPE;

        // Position depends on number of menu items added so far.
        else if (position <= (Greetings_Selection.ITEMS_PER_AD - 1)) {
            // Check if position is a multiple of the ads interval.
            if (position % 6 == 0) {
                return NATIVE_EXPRESS_AD_VIEW_TYPE;
            } else {
                return MENU_ITEM_VIEW_TYPE;
            }

        } else {

            // Also marks the last position as an ad when the total count is a multiple of 7; for
            // example, with 14 items position 13 is both the last one and a multiple-of-7 slot.
            if (getItemCount() % Greetings_Selection.ITEMS_PER_AD == 0 && position == (getItemCount() - 1)) {
                return NATIVE_EXPRESS_AD_VIEW_TYPE;
            } else if(((position+1) % (Greetings_Selection.ITEMS_PER_AD)) == 0){
                return NATIVE_EXPRESS_AD_VIEW_TYPE;
            }
            else {
                return MENU_ITEM_VIEW_TYPE;
            }

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Any view type other than MENU_ITEM_VIEW_TYPE gets the ad holder, because default shares
        // the ad case.
        switch (viewType) {
            case NATIVE_EXPRESS_AD_VIEW_TYPE:
                // fall through
            default:
                View nativeExpressLayoutView = LayoutInflater.from(
                        parent.getContext()).inflate(R.layout.native_express_ad_container,
                        parent, false);
                viewHolder = new NativeExpressAdViewHolder(nativeExpressLayoutView);
                break;
            case MENU_ITEM_VIEW_TYPE:
                View menuItemLayoutView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.sticker_item, parent, false);
                viewHolder = new MenuItemViewHolder(menuItemLayoutView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The type is recomputed from the position, so the casts below match the holder that
        // onCreateViewHolder built for that type.
        int viewType = getItemViewType(position);

        switch (viewType) {
            // Any type other than NATIVE_EXPRESS_AD_VIEW_TYPE is bound as an image.
            case MENU_ITEM_VIEW_TYPE:
                // fall through
            default:

                MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) holder;
                // Maps the grid position to the greeting index past any ad slots; with an ad at 6,
                // position 7 yields index 6.
                final int imageIndex = (Integer)mRecyclerViewItems_positions.get(position);

                Glide.with(mContext)
                        .load(images[imageIndex])
                        .thumbnail(0.5f)
                        .into(menuItemHolder.menuItemImage);

                menuItemHolder.menuItemImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Opens the same screen as the offline callback and passes the image
                        // index, not the grid position.
                        Intent intent = new Intent(mContext, GreetingsActivity.class);
                        intent.putExtra("position", imageIndex);
                        mContext.startActivity(intent);
                    }
                });

                break;
            case NATIVE_EXPRESS_AD_VIEW_TYPE:
                NativeExpressAdViewHolder nativeExpressHolder = (NativeExpressAdViewHolder) holder;

                // 200 marks an ad slot whose ad has not been loaded yet.
                if(((Integer) mRecyclerViewItems_adtype.get(position)).intValue() != 200 ){

                    // Type 0 binds the app install layout and type 1 the content layout; a null
                    // item leaves the holder as it was last bound.
                    if (((Integer) mRecyclerViewItems_adtype.get(position)) == 0) {

                        if (mRecyclerViewItems.get(position) != null) {
                            NativeAppInstallAd ad = (NativeAppInstallAd) mRecyclerViewItems.get(position);

                            populateAppInstallAdView(ad, nativeExpressHolder.installAdView,nativeExpressHolder.contentAdView,nativeExpressHolder.container,nativeExpressHolder.attributionView);
                        }

                    }

                    if (((Integer) mRecyclerViewItems_adtype.get(position)) == 1) {

                        if (mRecyclerViewItems.get(position) != null) {
                            NativeContentAd ad = (NativeContentAd) mRecyclerViewItems.get(position);

                            populateContentAdView(ad, nativeExpressHolder.installAdView,nativeExpressHolder.contentAdView,nativeExpressHolder.container,nativeExpressHolder.attributionView);
                        }

                    }

                }

                break;

        }
    }
    /**
     * Shows the install view and hides the content view in the shared holder, registers each asset
     * view with the ad view, fills text and images, then attaches the ad.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
                                          NativeAppInstallAdView adView,
                                          NativeContentAdView contentAdView,
                                          RelativeLayout container,
                                          TextView attributionView) {

        contentAdView.setVisibility(View.GONE);
        adView.setVisibility(View.VISIBLE);

        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setImageView(adView.findViewById(R.id.appinstall_image));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));

        // Some assets are guaranteed to be in every NativeAppInstallAd.
        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(
                nativeAppInstallAd.getIcon().getDrawable());

        // Some aren't guaranteed, however, and should be checked.
        List<NativeAd.Image> images = nativeAppInstallAd.getImages();

        // Only the first image is shown.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // Price and rating use INVISIBLE rather than GONE, so their space stays reserved in the
        // layout.
        if (nativeAppInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }

        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);

        }

        // Attached after the asset views have been registered and filled.
        adView.setNativeAd(nativeAppInstallAd);


        // Once an ad is bound, the container is hidden and the attribution label is shown; a
        // recycled ad holder keeps this state.
        container.setVisibility(View.GONE);
        attributionView.setVisibility(View.VISIBLE);

    }

    /**
     * Mirrors the app install path for content ads: it hides the install view, and registers logo
     * and advertiser views in place of icon, price and rating.
     */
    private void populateContentAdView(NativeContentAd nativeContentAd,
                                       NativeAppInstallAdView installAdView,
                                       NativeContentAdView contentAdView,
                                       RelativeLayout container,
                                       TextView attributionView) {
        installAdView.setVisibility(View.GONE);
        contentAdView.setVisibility(View.VISIBLE);

        contentAdView.setHeadlineView(contentAdView.findViewById(R.id.contentad_headline));
        contentAdView.setImageView(contentAdView.findViewById(R.id.contentad_image));
        contentAdView.setBodyView(contentAdView.findViewById(R.id.contentad_body));
        contentAdView.setCallToActionView(contentAdView.findViewById(R.id.contentad_call_to_action));
        contentAdView.setLogoView(contentAdView.findViewById(R.id.contentad_logo));
        contentAdView.setAdvertiserView(contentAdView.findViewById(R.id.contentad_advertiser));

        // Some assets are guaranteed to be in every NativeContentAd.
        ((TextView) contentAdView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) contentAdView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) contentAdView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) contentAdView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

        List<NativeAd.Image> images = nativeContentAd.getImages();

        // Only the first image is shown.
        if (images.size() > 0) {
            ((ImageView) contentAdView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // Some aren't guaranteed, however, and should be checked.
        NativeAd.Image logoImage = nativeContentAd.getLogo();

        // A missing logo keeps its space through INVISIBLE.
        if (logoImage == null) {
            contentAdView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) contentAdView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            contentAdView.getLogoView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        contentAdView.setNativeAd(nativeContentAd);

        container.setVisibility(View.GONE);
        attributionView.setVisibility(View.VISIBLE);
    }

    /**
     * The count includes ad slots, so it equals the number of greetings plus the inserted slots.
     */
    @Override
    public int getItemCount() {return mRecyclerViewItems.size();}

}
