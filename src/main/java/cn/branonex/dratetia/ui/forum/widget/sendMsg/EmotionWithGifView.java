/*
 * Emoji panel that combines the built-in emoji set with stored picture packs. It builds one tab
 * per EmojiSource from EmojiPackStorage. Checking a tab fills the shared grid with
 * DefaultEmojicons in seven columns when the sourceType is 1, or with that pack's items in four
 * columns otherwise. Tapping an emoji writes it into the edit text, while tapping a pack item goes
 * to the chat item listener. An action_emoji_updated local broadcast rebuilds the tabs from
 * storage, and release() drops the edit text and listener and unregisters that receiver.
 */
package cn.branonex.dratetia.ui.forum.widget.sendMsg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.ui.emoji.adapter.EmojiPackAdapter;
import cn.branonex.dratetia.ui.emoji.download.DownloadEmojiListActivity;
import cn.branonex.dratetia.ui.emoji.model.EmojiPackItem;
import cn.branonex.dratetia.ui.emoji.model.EmojiSource;
import cn.branonex.dratetia.ui.emoji.storage.EmojiPackStorage;
import cn.branonex.dratetia.ui.forum.adapter.EmojiconAdapter;
import cn.branonex.dratetia.ui.message.widget.ChatMsgView;
import cn.branonex.dratetia.utils.prefs.CommonStatusPrefs;
import cn.branonex.dratetia.widget.EasyRadioGroup;

