package cn.branonex.dratetia.ui.forum.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.branonex.dratetia.model.forum.TopicImageModel;

/**
 * The pictures attached in the photo picker row (TakePhotoView), each shown from its local path;
 * when editable, an add cell after them asks the callback for more.
 */
public class PhotoGridAdapter extends BaseAdapter {

    /** The add cell was tapped. */
    public interface PhotoChangeCallback {
        void onAddClick();
    }

    private final Context context;
    private final boolean editable;
    private final PhotoChangeCallback callback;
    private final List<TopicImageModel> images = new ArrayList<>();

    public PhotoGridAdapter(Context context, View owner, boolean editable, PhotoChangeCallback callback) {
        this.context = context;
        this.editable = editable;
        this.callback = callback;
    }

    public int getImageCount() {
        return images.size();
    }

    public List<TopicImageModel> getImageList() {
        return images;
    }

    public TopicImageModel getImage(int index) {
        return images.get(index);
    }

    public void addImage(TopicImageModel image) {
        images.add(image);
    }

    public void addImages(List<TopicImageModel> list) {
        images.addAll(list);
        notifyDataSetChanged();
    }

    public void addImagePath(String path) {
        addImage(new TopicImageModel(path, null));
        notifyDataSetChanged();
    }

    public void clear() {
        images.clear();
    }

    /** Shows the list as it is now, after the caller changed it. */
    public void reset() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return images.size() + (editable ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return position < images.size() ? images.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position >= images.size()) {
            TextView add = new TextView(context);
            add.setText("+");
            add.setGravity(Gravity.CENTER);
            add.setOnClickListener(v -> callback.onAddClick());
            return add;
        }
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String url = images.get(position).getUrl();
        image.setImageURI(url.contains("://") ? Uri.parse(url) : Uri.fromFile(new File(url)));
        return image;
    }
}
