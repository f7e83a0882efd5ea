/*
 * Grid adapter that shows forum images as square cells that may animate GIFs. setImages copies the
 * given list's elements into the adapter's own list and refreshes. getView reuses a GifCellHolder
 * kept in the row's tag, sizes the cell, turns GIF playback on only for GIF URLs, loads a URL
 * sized to the cell and writes that URL back into the ImageModel as its thumb.
 */
package cn.branonex.dratetia.ui.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.forum.util.ForumImageHelper;
import cn.branonex.dratetia.ui.forum.util.Placeholders;
import cn.branonex.dratetia.utils.ImageUrlUtils;

import com.dratetia.libraries.clui.image.roundimg.CustomGifImageView;
import com.dratetia.support.image.CacheStrategy;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.clchelunhelper.model.forum.ImageModel;
import com.dratetia.support.clutils.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class GifGridAdapter extends BaseAdapter {

    private List<ImageModel> images = new ArrayList<>();
    private Context context;
    private int imageSize;
    private int minSize;

    public GifGridAdapter(Context context, int size, boolean showGif) {
        this.context = context;
        this.imageSize = size;
        // With showGif there is no cap (0). Otherwise cells are capped at 80dp converted to pixels,
        // as ForumImageHelper caps them.
        minSize = showGif ? 0 : DensityUtils.dp2px(80f);
    }

    /**
     * A null list makes addAll throw; an empty list leaves the grid empty. The models are shared
     * with the caller, so the setThumb calls in getView change them.
     */
    public void setImages(List<ImageModel> images) {
        this.images.clear();
        this.images.addAll(images);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are positions, so they are not stable across setImages calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GifCellHolder holder;
        if (convertView == null) {
            holder = new GifCellHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gif_grid, null);
            holder.gifView = (CustomGifImageView) convertView.findViewById(R.id.gif_grid_image);
            convertView.setTag(holder);
        } else {
            holder = (GifCellHolder) convertView.getTag();
        }
        holder.gifView.setBackgroundColor(0xffE9E9E9);
        // The clamp changes the field, so it applies to every later cell too; for example,
        // imageSize 300 with minSize 240 gives 240 x 240 cells, and minSize 0 keeps 300.
        if (minSize > 0 && imageSize > minSize) {
            imageSize = minSize;
        }
        holder.gifView.setLayoutParams(new FrameLayout.LayoutParams(imageSize, imageSize));
        holder.gifView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String url = this.images.get(position).getUrl();
        if (ForumImageHelper.isGifUrl(url)) {
            holder.gifView.setShowGif(true);
        } else {
            holder.gifView.setShowGif(false);
        }
        // The URL is rewritten for the cell's pixel length before loading, so the request and the
        // stored thumb use the same sized URL.
        url = ImageUrlUtils.getSizedUrlByLength(context, url, imageSize);
        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        builder.url(url);
        builder.into(holder.gifView);
        builder.cacheStrategy(CacheStrategy.ALL);
        builder.placeholder(Placeholders.grayDrawable);
        ImageRequest request = builder.build();
        ImageLoader.load(holder.gifView.getContext(), request);
        this.images.get(position).setThumb(url);
        return convertView;
    }

    public static class GifCellHolder {
        public CustomGifImageView gifView;
    }
}
