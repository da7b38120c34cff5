/*
 * Shows one picture per array entry and keeps the index of the highlighted row in selected. A tap
 * moves the highlight by rebinding the old and the new row. It then casts the host activity to the
 * callback interface that matches type. Adapters of any other type only move the highlight.
 */
package s.hd_live_wallpaper.independence_day_photo_frames.Recycler_Adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import s.hd_live_wallpaper.independence_day_photo_frames.R;

/**
 * Horizontal strip of pictures with one row highlighted. A tap highlights the tapped row and
 * hands its position to the host activity: onFramesClicked for FRAMES, onArtClicked for ART.
 */
public class ButtonsAdapter_recycler extends RecyclerView.Adapter<ButtonsAdapter_recycler.MyViewHolder> {

    private final Activity activity;
    private final Integer[] images;
    private final Temp_values.FrameType type;
    /**
     * Index of the highlighted row. It starts from the constructor argument and then follows taps.
     */
    private int selected;

    /**
     * label names the kind of pictures (for example "square" frames); selected is the row
     * highlighted first.
     */
    public ButtonsAdapter_recycler(Activity activity, Integer[] images, Temp_values.FrameType type, String label, int selected) {
        this.activity = activity;
        this.images = images;
        this.type = type;
        this.selected = selected;
    }

    @Override
    public int getItemCount() {
        return images.length;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(activity).inflate(R.layout.buttons_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        Glide.with(activity).load(images[position]).into(holder.imageView);
        // Set on every bind, so a recycled holder loses the highlight of the row it showed before.
        holder.itemView.setBackgroundColor(position == selected ? Color.parseColor("#FF9933") : Color.TRANSPARENT);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the holder's position at tap time instead of capturing the bound position,
                // which can be out of date after items move. NO_POSITION means the holder is no
                // longer tied to a row.
                int tapped = holder.getAdapterPosition();
                if (tapped == RecyclerView.NO_POSITION) {
                    return;
                }
                int previous = selected;
                selected = tapped;
                // Both rows rebind: the old one loses the orange background and the new one gains
                // it. Tapping the highlighted row again rebinds just that row.
                notifyItemChanged(previous);
                notifyItemChanged(tapped);
                switch (type) {
                    case FRAMES:
                        ((onRecyclerFramesClicked_Button) activity).onFramesClicked(tapped);
                        break;
                    case ART:
                        ((onRecyclerArtClicked_Button) activity).onArtClicked(tapped);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;

        MyViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.button_image);
        }
    }

    public interface onRecyclerFramesClicked_Button {
        void onFramesClicked(int position);
    }

    public interface onRecyclerArtClicked_Button {
        void onArtClicked(int position);
    }
}
