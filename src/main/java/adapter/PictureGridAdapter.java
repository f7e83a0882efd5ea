/*
 * Keeps the current picture list, with null replaced by an empty list, and loads each URL into a
 * tile through the shared image loader. Every bind calls the loader again for the recycled tile.
 * getData returns the list it holds, so a listener can map a tapped position back to its picture.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.dratetia.module.cartype.model.CarPictureModel;
import cn.branonex.dratetia.ui.main.widget.SquareImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/** The gallery's grid of square pictures (as tall as they are wide, so an empty tile is seen); a tapped picture goes to the listener by its position. */
public class PictureGridAdapter extends RecyclerView.Adapter<PictureGridAdapter.PictureHolder> {

    /** A picture was tapped. */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private List<CarPictureModel> pictures = new ArrayList<>();
    private OnItemClickListener listener;

    public PictureGridAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<CarPictureModel> pictures) {
        // The given list is stored by reference, so later changes to it reach the grid only after
        // another notify.
        this.pictures = pictures == null ? new ArrayList<CarPictureModel>() : pictures;
        notifyDataSetChanged();
    }

    public List<CarPictureModel> getData() {
        return pictures;
    }

    @Override
    public int getItemCount() {
        return pictures.size();
    }

    @Override
    public PictureHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SquareImageView image = new SquareImageView(context);
        // Centre-crop fills the tile without letterboxing, and the grey background shows until the
        // image arrives.
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setBackgroundColor(0xFFDDDDDD);
        // The width fills the grid cell; the height is left to the image view itself.
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new PictureHolder(image);
    }

    @Override
    public void onBindViewHolder(final PictureHolder holder, int position) {
        ImageLoader.getInstance().displayImage(pictures.get(position).getUrl(), holder.image);
        holder.image.setOnClickListener(v -> {
            if (listener != null) {
                // getAdapterPosition is read when the tap happens, so it follows items that have
                // moved since binding; it can be NO_POSITION (-1) while the holder is being
                // removed.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    static class PictureHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        PictureHolder(ImageView itemView) {
            super(itemView);
            image = itemView;
        }
    }
}
