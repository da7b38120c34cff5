/*
 * Extends the greetings adapter so that its menu-item cells show frames, and passes every other
 * view type to the superclass. positions maps each adapter position to an index into frames.
 * onBindViewHolder loads that frame with Glide and, on tap, starts FramesActivity with the index
 * under "position". The same lists and array are also handed to the superclass constructor.
 */
package s.hd_live_wallpaper.independence_day_photo_frames.Frames;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import java.util.List;

import s.hd_live_wallpaper.independence_day_photo_frames.Greetings.RecyclerAdapterGreetings_Online;
import s.hd_live_wallpaper.independence_day_photo_frames.R;

/**
 * FramesSelection's grid while online: frame cells, square and half the screen wide, between the
 * ad slots that RecyclerAdapterGreetings_Online lays out and shows. A tap opens FramesActivity at
 * the frame index from the positions list.
 */
public class RecyclerAdapterFrames_Online extends RecyclerAdapterGreetings_Online {
    private final Activity activity;
    private final List<Object> positions;
    private final Integer[] frames;

    public RecyclerAdapterFrames_Online(Activity context, List<Object> recyclerViewItems_positions, List<Object> recyclerViewItems, List<Object> recyclerViewItems_adtype, Integer[] frames) {
        super(context, recyclerViewItems_positions, recyclerViewItems, recyclerViewItems_adtype, frames);
        this.activity = context;
        this.positions = recyclerViewItems_positions;
        this.frames = frames;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only MENU_ITEM_VIEW_TYPE is built here; every other view type comes from the superclass.
        if (viewType != MENU_ITEM_VIEW_TYPE) {
            return super.onCreateViewHolder(parent, viewType);
        }
        return new FrameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != MENU_ITEM_VIEW_TYPE) {
            super.onBindViewHolder(holder, position);
            return;
        }
        // The entry at a menu-item position is unboxed as a frame index; for example, an entry of
        // 3 loads frames[3].
        final int frameIndex = (Integer) positions.get(position);
        ImageView image = ((FrameViewHolder) holder).frameImage;
        Glide.with(activity).load(frames[frameIndex]).into(image);
        // The listener is replaced on every bind, so a recycled holder opens the frame it now
        // shows. frameIndex is final so the anonymous listener can capture it.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, FramesActivity.class);
                intent.putExtra("position", frameIndex);
                activity.startActivity(intent);
            }
        });
    }

    private class FrameViewHolder extends RecyclerView.ViewHolder {
        private final ImageView frameImage;

        FrameViewHolder(View view) {
            super(view);
            frameImage = (ImageView) view.findViewById(R.id.image_view);
            DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
            // Each frame image is set to a square half the screen's pixel width on each side, once
            // per holder.
            frameImage.setLayoutParams(new RelativeLayout.LayoutParams(displayMetrics.widthPixels / 2, displayMetrics.widthPixels / 2));
        }
    }
}
