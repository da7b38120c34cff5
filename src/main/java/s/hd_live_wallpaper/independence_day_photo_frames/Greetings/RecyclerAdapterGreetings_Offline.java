/*
 * Binds a grid of greeting images with no ads, loading each Integer through Glide and passing taps
 * to the hosting Activity as the image index through onRecyclerItemGreetingClick.
 */
package s.hd_live_wallpaper.independence_day_photo_frames.Greetings;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import s.hd_live_wallpaper.independence_day_photo_frames.R;

public class RecyclerAdapterGreetings_Offline extends RecyclerView.Adapter<RecyclerAdapterGreetings_Offline.MyViewHolder> {

    private final DisplayMetrics displayMetrics;
    Integer[] images;
    private LayoutInflater infalter;
    private Activity context;

    public RecyclerAdapterGreetings_Offline(Activity context, Integer[] images) {

        this.images = images;
        this.context = context;
        infalter = LayoutInflater.from(context);
        // Read once here; MyViewHolder uses it to size every image.
        this.displayMetrics = context.getResources().getDisplayMetrics();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated without a parent, so the item root's layout attributes are not turned into
        // RecyclerView layout params.
        View v = infalter.inflate(R.layout.recycler_item, null);
        MyViewHolder holder = new MyViewHolder(v);
        return holder;
    }

    @Override
    public int getItemCount() {
        // Every cell is an image, so the count is simply the array length.
        return images.length;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Glide treats an Integer argument as a drawable resource id.
        Glide.with(context).load(images[position]).into(holder.imageView);

        // The context must implement onRecyclerItemGreetingClick, or this cast throws
        // ClassCastException. The position is captured when the view is bound.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((onRecyclerItemGreetingClick) context).onGreetingClicked(position);
            }
        });
    }

    /**
     * Greetings_Selection implements this and opens GreetingsActivity with the index.
     */
    public interface onRecyclerItemGreetingClick {
        void onGreetingClicked(int position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imageView;


        MyViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.imageview);

            // Each image is a square whose side is three quarters of the screen width; on a
            // 1080-pixel-wide display that is 3 * 1080 / 4 = 810 pixels.
            imageView.getLayoutParams().width = 3 * displayMetrics.widthPixels / 4;
            imageView.getLayoutParams().height = 3 * displayMetrics.widthPixels / 4;
        }
    }

}
