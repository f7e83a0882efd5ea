/*
 * Shows the chat session list in a RecyclerView, with each data position drawn as either a
 * conversation row or an ad row. getDataItemType picks the view type from the session's user id,
 * createDataViewHolder inflates the matching holder, and bindDataViewHolder sends each position to
 * bindMessage or bindAdView. bindMessage fills a row in one of two ways: from a fixed table of
 * reserved negative ids, or from the session's user info for numeric ids. It then sizes the unread
 * badge according to whether the chat is muted. The adapter's own list is passed to setItems at
 * construction. Clicks report the holder's current adapter position through the two listener
 * interfaces.
 */
package cn.branonex.dratetia.ui.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.message.ChattingSessionModel;
import cn.branonex.dratetia.ui.message.adapter.ad.MessageAdBinder;
import cn.branonex.dratetia.ui.message.chat.ChatMessageUtils;
import cn.branonex.dratetia.utils.ContextUtils;
import cn.branonex.dratetia.utils.DateUtils;
import cn.branonex.dratetia.utils.ViewTouchAreaUtils;
import cn.branonex.dratetia.utils.prefs.AdPreferences;
import cn.branonex.dratetia.utils.prefs.NotifyStatusPrefs;
import cn.branonex.dratetia.utils.prefs.PersonalChatPrefs;

import com.dratetia.libraries.clui.text.RichTextView;
import com.dratetia.support.ad.view.SingleAdView;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表Adapter
 */
public class MsgListAdapter extends HeaderFooterAdapter<RecyclerView.ViewHolder, ChattingSessionModel> {

    Context context;

    /**
     * Reassigned on every view type 3 creation, so it holds only the most recently created ad
     * holder.
     */
    AdViewHolder adHolder;

    public static class MsgViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView avatarView;
        RichTextView nameView;
        RichTextView contentView;
        TextView timeView;
        TextView badgeView;
        View flagView;
        View dividerView;

