/*
 * Binds each frame resource id from the given array to a square image cell loaded with Glide. Taps
 * are reported to the hosting Activity through onRecyclerItemFrameClick, with the frame's array
 * index as the position.
 */
package s.hd_live_wallpaper.independence_day_photo_frames.Frames;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import s.hd_live_wallpaper.independence_day_photo_frames.R;

public class RecyclerAdapterFrames_Offline extends RecyclerView.Adapter<RecyclerAdapterFrames_Offline.MyViewHolder> {
    Integer[] frames;
    private Activity context;
    private LayoutInflater infalter;
    private final DisplayMetrics displayMetrics;

    public RecyclerAdapterFrames_Offline(Activity context, Integer[] frames) {
        this.frames = frames;
        this.context = context;
        infalter = LayoutInflater.from(context);
        displayMetrics = context.getResources().getDisplayMetrics();
    }

    @Override
    public int getItemCount() {
        return frames.length;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        /**
         load the image in each imageview
         */

        Glide.with(context).load(frames[position]).into(holder.imageView);
        // The hosting Activity must implement onRecyclerItemFrameClick, or the cast fails when a
        // frame is tapped.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((onRecyclerItemFrameClick) context).onFramesClicked(position);
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent; the image's size is set in MyViewHolder rather than by the
        // parent.
        View view = infalter.inflate(R.layout.recycler_item, null);


        return new MyViewHolder(view);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;

        MyViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.imageview);
            // Each image is a square half the screen width, so a 1080 px wide screen gives 540 x
            // 540, matching the two grid columns.
            imageView.getLayoutParams().width = (displayMetrics.widthPixels / 2);
            imageView.getLayoutParams().height = (displayMetrics.widthPixels / 2);


        }
    }

    /**
     * Callback the hosting Activity implements; FramesSelection uses it to open FramesActivity for
     * the tapped frame.
     */
    public interface onRecyclerItemFrameClick {
        void onFramesClicked(int position);
    }
}
