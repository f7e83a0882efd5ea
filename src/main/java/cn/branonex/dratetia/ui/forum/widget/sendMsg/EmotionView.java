/*
 * Emoji keyboard panel. It inflates a layout holding a tab strip, an emoji grid and a delete
 * button, adds one icon tab per entry in emotionIcons with a divider after each, and shows group 0
 * of EmojiGroups.emojiGroups in the grid. Checking a tab replaces the grid contents with the group
 * at that position. Tapping a cell inserts the emoji into the edit text set through
 * setEmotionEditText, and the delete button calls EmojiUtils.backspace on it.
 */
package cn.branonex.dratetia.ui.forum.widget.sendMsg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.forum.adapter.EmojiconAdapter;
import cn.branonex.dratetia.ui.forum.util.EmojiGroups;
import cn.branonex.dratetia.widget.EasyRadioGroup;

import com.dratetia.libraries.clui.text.RichEditText;
import com.dratetia.libraries.clui.text.emoji.Emojicon;
import com.dratetia.libraries.clui.text.emoji.EmojiUtils;
import com.dratetia.support.clutils.utils.DensityUtils;

public class EmotionView extends LinearLayout {


    /**
     * Target of emoji input and backspace; both click handlers read this field each time they
     * fire, so it can be set or replaced after construction.
     */
    private RichEditText editText;
    /**
     * Tab icons in display order; each entry produces one tab followed by one divider.
     */
    private int[] emotionIcons = {R.drawable.ic_face_small, R.drawable.ic_ele_h,
            R.drawable.ic_ele_a, R.drawable.ic_ele_e, R.drawable.ic_ele_n};

    private View contentView;
    private GridView gridView;
    private int padding;
    private EmojiconAdapter adapter;

    public void setEmotionEditText(RichEditText editText) {
        this.editText = editText;
    }

    public EmotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.forum_layout_emtions, null);
        // One dp in pixels, used as the padding unit: a tab gets 20 units left and right and 10
        // units top and bottom, for example 40 and 20 px on a 2x screen.
        padding = DensityUtils.dip2px(1.0F);
        gridView = (GridView) contentView.findViewById(R.id.emojis_grid);
        EasyRadioGroup group = (EasyRadioGroup) contentView.findViewById(R.id.tab_group);
        View del = contentView.findViewById(R.id.delete_input);
        for (int i = 0; i < emotionIcons.length; i++) {
            group.addView(createTab(emotionIcons[i]));
            group.addView(createDivider());
        }
        group.setupItems();
        addView(contentView);
        group.setCheckedListener(new EasyRadioGroup.OnItemCheckedListener() {
            @Override
            public void onItemChecked(View view, boolean checked, int pos) {
                //只处理被选中的项
                if (checked) {
                    // The adapter is detached, refilled and then reattached, so the grid rebuilds
                    // its cells from the new group.
                    gridView.setAdapter(null);
                    adapter.clearItems();
                    adapter.addItems(EmojiGroups.emojiGroups.get(pos));
                    gridView.setAdapter(adapter);

                }
            }
        });
        del.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                EmojiUtils.backspace(editText);
            }
        });
        // Marks the first tab as selected by hand, and group 0 is loaded straight into the adapter
        // below to match it.
        group.getChildAt(0).setSelected(true);
        // The adapter is created after the checked listener is registered; the listener reaches it
        // through this field only when a tab is later checked.
        adapter = new EmojiconAdapter(getContext());
        gridView.setAdapter(adapter);
        adapter.addItems(EmojiGroups.emojiGroups.get(0));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // The adapter is only filled from EmojiGroups lists, and each item is read back as
                // an Emojicon.
                Emojicon emoji = (Emojicon) adapterView.getItemAtPosition(pos);
                EmojiUtils.input(editText, emoji);
            }
        });
    }

    /**
     * Builds one tab: a container using the transparent selector, wrapping its width and filling
     * the strip height. It centres an icon that copies the container's pressed and selected state,
     * so the icon changes together with the background.
     */
    public LinearLayout createTab(int iconId) {
        LinearLayout container = new LinearLayout(getContext());
        container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.setBackgroundResource(R.drawable.forum_transprent_selector);
        container.setPadding(20 * padding, 10 * padding, 20 * padding, 10 * padding);
        container.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(getContext());
        image.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        image.setImageResource(iconId);
        image.setDuplicateParentStateEnabled(true);
        container.addView(image);
        return container;
    }

    private View createDivider() {
        ImageView view = new ImageView(getContext());
        view.setLayoutParams(new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setBackgroundColor(0xFFdddddd);
        view.setEnabled(false);
        return view;
    }


}
