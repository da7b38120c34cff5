/*
 * Shows a row of drawable thumbnails loaded with Glide and keeps track of one selected position. A
 * click stores its position, passes it to the hosting Context when the frame type is SHADERS, and
 * rebinds every row, so only the stored position shows its selection overlays; setPosition moves
 * the selection from outside without a click.
 */
package s.hd_live_wallpaper.independence_day_photo_frames;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import s.hd_live_wallpaper.independence_day_photo_frames.Recycler_Adapter.Temp_values;

public class ShadersAdapter_recycler extends RecyclerView.Adapter<ShadersAdapter_recycler.MyViewHolder> {

    private final LayoutInflater infalter;
    private int[] images;
    private Context context;
    /**
     * Index of the highlighted item. It starts at 100, so with 100 or fewer images no row is
     * highlighted until a click or setPosition sets it.
     */
    private int lastclicked;

    /**
     * Only SHADERS turns on the selection overlays and the click callback; any other type just
     * loads the thumbnails.
     */
    private Temp_values.FrameType type;

    public ShadersAdapter_recycler(Context context, int[] images, Temp_values.FrameType type) {
        this.type = type;
        this.context = context;
        infalter = LayoutInflater.from(context);
        this.images = images;
        lastclicked = 100;
    }

    @Override
    public int getItemCount() {
        return images.length;
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Visibility is set in both branches because holders are recycled; a holder that showed
        // the overlay for an earlier position would otherwise keep it.
        switch (type) {
            case SHADERS:
                if(lastclicked == position) {
                    holder.selection.setVisibility(View.VISIBLE);
                    holder.imageView2.setVisibility(View.VISIBLE);
                }else{
                    holder.selection.setVisibility(View.INVISIBLE);
                    holder.imageView2.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                break;
        }

        Glide.with(context).load(images[position]).into(holder.imageView);
        // The listener captures the position from bind time; every click calls
        // notifyDataSetChanged, which rebinds the rows and attaches fresh listeners.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lastclicked = position;
                // For SHADERS the Context passed to the constructor must implement
                // onRecyclerViewClicked_Button, or this cast throws ClassCastException.
                switch (type) {
                    case SHADERS:
                        ((onRecyclerViewClicked_Button) context).onShadersClicked(position);

                        break;
                    default:
                        break;
                }
                // A full rebind hides the overlay on the previously selected row and shows it on
                // the new one.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = infalter.inflate(R.layout.shaders_item, null);
        return new MyViewHolder(view);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView,imageView2;
        private final ImageButton selection;

        MyViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_recycle);
            imageView2 = (ImageView) itemView.findViewById(R.id.iv_recycle2);
            selection = (ImageButton) itemView.findViewById(R.id.selection);
            // Both images become squares a fifth of the screen width; on a 1080 px wide screen
            // that is 216 x 216 px.
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            imageView.getLayoutParams().width = displayMetrics.widthPixels/5;
            imageView.getLayoutParams().height = displayMetrics.widthPixels/5;
            imageView2.getLayoutParams().width = displayMetrics.widthPixels/5;
            imageView2.getLayoutParams().height = displayMetrics.widthPixels/5;
        }
    }

    public interface onRecyclerViewClicked_Button {
        void onShadersClicked(int position);
    }

    /**
     * Lets the host set the highlight, for example to restore a choice, without firing
     * onShadersClicked.
     */
    public void setPosition(int position) {
        lastclicked = position;
        notifyDataSetChanged();
    }
}
