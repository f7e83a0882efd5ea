/*
 * Binds rows in a list of replies: the author's avatar, a body with @-mentions, images, an
 * optional quoted earlier reply, voice clips, and reply, manage and admire buttons. bindItem draws
 * on shared state. userMap gives author info, and replyMap resolves quoted replies by pid. topic
 * supplies the status and type flags and the manager roles. pageType 111 switches to its own
 * labelling and permission rules, and ownerUid, canDelete and hotReplyCount also feed in. Taps are
 * forwarded to replyListener, whose methods default to doing nothing, and onItemBound is called
 * last on each row. notifyDataSetChanged also shows or hides an optional emptyView.
 */
package com.dratetia.libraries.clforum.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.dratetia.utils.TimeUtils;

import com.dratetia.libraries.clforum.ClForumResources;
import com.dratetia.libraries.clforum.common.adapter.BaseHolderAdapter;
import com.dratetia.support.clchelunhelper.model.forum.ImageModel;
import com.branonex.libries.send.model.Media;
import cn.branonex.dratetia.model.UserInfo;
import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel;
import com.dratetia.libraries.clforum.utils.account.AccountHelper;
import com.dratetia.libraries.clforum.utils.TextCleaner;
import com.dratetia.libraries.clforum.utils.GsonUtils;
import com.dratetia.libraries.clforum.utils.TopicRoleUtils;
import com.dratetia.libraries.clui.image.user.PersonHeadImageView;
import com.dratetia.libraries.clforum.widget.SpanListeners;
import com.dratetia.libraries.clforum.widget.TopicUserView;
import com.dratetia.libraries.clforum.widget.ZanPersonView;
import cn.branonex.dratetia.ui.forum.voice.ForumVoiceView;
import com.dratetia.libraries.clforum.widget.voice.VoicePlayerManager;
import com.dratetia.libraries.clui.text.RichTextView;
import com.dratetia.libraries.clui.text.span.UserMentionSpan;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierFactory;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TieBaSingleAdapter extends BaseHolderAdapter<ReplyToMeModel, TieBaSingleAdapter.ReplyViewHolder> {

    /**
     * Holds direct references to every view that bindItem touches; its class is passed to the base
     * adapter constructor.
     */
    public class ReplyViewHolder {
        public TextView labelView;
        public PersonHeadImageView avatarView;
        public TopicUserView userView;
        public View quoteContainer;
        public RichTextView quoteText;
        public ForumVoiceView quoteVoiceView;
        public RichTextView contentText;
        public RecyclerView imageList;
        public TextView replyButton;
        public TextView manageButton;
        public ForumVoiceView voiceView;
        public TextView admireButton;
        public TextView timeView;
        public TextView cityView;
        public View goodBadge;
        public View officialBadge;
        public View publicBadge;

    }

    /**
     * Passes the clip and its view to the shared voicePlayer together with contentWidth; it is
     * used for both the reply's own clip and the quoted reply's clip.
     */
    public void playVoice(Media playInfo, ForumVoiceView voiceView){
        voicePlayer.bind(contentWidth, playInfo, voiceView);
    }

    private Activity activity;
    private ForumTopicModel topic;


    /**
     * Number of leading rows that are hot replies; on pageType 111 it decides which rows get the
     * "hot" label and which row gets the "latest" label.
     */
    private int hotReplyCount;
    /**
     * Screen width in pixels minus DensityUtils.dip2px(65); for example, a 1080-pixel-wide screen
     * where that call gives 195 yields 885.
     */
    public int contentWidth;
    private int screenWidth;
    public VoicePlayerManager voicePlayer;
    /**
     * Maps a pid to its reply and is read only through findReplyById; a quote whose pid is not in
     * the map hides the quote block.
     */
    private Map<String, ReplyToMeModel> replyMap;
    /**
     * Maps a uid to UserInfo and is used both for the reply author and for the quoted user's
     * nickname.
     */
    private Map<String, UserInfo> userMap;

    private boolean canDelete;
    private int pageType;
    private String ownerUid;

    public OnReplyActionListener replyListener;

    /**
     * Uses a class with empty methods rather than an interface, so a caller overrides only the
     * callbacks it needs.
     */
    public static class OnReplyActionListener {
        public void onItemBound(ReplyToMeModel item, ReplyViewHolder viewHolder) {}
        public void onImageClick(int index, ReplyViewHolder viewHolder, ReplyToMeModel replyToMeModel) {}
        public void onAdmireClick(View view, ReplyToMeModel item) {}
        public void onDeleteClick(View view, ReplyToMeModel item, UserInfo userInfo) {}
        public void onManageClick(View view, ReplyToMeModel item, UserInfo userInfo) {}
    }

    /**
     * Only the base adapter is set up here; the fields bindItem reads (activity, userMap,
     * replyMap, voicePlayer, topic) are initialized by the Activity constructor below.
     */
    public TieBaSingleAdapter(Context context, Class<ReplyViewHolder> clz) {
        super(context, clz);
    }

    /**
     * Fetched once when the adapter is created; avatar taps do nothing when it is null.
     */
    AppCourierClient courierClient = CourierFactory.getInstance().getClient(AppCourierClient.class);

    public TieBaSingleAdapter(Activity context) {
        this(context, ReplyViewHolder.class);

        this.activity = context;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        contentWidth = screenWidth - DensityUtils.dip2px(65.0F);
        userMap = new HashMap<>();
        replyMap = new HashMap<>();
        voicePlayer = VoicePlayerManager.getInstance(activity);
        // A blank model, so topic getters can be called in bindItem without a null check.
        topic = new ForumTopicModel();

    }

    private View emptyView;
    private String tag;

    @Override
    public void bindItem(int position, View convertView, ViewGroup parent,
                         final ReplyToMeModel item, final ReplyViewHolder holder) {
        if (holder.quoteVoiceView != null) {
            holder.quoteVoiceView.setViewId(String.valueOf(position));
        }

        // Example with hotReplyCount 2: row 0 gets the red "hot" label, row 2 the blue "latest"
        // label, and rows 1 and 3 onward none. With hotReplyCount 0, the first test fails at row
        // 0, but 0 equals hotReplyCount, so row 0 gets "latest".
        if (pageType == 111) {
            if (hotReplyCount > 0 && position == 0) {
                holder.labelView.setVisibility(View.VISIBLE);
                holder.labelView.setBackgroundColor(0xFFFF4D4D);
                holder.labelView.setText("热门留言");
            } else if (position == hotReplyCount) {
                holder.labelView.setVisibility(View.VISIBLE);
                holder.labelView.setBackgroundColor(0xFF5AC3F4);
                holder.labelView.setText("最新留言");
            } else {
                holder.labelView.setVisibility(View.GONE);
            }
        } else {
            holder.labelView.setVisibility(View.GONE);
        }

        // userInfo is null for uids missing from userMap. The avatar is then cleared, and tapping
        // it does nothing.
        final UserInfo userInfo = userMap.get(item.getUid());

        if (userInfo != null) {
            holder.avatarView.showAvatar(userInfo.getAvatar(), userInfo.getAuth() == 1);
        } else {
            holder.avatarView.showAvatar(null, false);
        }

        // userInfo is captured when the row is bound, so a tap opens the profile of this row's
        // author, not of a later one.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfo!=null) {
                    if (courierClient!=null) {
                        courierClient.enterPersonCenter(getContext(),userInfo.getUid());
                    }
                }
            }
        });


        holder.userView.bindReply(item, userInfo, ownerUid, pageType);

        if (item.getImg() == null || item.getImg().size() == 0) {
            holder.imageList.setVisibility(View.GONE);
        } else {
            holder.imageList.setVisibility(View.VISIBLE);
            bindImages(item.getImg(), tag, holder.imageList, activity);
        }

        // The image adapter is fetched after bindImages, so it is the adapter now in use. The
        // click listener is set again on every bind so that it captures the current item and
        // holder.
        ZanPersonView.ImageAdapter adapter = (ZanPersonView.ImageAdapter)holder.imageList.getAdapter();
        if(adapter!=null){
            adapter.setOnImageClickListener(new ZanPersonView.ImageAdapter.OnImageClickListener() {
                @Override
                public void onImageClick(List<ImageModel> img,int idx) {
                    if (replyListener!=null) {
                        // The list passed by the image adapter is written back into the item
                        // before the listener receives it.
                        item.setImg(img);
                        replyListener.onImageClick(idx,holder,item);
                    }
                }
            });
        }

        if (TextUtils.isEmpty(item.getContent())) {
            holder.contentText.setVisibility(View.GONE);
        } else {
            holder.contentText.setVisibility(View.VISIBLE);
            Map<String, String> atFriend = null;
            // at_friend is parsed as a JSON map of strings. Any failure, including malformed or
            // unexpected JSON, is swallowed and leaves atFriend null, and that null is still
            // passed to setAtSpan.
            try {
                atFriend = GsonUtils.getGson().fromJson(item.getAt_friend(),
                        new TypeToken<Map<String, String>>() {
                        }.getType());
            } catch (Throwable ignored) {
            }
            holder.contentText.setAtSpan(atFriend);
            holder.contentText.setText(item.getContent());
        }

        // The quote block appears only when quote_pid resolves in replyMap; a null pid or an
        // unknown pid hides it.
        ReplyToMeModel quoteReply = findReplyById(item.getQuote_pid());
        if (quoteReply == null) {
            holder.quoteContainer.setVisibility(View.GONE);
        } else {
            holder.quoteContainer.setVisibility(View.VISIBLE);
             holder.quoteText.setVisibility(View.VISIBLE);


            // The nickname comes from this item's quote_uid via userMap. An unknown user leaves
            // both the nickname and the span's user id as empty strings.
            UserInfo user = userMap.get(item.getQuote_uid());
            String nick = "";
            if (user != null) {
                nick = user.getBeizName();
            }
            UserMentionSpan span = new UserMentionSpan();
            span.setNickname(nick);
            span.setDisplayName(nick);
            span.setUserId(user != null ? user.getUid() : "");
            span.setOnSpanClickListener(new SpanListeners.UserClickListener());

            SpannableStringBuilder ssb = new SpannableStringBuilder();
            // The prefix depends on the page: pageType 111 uses a plain reply prefix, an oid of
            // "1" uses the sofa wording, and otherwise the floor number is shown, so oid "5" gives
            // "回复5楼 ".
            if(pageType == 111){
                ssb.append("回复 ");
            }else if (TextUtils.equals(quoteReply.getOid(), "1")) {
                ssb.append("回复沙发 ");
            } else {
                ssb.append("回复" + quoteReply.getOid() + "楼 ");
            }

            // The mention span covers exactly the nickname. Example: after a 3-character prefix
            // and the nickname "Tom", the span runs from 3 to 6, and the ": " that follows stays
            // outside it.
            int start = ssb.length();
            ssb.append(nick);
            ssb.setSpan(span, start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(": ");
            // The quote summary prefers text, then an image placeholder. A quote with only media
            // gets nothing added, because an empty string is appended.
            if (!TextUtils.isEmpty(quoteReply.getContent())) {
                ssb.append(quoteReply.getContent());
            } else if (quoteReply.getImg() != null && quoteReply.getImg().size() != 0) {
                ssb.append("[图片]");
            } else if (quoteReply.getMedia() != null) {
                ssb.append("");
            }
            Map<String, String> atFriend = null;
            try {
                atFriend = GsonUtils.getGson().fromJson(quoteReply.getAt_friend(),
                        new TypeToken<Map<String, String>>() {
                        }.getType());
            } catch (Throwable ignored) {
            }
            holder.quoteText.setAtSpan(atFriend);
            holder.quoteText.setText(ssb);

            playVoice(quoteReply.getMedia(), holder.quoteVoiceView);
        }

        playVoice(item.getMedia(),holder.voiceView);

        holder.replyButton.setCompoundDrawablesWithIntrinsicBounds(ClForumResources.drawable.clforum_generic_reply_btnblue_icon, 0, 0, 0);
        holder.replyButton.setCompoundDrawablePadding(DensityUtils.dip2px(2.0F));

        holder.timeView.setVisibility(View.VISIBLE);
        // ctime is a string, parsed to a number by TextCleaner.parseLong before TimeUtils formats
        // it.
        holder.timeView.setText(TimeUtils.formatTime(Long.valueOf(TextCleaner.parseLong(item.getCtime()))));
        holder.cityView.setText(item.getCity_name() == null ? "" : item.getCity_name());
        holder.cityView.setSingleLine();
        holder.cityView.setEllipsize(TextUtils.TruncateAt.END);
        // The city is kept to one line of at most 7 ems and is cut with an ellipsis at the end.
        holder.cityView.setMaxEms(7);
        // 类型为1的回复，或非管理页且话题类型不可回复时，去掉回复按钮和管理按钮
        if("1".equals(item.getType()) || (pageType!=111 && com.dratetia.libraries.clforum.utils.TopicTypeUtils.isReplyDisabled(topic.getType() ))){
            holder.replyButton.setVisibility(View.GONE);
            holder.manageButton.setVisibility(View.GONE);
        }else {
            // On pageType 111, the reply button is hidden on the signed-in user's own replies.
            if (pageType== 111 && item.getUid()!=null && item.getUid().equals(AccountHelper.getUid(activity))){
                holder.replyButton.setVisibility(View.GONE);
            }else {
                holder.replyButton.setVisibility(View.VISIBLE);
            }
            // 管理者显示管理，回复作者显示删除
            if((pageType== 111 && TopicRoleUtils.isAdmin(activity))
                     || TopicRoleUtils.isManager(activity, topic.getIs_manager())
                    ||  TopicRoleUtils.isSonManager(topic.getIs_son_manager(), topic.getSon_manager_power())){
                // Manager roles are checked before authorship, so a manager viewing their own
                // reply sees "管理" rather than "删除".
                holder.manageButton.setVisibility(View.VISIBLE);
                holder.manageButton.setText("管理");
                holder.manageButton.setTextColor(activity.getResources().getColor(ClForumResources.color.clforum_dan_blue));
                holder.manageButton.setCompoundDrawablesWithIntrinsicBounds(ClForumResources.drawable.clforum_single_manager_reply, 0, 0, 0);
                holder.manageButton.setCompoundDrawablePadding(DensityUtils.dip2px(2.0F));
                holder.manageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(replyListener!=null){
                            replyListener.onManageClick(v,item,userInfo);
                        }
                    }
                });
            }else if((pageType== 111 && canDelete) || (item.getUid()!=null && item.getUid().equals(AccountHelper.getUid(activity)))){
                holder.manageButton.setVisibility(View.VISIBLE);
                holder.manageButton.setText("删除");
                holder.manageButton.setTextColor(activity.getResources().getColor(ClForumResources.color.clforum_dan_blue));
                holder.manageButton.setCompoundDrawablesWithIntrinsicBounds(ClForumResources.drawable.clforum_single_delete_reply, 0, 0, 0);
                holder.manageButton.setCompoundDrawablePadding(DensityUtils.dip2px(2.0F));
                holder.manageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(replyListener!=null){
                            replyListener.onDeleteClick(v,item,userInfo);
                        }
                    }
                });
            }else {
                holder.manageButton.setVisibility(View.GONE);
            }
        }
        // 类型为1的回复不显示点赞
        if (!"1".equals(item.getType())) {
            holder.admireButton.setVisibility(View.VISIBLE);
            int padding = DensityUtils.dip2px(1.0F);
            holder.admireButton.setCompoundDrawablePadding(padding * 3);
            holder.admireButton.setTextColor(activity.getResources().getColor(ClForumResources.color.clforum_common_blue));
            // Admired replies get the filled icon in blue; others get the empty icon and grey
            // text. The button text is set again in the topic_status block below.
            if (item.getAdmired() == 1) {
                holder.admireButton.setText(item.getAdmires());
                holder.admireButton.setCompoundDrawablesWithIntrinsicBounds(ClForumResources.drawable.clforum_main_area_good,
                        0, 0, 0);
            } else {
                holder.admireButton.setCompoundDrawablesWithIntrinsicBounds(ClForumResources.drawable.clforum_main_area_no_good,
                        0, 0, 0);
                holder.admireButton.setTextColor(activity.getResources().getColor(ClForumResources.color.clforum_818181_black));
            }

            holder.admireButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (replyListener != null) {
                        replyListener.onAdmireClick(v, item);
                    }
                }
            });
        } else {
            holder.admireButton.setVisibility(View.GONE);
        }

        // All three badges are hidden first, so only the answer flags checked below can show them
        // for this item.
        holder.goodBadge.setVisibility(View.GONE);
        holder.officialBadge.setVisibility(View.GONE);
        holder.publicBadge.setVisibility(View.GONE);

        // Tests the bit with value 2 in topic_status: a status of 3 sets it and switches the
        // wording to answer and useful, while a status of 4 does not.
        if ((topic.getTopic_status() & 2) == 2) {
            holder.replyButton.setText("回答");

            String type = topic.getType();
            // A null type counts as 0, which fails both 0x100 tests below.
            int tp = type == null ? 0 : TextCleaner.parseInt(type);
            //采纳和赞的区分
            if ((tp & 0x100) > 0 && topic.getGood_answer() == 0 && ownerUid != null && ownerUid.equals(AccountHelper.getUid(activity))
                    && !ownerUid.equals(item.getUid())) {
                int admireCount = TextCleaner.parseInt(item.getAdmires());
                holder.admireButton.setText(String.format("%s采纳",admireCount == 0 ? "" : admireCount+" "));
            } else {
                holder.admireButton.setText(String.format("有用(%s)", item.getAdmires()));
            }

            // Badges are shown only for topic types with bit 0x100. Any one of the three flags
            // also hides userView.extraLayout.
            if ((tp & 0x100) > 0) {
                if (item.getGood_answer() == 1) {
                    holder.goodBadge.setVisibility(View.VISIBLE);
                }

                if (item.getOfficial_answer() == 1) {
                    holder.officialBadge.setVisibility(View.VISIBLE);
                }

                if (item.getPublic_answer() == 1) {
                    holder.publicBadge.setVisibility(View.VISIBLE);
                }

                if (item.getGood_answer() == 1 || item.getOfficial_answer() == 1 || item.getPublic_answer() == 1) {
                    holder.userView.extraLayout.setVisibility(View.GONE);
                }
            }
        } else {
            // Without the status bit, the reply button reads "回复" and the admire button shows the
            // raw admire count string.
            holder.replyButton.setText("回复");
            holder.admireButton.setText(item.getAdmires());
        }

        // Called after every other step, so the listener sees, and can change, the fully bound
        // row.
        if (replyListener != null) {
            replyListener.onItemBound(item, holder);
        }
    }

    /**
     * Reuses an existing image adapter through updateImages and creates one only on a row's first
     * non-empty bind. A null or empty list just hides the list.
     */
    public void bindImages(List<ImageModel> imageUrl, String userId, RecyclerView imageList, Context mContext) {
        if (imageUrl == null || imageUrl.size() == 0) {
            imageList.setVisibility(View.GONE);
        } else {
            imageList.setVisibility(View.VISIBLE);
            if(imageList.getAdapter()!=null){
                ((ZanPersonView.ImageAdapter)imageList.getAdapter()).updateImages(imageUrl);
            }else {
                ZanPersonView.ImageAdapter tmp = new ZanPersonView.ImageAdapter(mContext);
                imageList.setAdapter(tmp);
                tmp.setImages(imageUrl);

            }
        }
    }

    /**
     * The empty view is updated after the base notification, from isEmpty, so it follows the
     * current item list.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (emptyView != null) {
            if (isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * A null pid returns null without looking in the map.
     */
    public ReplyToMeModel findReplyById(String pid) {

        if (pid == null) {
            return null;
        }

        return replyMap.get(pid);
    }

    /**
     * A null item list counts as empty, just like a list with no items.
     */
    @Override
    public boolean isEmpty() {
        return getItems() == null || getItems().size() == 0;
    }

}
