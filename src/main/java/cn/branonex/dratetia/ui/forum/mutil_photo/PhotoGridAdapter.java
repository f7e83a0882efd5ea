/*
 * Feeds photo paths to a grid, one inflated cell per path, loading each cell's image through
 * ImageLoader and selecting its flag view when the path is in the shared PhotoSelection list. The
 * adapter keeps no selection of its own, so callers that change PhotoSelection must call
 * notifyDataSetChanged for the flags to follow.
 */
package cn.branonex.dratetia.ui.forum.mutil_photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.forum.util.ForumImageHelper;

import com.dratetia.libraries.clui.image.roundimg.CustomGifImageView;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

import java.util.ArrayList;
import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {
    private Context context;
    private List<String> photoPaths;

    public PhotoGridAdapter(Context context) {
        this.context = context;
        initList();
    }

    private void initList() {
        photoPaths = new ArrayList<>();
    }

    /**
     * Appends rather than replaces; null is ignored and no refresh happens.
     */
    public void addPhotos(List<String> paths) {
        if (paths != null) {
            photoPaths.addAll(paths);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {

        return photoPaths.size();
    }

    @Override
    public Object getItem(int position) {
        return photoPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cells are recycled, so the image, GIF badge and flag are all set on each call to clear
        // what the previous path left.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_grid, null);
        }
        String url = photoPaths.get(position);
        CustomGifImageView imageView = ((CustomGifImageView) convertView.findViewById(R.id.iv_image));
        ImageView flagView = (ImageView) convertView.findViewById(R.id.iv_flag);
        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        builder.url(url);
        builder.into(imageView);
        builder.placeholder(R.drawable.photo_placeholder);
        builder.dontAnimate();
        ImageLoader.displayImage(context, builder.build());
        imageView.setShowAlbumGif(ForumImageHelper.isGifUrl(url));
        if (!PhotoSelection.selectedPaths.contains(url)) {
            flagView.setSelected(false);
        } else {
            flagView.setSelected(true);
        }
        return convertView;
    }

    /**
     * Returns the shared list itself, so adding or removing through it changes the selection seen
     * by every user of PhotoSelection.
     */
    public List<String> getSelectedPhotos() {
        return PhotoSelection.selectedPaths;
    }
}
