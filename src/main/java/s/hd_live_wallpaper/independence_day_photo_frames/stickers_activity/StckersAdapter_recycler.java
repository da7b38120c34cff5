/*
 * Shows sticker resource ids as square thumbnails one third of the screen wide and reports taps to
 * the hosting context. Images load and taps are reported only when the FrameType is STICKERS. The
 * context passed in must implement onRecyclerStickerClicked_Button, because the tap handler casts
 * it.
 */
package s.hd_live_wallpaper.independence_day_photo_frames.stickers_activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import s.hd_live_wallpaper.independence_day_photo_frames.R;
import s.hd_live_wallpaper.independence_day_photo_frames.Recycler_Adapter.Temp_values;

public class StckersAdapter_recycler extends RecyclerView.Adapter<StckersAdapter_recycler.MyViewHolder> {

    private Integer[] images;
    private Context context;
    private final DisplayMetrics displayMetrics;
    private LayoutInflater infalter;
    private Temp_values.FrameType type;

    public StckersAdapter_recycler(Context context, Integer[] images, Temp_values.FrameType type) {
        this.images = images;
        this.type = type;
        this.context = context;
        infalter = LayoutInflater.from(context);
        displayMetrics = context.getResources().getDisplayMetrics();
    }

    @Override
    public int getItemCount() {
        return images.length;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // For any other type nothing is loaded, so the cell stays as inflated.
        switch (type) {
            case STICKERS:
                Glide.with(context).load(images[position]).animate(R.anim.zoomin).into(holder.imageView);
                // Edits the inflated params in place: a 1080px-wide screen gives 360×360.
                holder.imageView.getLayoutParams().width = displayMetrics.widthPixels / 3;
                holder.imageView.getLayoutParams().height =  displayMetrics.widthPixels / 3;
                break;
            default:
                break;
        }
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when this listener was created at bind time.
                switch (type) {
                    case STICKERS:
                        ((onRecyclerStickerClicked_Button) context).onStickersClicked(position);
                        break;
                    default:
                        break;

                }
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout_ attributes on the item root in XML are not
        // applied.
        View v = infalter.inflate(R.layout.sticker_item, null);
        MyViewHolder vh = new MyViewHolder(v);

        return vh;
    }

    // Provide a reference to the views for each data item
    class MyViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imageView;

        MyViewHolder(View v) {
            super(v);
            imageView = (ImageView) v.findViewById(R.id.image_view);
        }
    }

    /**
     * Implemented by the hosting context to receive the tapped index into images.
     */
    public interface onRecyclerStickerClicked_Button {
        void onStickersClicked(int position);
    }
}
