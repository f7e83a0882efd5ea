/*
 * Fills a RecyclerView with emoji icons and reports taps to a listener. The adapter keeps its own
 * list, replaced wholesale by setEmojis or emptied by clear, each followed by a full refresh.
 * Binding looks up the emoji's name from its text, loads a drawable by that name, and sets a click
 * that passes the emoji and the holder's current position. Each cell is made square at creation,
 * one seventh of the screen width left after a 40dp margin.
 */
package com.branonex.libries.topic.widget.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clui.text.EmojiDrawableLoader;
import com.dratetia.libraries.clui.text.emoji.EmojiHelper;
import com.dratetia.libraries.clui.text.emoji.Emojicon;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.clutils.utils.ScreenUtils;
import com.branonex.libries.send.R;

import java.util.ArrayList;
import java.util.List;

public class EmotionIconAdapter extends RecyclerView.Adapter {

    /**
     * Owned by the adapter and never null, so getItemCount works before any emojis are set.
     */
    private List<Emojicon> emojis = new ArrayList<>();
    private OnEmojiClickListener clickListener;

    public EmotionIconAdapter(OnEmojiClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setEmojis(List<Emojicon> emojis) {
        // Copies into the adapter's own list, so later edits to the caller's list don't show until
        // setEmojis runs again.
        this.emojis.clear();
        this.emojis.addAll(emojis);
        notifyDataSetChanged();
    }

    public void clear() {
        this.emojis.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return emojis.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final IconViewHolder icon = (IconViewHolder) holder;
        final Emojicon emojicon = emojis.get(position);
        String text = emojicon.getEmoji();
        // The emoji text is mapped to a name first because the drawable loader is keyed by name,
        // not by the text itself.
        String emojiName = EmojiHelper.getEmojiName(icon.itemView.getContext(), text);
        // When no name is found, the image view is cleared.
        if (!TextUtils.isEmpty(emojiName)) {
            Drawable d = EmojiDrawableLoader.getInstance().getDrawable(emojiName);
            icon.iconView.setImageDrawable(d);
        } else {
            icon.iconView.setImageDrawable(null);
        }

        // The position is read at click time instead of capturing the bound one, which can go
        // stale after inserts or removals; it can be NO_POSITION (-1) if the row is gone.
        holder.itemView.setOnClickListener(view -> clickListener.onEmojiClick(
                emojicon,
                icon.getAdapterPosition())
        );
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.cs_row_forum_emotion_icon_item, parent, false
        );
        return new IconViewHolder(view);
    }

    private class IconViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;

        IconViewHolder(View itemView) {
            super(itemView);
            int screenWidth = ScreenUtils.getScreenWidth(itemView.getContext());
            int iconWidth = DensityUtils.dip2px(40.0F);
            // Example: a 1080px screen with 40dp at density 3 (120px) gives (1080 - 120) / 7 =
            // 137px per side, with integer division dropping the remainder.
            int eachWidth = (screenWidth - iconWidth) / 7;
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // When the inflated view has no params, new ones are made so the square size still
            // applies.
            if (layoutParams == null) {
                layoutParams = new RecyclerView.LayoutParams(eachWidth, eachWidth);
            } else {
                layoutParams.width = eachWidth;
                layoutParams.height = eachWidth;
            }
            itemView.setLayoutParams(layoutParams);
            this.iconView = itemView.findViewById(R.id.cs_image);
        }
    }

    public interface OnEmojiClickListener {

        void onEmojiClick(Emojicon emoji, int pos);
    }
}