import com.dratetia.libraries.clui.text.RichEditText;
import com.dratetia.libraries.clui.text.emoji.DefaultEmojicons;
import com.dratetia.libraries.clui.text.emoji.Emojicon;
import com.dratetia.libraries.clui.text.emoji.EmojiUtils;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EmotionWithGifView extends LinearLayout {


    /**
     * Per instance, so each panel has its own edit text, and release() clears only this one.
     */
    private RichEditText editText;

    private View contentView;
    private GridView gridView;
    private EmojiconAdapter emojiAdapter;
    private EmojiPackAdapter gifAdapter;
    private EasyRadioGroup tabGroup;
    private View emojiButton;
    private ImageView emojiIcon;
    private ImageView downloadButton;
    /**
     * Shown at startup when AppInitializer reports a new pack badge, and hidden when the download
     * button is pressed.
     */
    private View badgeView;

    /**
     * Sources in tab order; the checked listener indexes this list by tab position, so it has to
     * stay in step with the tabs added to tabGroup.
     */
    private List<EmojiSource> tabs = new ArrayList<>();
    /**
     * Last checked source; the update receiver matches its packId to check the same pack again
     * after a rebuild.
     */
    private EmojiSource selectedTab;
    private ChatMsgView.ChatItemListener itemClickListener;


    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action_emoji_updated".equals(action)) {
                // Tabs and dividers are rebuilt from scratch instead of being merged, so packs
                // that were added or removed appear in the new strip.
                tabGroup.removeAllViews();
                tabs.clear();
                tabs.addAll(EmojiPackStorage.listPackSources(context));
                // Falls back to the first tab when nothing was selected or the pack is gone. For
                // example, if the selected pack was at index 2 and an earlier pack was removed,
                // the pack is now found at index 1 and that index is checked.
                int sel = 0;
                for (int i = 0; i < tabs.size(); i++) {
                    EmojiSource item = tabs.get(i);
                    tabGroup.addView(createTab(item));
                    tabGroup.addView(createDivider());
                    if (selectedTab != null && selectedTab.packId != null && selectedTab.packId.equals(item.packId)) {
                        sel = i;
                    }
                }
                tabGroup.setupItems();
                tabGroup.setCurrentItem(sel);
            }
        }
    };


    public void setEmotionEditText(RichEditText editText) {
        this.editText = editText;
    }

    public void setOnChatItemClickListener(ChatMsgView.ChatItemListener listener) {
        itemClickListener = listener;
    }

    public EmotionWithGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.forum_layout_emtions, null);
        // The footer is made visible here; EmotionView inflates the same layout without this call.
        contentView.findViewById(R.id.emtion_foot).setVisibility(View.VISIBLE);
        gridView = (GridView) contentView.findViewById(R.id.emojis_grid);
        tabGroup = (EasyRadioGroup) contentView.findViewById(R.id.tab_group);
        emojiButton = contentView.findViewById(R.id.delete_input);
        emojiIcon = (ImageView) contentView.findViewById(R.id.img_emoji_btn);
        downloadButton = (ImageView) contentView.findViewById(R.id.download_emoji_btn);
        badgeView = contentView.findViewById(R.id.gif_emoji_badgeview);

        tabs.clear();
        tabs.addAll(EmojiPackStorage.listPackSources(context));
        for (int i = 0; i < tabs.size(); i++) {
            EmojiSource item = tabs.get(i);
            tabGroup.addView(createTab(item));
            tabGroup.addView(createDivider());
        }
        tabGroup.setupItems();
        addView(contentView);
        if (AppInitializer.getContext() != null && AppInitializer.hasNewGifEmojiBadge()) {
            badgeView.setVisibility(View.VISIBLE);
        }

        tabGroup.setCheckedListener((view, checked, pos) -> {
            //只处理被选中的项
            if (checked) {
                // The grid is emptied first, then reattached with the adapter and column count for
                // the source type that was checked.
                gridView.setAdapter(null);
                selectedTab = tabs.get(pos);
                // sourceType 1 stands for the built-in emoji set; any other value is loaded as a
                // pack through EmojiPackStorage.
                if (selectedTab.sourceType == 1) {
                    emojiAdapter.clearItems();
                    emojiAdapter.addItems(Arrays.asList(DefaultEmojicons.DATA));
                    gridView.setNumColumns(7);
                    gridView.setAdapter(emojiAdapter);
                } else {
                    gifAdapter.clearItems();
                    // Pack items are loaded again on every check, so the grid reflects storage at
                    // that moment.
                    List<EmojiPackItem> list = EmojiPackStorage.loadPackItems(view.getContext(), selectedTab);
                    gifAdapter.addItems(list);
                    gridView.setNumColumns(4);
                    gridView.setAdapter(gifAdapter);
                }
            }
        });
        emojiButton.setOnClickListener((view) ->
                EmojiUtils.backspace(editText));
        if (downloadButton != null) {
            downloadButton.setOnClickListener((view) -> {
                // Hides the badge and stores latestBadgeVersion under gif_emoji_update_badge
                // before the download list opens.
                badgeView.setVisibility(View.GONE);
                if (AppInitializer.getContext() != null) {
                    CommonStatusPrefs.setString(view.getContext(), "gif_emoji_update_badge", String.valueOf(AppInitializer.latestBadgeVersion));
                }
                DownloadEmojiListActivity.start(view.getContext());
            });
        }
        // Selects the first tab and fills the grid with the built-in emoji set directly, without
        // going through the checked listener.
        tabGroup.getChildAt(0).setSelected(true);
        emojiAdapter = new EmojiconAdapter(getContext());
        gifAdapter = new EmojiPackAdapter(getContext());
        gridView.setAdapter(emojiAdapter);
        emojiAdapter.addItems(Arrays.asList(DefaultEmojicons.DATA));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // The grid's current adapter decides whether a tap is a pack item or an emoji.
                ListAdapter adapter = gridView.getAdapter();
                if (adapter instanceof EmojiPackAdapter) {
                    EmojiPackItem emoji = ((EmojiPackAdapter) adapter).getItem(pos);
                    // With no listener set, a pack tap does nothing; pack items are never typed
                    // into the edit text.
                    if (itemClickListener != null) {
                        itemClickListener.onEmojiPackClick(emoji);
                    }
                } else {
                    Emojicon emoji = (Emojicon) adapterView.getItemAtPosition(pos);
                    EmojiUtils.input(editText, emoji);
                }
            }
        });
        IntentFilter updateFilter = new IntentFilter();
        updateFilter.addAction("action_emoji_updated");
        // Stays registered until release() unregisters it.
        LocalBroadcastManager.getInstance(context).registerReceiver(updateReceiver, updateFilter);
    }

    private View createDivider() {
        ImageView view = new ImageView(getContext());
        view.setLayoutParams(new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setBackgroundColor(0xFFdddddd);
        view.setEnabled(false);
        return view;
    }

    /**
     * Each tab is a fixed 56 by 39 dp cell. A built-in source shows a local icon, and a pack
     * source has its iconPath loaded into the image through ImageLoader.
     */
    public LinearLayout createTab(EmojiSource source) {
        LinearLayout container = new LinearLayout(getContext());
        int w = DensityUtils.dip2px(56.0F);
        int h = DensityUtils.dip2px(39.0F);
        container.setLayoutParams(new LinearLayout.LayoutParams(w, h));
        container.setBackgroundResource(R.drawable.forum_transprent_selector);
        container.setGravity(Gravity.CENTER);

        ImageView image = new ImageView(getContext());
        image.setDuplicateParentStateEnabled(true);
        if (source.sourceType == 1) {
            image.setImageResource(R.drawable.icon_emoji_pack_default);
        } else {
            // Pack icons fill the whole tab, while the built-in icon keeps the default parameters
            // it gets from addView.
            image.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            Context context = getContext();
            ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
            builder.url(source.iconPath);
            builder.into(image);
            ImageLoader.displayImage(context, builder.build());
        }
        container.addView(image);
        return container;
    }


    /**
     * After this call, taps no longer reach the old edit text or listener, and pack updates stop
     * rebuilding the tabs.
     */
    public void release() {
        itemClickListener = null;
        editText = null;
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(updateReceiver);
    }

}
