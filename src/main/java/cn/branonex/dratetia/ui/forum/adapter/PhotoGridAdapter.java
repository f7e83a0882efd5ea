/*
 * Holds a reply's or topic's photos and draws them as fixed 70dp square cells, with one extra cell
 * when editable. getCount and getItem treat every position past the photos as that add cell. Only
 * the add cell gets a click listener, and it calls back to the owner to pick more photos.
 * addImages and addImagePath redraw at once, while addImage, clear and reset only change the list.
 */
package cn.branonex.dratetia.ui.forum.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.forum.TopicImageModel;

import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos attached to a reply or topic (TakePhotoView's row): one square cell a photo, and,
 * while editable, a last cell that asks the callback to add more.
 */
public class PhotoGridAdapter extends BaseAdapter {

    /** Hears a tap on the add cell. */
    public interface PhotoChangeCallback {
        void onAddClick();
    }

    private final Context context;
    private final boolean editable;
    private final PhotoChangeCallback callback;
    /**
     * Only photos are stored here. The add cell is never kept in the list; it exists only because
     * editable is true.
     */
    private final List<TopicImageModel> images = new ArrayList<>();

    public PhotoGridAdapter(Context context, View owner, boolean editable, PhotoChangeCallback callback) {
        this.context = context;
        this.editable = editable;
        this.callback = callback;
    }

    public List<TopicImageModel> getImageList() {
        return images;
    }

    public int getImageCount() {
        return images.size();
    }

    public TopicImageModel getImage(int index) {
        return images.get(index);
    }

    public void addImage(TopicImageModel model) {
        images.add(model);
    }

    public void addImages(List<TopicImageModel> models) {
        images.addAll(models);
        notifyDataSetChanged();
    }

    public void addImagePath(String path) {
        addImage(new TopicImageModel(path, null));
        notifyDataSetChanged();
    }

    public void clear() {
        images.clear();
    }

    /** Back to no photos, as a new composer starts. */
    public void reset() {
        images.clear();
    }

    /** The photos and, while editable, the add cell after them. */
    @Override
    public int getCount() {
        // Three photos while editable give four cells, and the fourth, at position 3, is the add
        // cell.
        return images.size() + (editable ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no model, so it yields null.
        return position < images.size() ? images.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int size = DensityUtils.dp2px(context, 70.0F);
        // A new cell is made on each call instead of reusing convertView, so no image or listener
        // carries over from another position.
        ImageView cell = new ImageView(context);
        cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
        cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (position < images.size()) {
            String url = images.get(position).getUrl();
            ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
            builder.url(url.startsWith("/") ? "file://" + url : url);
            builder.into(cell);
            builder.placeholder(R.drawable.photo_placeholder);
            ImageLoader.displayImage(context, builder.build());
        } else {
            // The add icon is centered, not cropped to fill the square like the photos.
            cell.setScaleType(ImageView.ScaleType.CENTER);
            cell.setImageResource(R.drawable.icon_car_pic_add);
            // The callback must not be null whenever editable is true.
            cell.setOnClickListener(v -> callback.onAddClick());
        }
        return cell;
    }
}
