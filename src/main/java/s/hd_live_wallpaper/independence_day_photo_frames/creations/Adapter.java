/*
 * Backs the gallery grid of saved pictures mixed with ad slots; view type, creation and binding of
 * ad slots are left to RecyclerAdapterGreetings_Online. The positions and items lists are read by
 * the same adapter position. An Integer 1000 in positions marks an ad slot; any other entry means
 * items holds a file path at that index. Selection is kept here as a set of adapter positions, and
 * each change notifies only the rows it touches so their overlays redraw.
 */
package s.hd_live_wallpaper.independence_day_photo_frames.creations;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import s.hd_live_wallpaper.independence_day_photo_frames.Greetings.RecyclerAdapterGreetings_Online;
import s.hd_live_wallpaper.independence_day_photo_frames.R;

/**
 * Gallery's grid: the saved pictures, half the screen wide and marked while selected, and the ad
 * slots that RecyclerAdapterGreetings_Online shows. Items are picture paths; a slot is marked 1000
 * in the positions list. Taps and long presses go to the ClickListener with the adapter position.
 */
public class Adapter extends RecyclerAdapterGreetings_Online {
    /**
     * This marker is compared with equals, so only an Integer 1000 in positions counts as an ad
     * slot.
     */
    private static final int AD_SLOT = 1000;

    private final Activity activity;
    private final ViewHolder.ClickListener clickListener;
    private final List<Object> positions;
    private final List<Object> items;
    private final int screenWidth;
    /**
     * Holds the selected adapter positions; an absent key reads as false.
     */
    private final SparseBooleanArray selectedItems = new SparseBooleanArray();

    public Adapter(Activity context, ViewHolder.ClickListener clickListener, List<Object> recyclerViewItems_positions,
                   List<Object> recyclerViewItems, List<Object> recyclerViewItems_adtype, int screenWidth, boolean isConnected) {
        super(context, recyclerViewItems_positions, recyclerViewItems, recyclerViewItems_adtype, null);
        this.activity = context;
        this.clickListener = clickListener;
        this.positions = recyclerViewItems_positions;
        this.items = recyclerViewItems;
        this.screenWidth = screenWidth;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private final ImageView image;
        private final View selectedOverlay;
        private final ClickListener listener;

        ViewHolder(View itemView, ClickListener listener, int size) {
            super(itemView);
            this.listener = listener;
            image = (ImageView) itemView.findViewById(R.id.gallery_image);
            selectedOverlay = itemView.findViewById(R.id.selected_overlay);
            // The image and overlay get the same square size, so the overlay covers the picture
            // exactly.
            image.setLayoutParams(new FrameLayout.LayoutParams(size, size));
            selectedOverlay.setLayoutParams(new FrameLayout.LayoutParams(size, size));
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION while the adapter is being
                // updated, and the listener receives it unchanged.
                listener.onItemClicked(getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false lets the view go on to treat the press as a click when the finger
            // lifts.
            return listener != null && listener.onItemLongClicked(getAdapterPosition());
        }

        public interface ClickListener {
            void onItemClicked(int position);

            boolean onItemLongClicked(int position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null or non-Integer entry counts as a picture row.
        return Integer.valueOf(AD_SLOT).equals(positions.get(position)) ? NATIVE_EXPRESS_AD_VIEW_TYPE : MENU_ITEM_VIEW_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != MENU_ITEM_VIEW_TYPE) {
            return super.onCreateViewHolder(parent, viewType);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item, parent, false);
        // Each cell is half the screen width, so a 1080-pixel screen gives 540-pixel squares, two
        // of which fit across.
        return new ViewHolder(view, clickListener, screenWidth / 2);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != MENU_ITEM_VIEW_TYPE) {
            super.onBindViewHolder(holder, position);
            return;
        }
        ViewHolder pictureHolder = (ViewHolder) holder;
        // At a picture position, items must hold a String path, or the cast fails.
        Glide.with(activity).load(new File((String) items.get(position))).centerCrop().into(pictureHolder.image);
        // The overlay is set on every bind because recycled holders keep the state of the last row
        // they showed.
        pictureHolder.selectedOverlay.setVisibility(selectedItems.get(position) ? View.VISIBLE : View.GONE);
    }

    public Object getitem(int position) {
        return items.get(position);
    }

    public void toggleSelection(int position) {
        if (selectedItems.get(position)) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }
        // Redraws only this row, so its overlay shows the new state.
        notifyItemChanged(position);
    }

    public void clearSelection() {
        // The keys are copied before clearing so the rows that were selected can still be told to
        // redraw.
        List<Integer> selection = getSelectedItems();
        selectedItems.clear();
        for (Integer position : selection) {
            notifyItemChanged(position);
        }
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    public List<Integer> getSelectedItems() {
        List<Integer> selection = new ArrayList<>(selectedItems.size());
        // SparseBooleanArray keeps its keys sorted, so the list comes out in ascending position
        // order.
        for (int i = 0; i < selectedItems.size(); i++) {
            selection.add(selectedItems.keyAt(i));
        }
        return selection;
    }
}
