/*
 * Binds Emojicon items to the item_emojicon layout by turning each emoji string into a drawable
 * name through EmojiconHandler and fetching that drawable from the shared EmojiconDrawableCache
 * instance. EmojiHolder's annotations give the layout and the ImageView id.
 */
package cn.branonex.dratetia.ui.forum.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.branonex.common.annotation.Layout;
import cn.branonex.common.annotation.ResourceId;

import com.dratetia.libraries.clui.text.EmojiconDrawableCache;
import com.dratetia.libraries.clui.text.emoji.Emojicon;
import com.dratetia.libraries.clui.text.emoji.EmojiconHandler;
import cn.branonex.dratetia.R;

/**
 * 表情数据适配器
 */

public class EmojiconAdapter extends cn.branonex.common.adapter.AnnotatedListAdapter<Emojicon, EmojiconAdapter.EmojiHolder> {
    public EmojiconAdapter(Context context) {
        this(context, EmojiHolder.class);
    }

    public EmojiconAdapter(Context context, Class<EmojiHolder> holderClass) {
        super(context, holderClass);
    }

    @Override
    public void onBindView(int position, View convertView, ViewGroup parent, Emojicon model, EmojiHolder holder) {
        String name = model.getEmoji();
        String drawableName = EmojiconHandler.getDrawableName(getContext(), name);
        // When no drawable name is found (null or empty), nothing is looked up in the cache and
        // the ImageView is left as it was.
        if (!TextUtils.isEmpty(drawableName)) {
            Drawable drawable = EmojiconDrawableCache.getInstance().getDrawable(drawableName);
            holder.iconView.setImageDrawable(drawable);
        }
    }

    @Layout(R.layout.item_emojicon)
    public static class EmojiHolder {

        @ResourceId(R.id.image)
        public ImageView iconView;
    }
}
