/*
 * Emoji picker panel: a bar of category icons in an EasyRadioGroup above a 7-column grid of emojis
 * from EmotionData.emojiGroups. Checking an icon reloads the grid with the group at that position;
 * tapping an emoji inserts it into the RichEditText given via setEmotionEditText, and the delete
 * view removes text from it through EmojiUtils.backspace. The panel opens on group 0 with the
 * first icon selected.
 */
package com.branonex.libries.topic.widget;

import cn.branonex.dratetia.widget.EasyRadioGroup;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clui.text.RichEditText;
import com.dratetia.libraries.clui.text.emoji.EmojiUtils;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.branonex.libries.send.R;
import com.branonex.libries.topic.util.EmotionData;
import com.branonex.libries.topic.widget.adapter.EmotionIconAdapter;

public class EmotionView extends LinearLayout {
    private RichEditText emotionEditText;
    private View emotionView;
    private int dpUnit;

    private RecyclerView emotionRecycler;
    private int[] iconResIds = new int[]{
            R.drawable.cs_selector_generic_lian_icon,
            R.drawable.cs_selector_generic_che_icon,
            R.drawable.cs_selector_generic_lingdang_icon,
            R.drawable.cs_selector_generic_hua_icon,
            R.drawable.cs_selector_generic_d_icon
    };

    private EmotionIconAdapter emotionAdapter;

    public EmotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflated with no parent, so its root layout attributes are not applied; it is added to
        // this layout further down.
        emotionView = LayoutInflater.from(context).inflate(R.layout.cs_emotion, null);
        // One dp in pixels, reused to scale the icon padding.
        dpUnit = DensityUtils.dp2px(1);
        emotionRecycler = (RecyclerView) emotionView.findViewById(R.id.cs_recyclerEmotion);
        EasyRadioGroup easyRadioGroup = (EasyRadioGroup) emotionView.findViewById(R.id.cs_emotion_icon_container);

        View rightDelView = emotionView.findViewById(R.id.cs_right_delete_view);

        // Each icon is followed by a divider. setupItems runs only after all children are
        // added.
        for (int i = 0; i < iconResIds.length; i++) {
            easyRadioGroup.addView(createIconItem(iconResIds[i]));
            easyRadioGroup.addView(createDivider());
        }
        easyRadioGroup.setupItems();
        addView(emotionView);

        easyRadioGroup.setCheckedListener((v, checked, position) -> {
            if (checked) {
                // Detaching the adapter before changing its data and setting it back makes the
                // RecyclerView drop its current views and bind the new group from the start.
                emotionRecycler.setAdapter(null);
                emotionAdapter.clear();
                // The checked position is used directly as an index into emojiGroups.
                emotionAdapter.setEmojis(EmotionData.emojiGroups.get(position));
                emotionRecycler.setAdapter(emotionAdapter);
            }
        });


        rightDelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until setEmotionEditText is called, backspace and emoji taps are handed a null
                // edit text.
                EmojiUtils.backspace(emotionEditText);
            }
        });

        // Only the first child is marked selected; the grid below is loaded with group 0 to match.
        easyRadioGroup.getChildAt(0).setSelected(true);

        // The checked listener reads this field only when it fires, so it gets this instance as
        // long as no check is delivered before this line.
        emotionAdapter = new EmotionIconAdapter((emojicon, position) -> EmojiUtils.input(emotionEditText, emojicon));
        emotionRecycler.setLayoutManager(new GridLayoutManager(getContext(), 7));
        emotionRecycler.addItemDecoration(new GridSpacingItemDecoration(DensityUtils.dp2px(5)));
        emotionRecycler.setAdapter(emotionAdapter);
        emotionAdapter.setEmojis(EmotionData.emojiGroups.get(0));
    }

    public void setEmotionEditText(RichEditText emotionEditTextView) {
        this.emotionEditText = emotionEditTextView;
    }

    public LinearLayout createIconItem(int resId) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.setBackgroundResource(R.drawable.cs_selector_forum_emotion_bg);
        // Padding is 20dp left and right and 10dp top and bottom; with dpUnit 3 that is 60px and
        // 30px.
        linearLayout.setPadding(20 * dpUnit, 10 * dpUnit, 20 * dpUnit, 10 * dpUnit);
        linearLayout.setGravity(Gravity.CENTER);

        ImageView imageView = new ImageView(getContext());
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(layoutParams);
        imageView.setImageResource(resId);
        // Lets the icon follow the container's selected and pressed state, so its selector
        // drawable changes with the item.
        imageView.setDuplicateParentStateEnabled(true);

        linearLayout.addView(imageView);
        return linearLayout;
    }

    private View createDivider() {
        ImageView imageView = new ImageView(getContext());
        // One pixel wide regardless of density and full height, in a solid color.
        imageView.setLayoutParams(new LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setBackgroundColor(0xffdddddd);
        imageView.setEnabled(false);
        return imageView;
    }
}