        public MsgViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            avatarView = itemView.findViewById(R.id.chat_msg_item_avatar);
            nameView = itemView.findViewById(R.id.chat_msg_item_name);
            contentView = itemView.findViewById(R.id.chat_msg_item_content);
            timeView = itemView.findViewById(R.id.chat_msg_item_time);
            badgeView = itemView.findViewById(R.id.chat_msg_badage_tv);
            flagView = itemView.findViewById(R.id.chat_msg_item_flag);
            dividerView = itemView.findViewById(R.id.chat_msg_item_divider);
        }
    }

    public interface ItemClickListener {

        void onItemClick(View view, int position, ChattingSessionModel model);

    }

    public interface ItemLongClickListener {

        boolean onItemLongClick(View view, int position, ChattingSessionModel model);

    }

    /**
     * Pixel size of the round single-digit badge, converted once from 18dp in the constructor.
     */
    private int badgeSize;

    MsgListAdapter.ItemClickListener itemClickListener;

    MsgListAdapter.ItemLongClickListener itemLongClickListener;

    List<ChattingSessionModel> data;

    /**
     * When true, bindMessage hides the divider of the last data row; every other row shows it.
     */
    private boolean hideLastDivider = false;

    private LifecycleOwner lifecycleOwner;

    /**
     * The list is created here and passed to setItems, and the same reference is kept in data.
     * clearData, addMessage and getData all work on that list.
     */
    public MsgListAdapter(LifecycleOwner lifecycleOwner, Context context) {
        this.context = context;
        this.lifecycleOwner = lifecycleOwner;
        setItems(data = new ArrayList<>());
        badgeSize = DensityUtils.dp2px(18);
    }

    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Inflates a message row without a parent and measures it, so the result is the natural row
     * height. A dead context gives 0.
     */
    public int getHeaderHeight() {
        if (!ContextUtils.isContextDead(context)) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_chat_message, null);
            return ViewTouchAreaUtils.measureHeight(view);
        }
        return 0;
    }

    public List<ChattingSessionModel> getData() {
        return data;
    }

    /**
     * 绑定广告位，首次绑定时设置广告提供者
     *
     * @param position
     * @param adViewHolder 广告栏 ViewHolder
     */
    public void bindAdView(int position, AdViewHolder adViewHolder) {
        // Sets the provider only on first bind, so recycled ad holders keep the provider they
        // already have.
        if (!adViewHolder.adView.getHasProvider()) {
            adViewHolder.adView.setProvider(new MessageAdBinder());
        }
        // Asks AdPreferences for the next ad id on every bind, so each rebind of an ad row can
        // request a different single id before loading against the adapter's lifecycle owner.
        String[] ids = new String[]{AdPreferences.Companion.nextAd()};
        adViewHolder.adView.setIds(ids);
        adViewHolder.adView.loadAd(lifecycleOwner);
    }

    @Override
    protected void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class, not on the view type. Holders of any other class are
        // left unbound.
        if (holder instanceof MsgViewHolder) {
            bindMessage(position, data.get(position), (MsgViewHolder) holder);
        } else if (holder instanceof AdViewHolder) {
            bindAdView(position, (AdViewHolder) holder);
        }
    }


    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // View type 2 gives a message row and 3 gives an ad row, matching getDataItemType. Any
        // other type leaves holder null.
        switch (viewType) {
            case 2:
                holder = new MsgViewHolder(LayoutInflater.from(context).inflate(R.layout.item_chat_message, parent, false));
                break;
            case 3:
                adHolder = new AdViewHolder(LayoutInflater.from(context).inflate(R.layout.chat_ad_item, parent, false));
                holder = adHolder;
        }

        return holder;
    }

    public void bindMessage(int position, final ChattingSessionModel model, final MsgViewHolder holder) {
        // Positions are compared against getDataCount() - 1. For example, with 5 sessions only
        // position 4 loses its divider when hideLastDivider is set.
        if (hideLastDivider && position == getDataCount() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        // The mute flag is reset on every bind, because recycled holders may carry it from a
        // previous session. Only the numeric do-not-disturb branch turns it back on.
        holder.flagView.setVisibility(View.GONE);
        // disturb decides both the content prefix and the badge style further down.
        boolean disturb = false;
        // Each reserved id gets a fixed name and icon. The session's content is shown when it is
        // non-empty, otherwise a fixed fallback text. The time is blanked.
        if ("-1".equals(model.getUser_id())) {
            holder.nameView.setText("系统消息");
            holder.avatarView.setImageResource(R.drawable.cars_icon_remind_default);
            if (!TextUtils.isEmpty(model.getContent())) {
                holder.contentView.setText(model.getContent());
            } else {
                holder.contentView.setText("欢迎来到行途~ ");
            }
            holder.timeView.setText("");
        } else if ("-2".equals(model.getUser_id())) {
            holder.nameView.setText("回复我的");
            holder.avatarView.setImageResource(R.drawable.cars_icon_activity);
            if (!TextUtils.isEmpty(model.getContent())) {
                holder.contentView.setText(model.getContent());
            } else {
                holder.contentView.setText("发帖、回帖，和车友互动收获快乐！");
            }
            holder.timeView.setText("");
        } else if ("-3".equals(model.getUser_id())) {
            holder.nameView.setText("赞我的");
            holder.avatarView.setImageResource(R.drawable.cars_icon_praise);
            if (!TextUtils.isEmpty(model.getContent())) {
                holder.contentView.setText(model.getContent());
            } else {
                holder.contentView.setText("亲，发表话题可以收获车友的赞哦~ ");
            }
            holder.timeView.setText("");
        } else if ("-5".equals(model.getUser_id())) {
            holder.nameView.setText("新的车友");
            holder.avatarView.setImageResource(R.drawable.cars_icon_arrive);
            if (!TextUtils.isEmpty(model.getContent())) {
                holder.contentView.setText(model.getContent());
            } else {
                holder.contentView.setText("新加入行途的好友都在这里");
            }
            holder.timeView.setText("");
        } else if ("-7".equals(model.getUser_id())) {
            // This id takes its name from the session title. The content names the sender from
            // user info, and is left empty when there is none.
            holder.nameView.setText(model.title);
            holder.avatarView.setImageResource(R.drawable.cars_icon_bigv);
            UserInfo user = model.getUserInfo();
            if (user != null && !TextUtils.isEmpty(user.getBeizName())) {
                holder.contentView.setText(user.getBeizName() + "发来了一条消息");
            } else {
                holder.contentView.setText("");
            }

            // update_time is divided by 1000 before formatting, so a value of 5000 reaches
            // friendlyTime as 5. Zero means no time is shown.
            if (model.getUpdate_time() != 0) {
                holder.timeView.setText(DateUtils.friendlyTime(model.getUpdate_time() / 1000));
            } else {
                holder.timeView.setText("");
            }
            // This row counts as muted when stranger push messages are disabled, which makes its
            // badge a plain dot.
            disturb = !NotifyStatusPrefs.isPushStrangerMsgEnabled(context);
        } else if ("-8".equals(model.getUser_id())) {
            holder.nameView.setText("@我的");
            holder.avatarView.setImageResource(R.drawable.icon_mime_aite_archive);
            if (!TextUtils.isEmpty(model.getContent())) {
                holder.contentView.setText(model.getContent());
            } else {
                holder.contentView.setText("@我的消息都在这里哦");
            }
            holder.timeView.setText("");
        } else if ("-9".equals(model.getUser_id())) {
            holder.nameView.setText("推荐消息");
            holder.avatarView.setImageResource(R.drawable.cars_icon_car_archive);
            if (!TextUtils.isEmpty(model.getContent())) {
                holder.contentView.setText(model.getContent());
            } else {
                holder.contentView.setText("欢迎来到行途~ ");
            }
            holder.timeView.setText("");
        } else if ("-13".equals(model.getUser_id())) {
            holder.nameView.setText("投我的");
            holder.avatarView.setImageResource(R.drawable.cars_icon_mytoupiao);
            if (!TextUtils.isEmpty(model.getContent())) {
                holder.contentView.setText(model.getContent());
            } else {
                holder.contentView.setText("投我的");
            }
            holder.timeView.setText("");
        } else {
            StringBuilder cb = new StringBuilder();
            // Every id not in the reserved table lands here. Only numeric ids are rendered;
            // anything else clears the row.
            if (ChatMessageUtils.isNumericId(model.getUser_id())) {
                String currentUid = model.getUser_id();
                String avatarUrl = "";
                // Negative numeric ids outside the reserved table skip the name, avatar and mute
                // lookup, but their content and time are still set below.
                if (!currentUid.startsWith("-")) {
                    if (model.getUserInfo() != null) {
                        avatarUrl = model.getUserInfo().getAvatar();
                        holder.nameView.setText(model.getUserInfo().getBeizName());
                    } else {
                        holder.nameView.setText("");
                    }

                    ImageRequest.ImageRequestBuilder requestBuilder = new ImageRequest.ImageRequestBuilder();
                    requestBuilder.url(avatarUrl);
                    requestBuilder.into(holder.avatarView);
                    requestBuilder.circleCrop();
                    requestBuilder.dontAnimate();
                    requestBuilder.placeholder(R.drawable.chat_default_header);
                    ImageLoader.load(context, requestBuilder.build());

                    // A per-user do-not-disturb setting marks the row muted and shows the flag
                    // view.
                    if (PersonalChatPrefs.isDoNotDisturb(context, model.getUser_id())) {
                        disturb = true;
                        holder.flagView.setVisibility(View.VISIBLE);
                    }
                }
                // Muted chats put the unread count in front of the text. A badge of 4 gives the
                // prefix "[4条]" followed by the content. A badge of 1 adds no prefix.
                if (disturb && model.getBadge() > 1) {
                    cb.append("[").append(model.getBadge()).append("条]");
                }

                cb.append(model.getContent());

                holder.contentView.setText(cb);
                if (model.getUpdate_time() != 0) {
                    holder.timeView.setText(DateUtils.friendlyTime(model.getUpdate_time() / 1000));
                } else {
                    holder.timeView.setText("");
                }
            } else {
                // Non-numeric ids blank every text view and remove the avatar bitmap.
                holder.nameView.setText("");
                holder.avatarView.setImageBitmap(null);
                holder.contentView.setText("");
                holder.timeView.setText("");
            }
        }
        // Only positive counts show a badge. Zero or negative counts hide it.
        if (model.getBadge() > 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.badgeView.getLayoutParams();
            // Muted rows get a 5dp dot with no text. Its margins pull it outward by a quarter of
            // its size: a 12px dot gets margins of -3px, because 12 >> 2 is 3.
            if (disturb) {
                if (params != null) {
                    int size = DensityUtils.dp2px(5);
                    params.width = size;
                    params.height = size;
                    params.topMargin = params.rightMargin = -(size >> 2);
                    holder.badgeView.setLayoutParams(params);
                }
                holder.badgeView.setBackgroundResource(R.drawable.essence_icon_red);
                holder.badgeView.setText("");
            } else {
                // Counts of 10 or more (badge / 10 > 0) use a wrap-content pill with horizontal
                // padding and an -8dp offset, so two-digit text fits.
                if (model.getBadge() / 10 > 0) {
                    if (params != null) {
                        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        params.topMargin = params.rightMargin = -DensityUtils.dp2px(8);
                        holder.badgeView.setLayoutParams(params);
                    }
                    holder.badgeView.setBackgroundResource(R.drawable.essence_icon_red_type2);
                    int padding = DensityUtils.dp2px(5);
                    holder.badgeView.setPadding(padding, 0, padding, 0);
                } else {
                    // Counts from 1 to 9 use the fixed badgeSize circle, offset by a third of its
                    // size, with no padding.
                    if (params != null) {
                        params.width = badgeSize;
                        params.height = badgeSize;
                        params.topMargin = -(badgeSize / 3);
                        params.rightMargin = -(badgeSize / 3);
                        holder.badgeView.setLayoutParams(params);
                    }
                    holder.badgeView.setBackgroundResource(R.drawable.essence_icon_red);
                    holder.badgeView.setPadding(0, 0, 0, 0);
                }
                // Counts of 100 or more are capped as "99+". For example, 150 shows "99+", 42
                // shows "42" and 7 shows "7".
                if (model.getBadge() >= 100) {
                    holder.badgeView.setText("99+");
                } else {
                    holder.badgeView.setText(model.getBadge() + "");
                }
            }
            holder.badgeView.setVisibility(View.VISIBLE);
        } else {
            holder.badgeView.setVisibility(View.GONE);
        }

        // The listener field is read at click time, so a listener set after binding still receives
        // clicks. The position is taken from the holder, not from the bind-time argument.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                int realPosition = holder.getAdapterPosition();
                // The adapter position is -1 when the holder is detached, and it can be past the
                // end after removals. Both cases are ignored instead of indexing items.
                if (realPosition < 0 || realPosition > items.size() - 1) {
                    return;
                }
                ChattingSessionModel model1 = items.get(realPosition);
                itemClickListener.onItemClick(v, realPosition, model1);
            }
        });
        // Mirrors the click handler. The event is reported as not handled (false) when there is no
        // listener or the position is out of range.
        holder.itemView.setOnLongClickListener(v -> {
            if (itemLongClickListener != null) {
                int realPosition = holder.getAdapterPosition();
                if (realPosition < 0 || realPosition > items.size() - 1) {
                    return false;
                }
                ChattingSessionModel model1 = items.get(realPosition);
                return itemLongClickListener.onItemLongClick(v, realPosition, model1);
            }
            return false;
        });
    }

    @Override
    public int getDataItemType(int position) {
        // Only the "-14" user id is drawn as an ad row (type 3). Every other session is a message
        // row (type 2).
        ChattingSessionModel sysMsgModel = getItem(position);
        if ("-14".equals(sysMsgModel.getUser_id())) {
            return 3;
        }
        return 2;
    }

    public void addMessage(ChattingSessionModel model) {
        // Null models are ignored. Others are appended at the end and the whole list is refreshed.
        if (model != null) {
            data.add(model);
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(MsgListAdapter.ItemClickListener clickListener) {
        itemClickListener = clickListener;
    }

    public void setOnItemLongClickListener(MsgListAdapter.ItemLongClickListener longClickListener) {
        itemLongClickListener = longClickListener;
    }

    static class AdViewHolder extends RecyclerView.ViewHolder {

        private SingleAdView adView;

        AdViewHolder(View itemView) {
            super(itemView);
            adView = itemView.findViewById(R.id.ad_view);
        }

    }

    public void setHideLastDivider(boolean hideLastDivider) {
        this.hideLastDivider = hideLastDivider;
    }
}
