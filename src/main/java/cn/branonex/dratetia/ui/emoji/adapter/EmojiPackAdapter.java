/*
 * Binds each EmojiPackItem to a row that shows its icon, loaded from iconUri through ImageLoader,
 * and its name.
 */
package cn.branonex.dratetia.ui.emoji.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.dratetia.ui.emoji.model.EmojiPackItem;
import cn.branonex.common.annotation.Layout;
import cn.branonex.common.annotation.ResourceId;

import com.bumptech.glide.load.DecodeFormat;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import cn.branonex.dratetia.R;

import cn.branonex.common.adapter.AnnotatedListAdapter;

public class EmojiPackAdapter extends AnnotatedListAdapter<EmojiPackItem, EmojiPackAdapter.EmojiPackViewHolder> {
    public EmojiPackAdapter(Context context) {
        this(context, EmojiPackViewHolder.class);
    }

    /**
     * Takes the holder class that the base adapter binds from item_emoji_pack; the one-argument
     * form passes EmojiPackViewHolder.
     */
    public EmojiPackAdapter(Context context, Class<EmojiPackViewHolder> clazz) {
        super(context, clazz);
    }

    @Override
    public void bindView(int position, View itemView, ViewGroup parent, EmojiPackItem data, EmojiPackViewHolder holder) {
        Context context = getContext();
        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        // RGB_565 uses two bytes per pixel against four for ARGB_8888, halving the memory of each
        // icon bitmap.
        builder.decodeFormat(DecodeFormat.PREFER_RGB_565);
        builder.url(data.iconUri);
        builder.into(holder.thumbnail);
        ImageRequest cfg = builder.build();
        ImageLoader.load(context, cfg);
        holder.nameView.setText(data.name);

    }

    @Layout(R.layout.item_emoji_pack)
    public static class EmojiPackViewHolder {
        @ResourceId(R.id.image)
        public ImageView thumbnail;
        @ResourceId(R.id.emoji_pack_name)
        public TextView nameView;
    }
}
