/*
 * Binds one forum reply row: avatar and title line, text with at-mentions, an optional quoted
 * reply, voice clips, time and city, and action labels. Author details come from userInfoMap keyed
 * by uid, and the quoted reply from replyMap keyed by pid. Both maps are filled from outside
 * through getUserInfoMap and putReply and emptied by clearCache. Flags in topicInfo, the current
 * user id and the logged-in uid decide which action labels show and what they say. Clicks and a
 * final per-row hook go to the action listener, and long presses go to the long-click listener.
 */
package com.dratetia.libraries.clinfo.ui.atlas.provider;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.model.base.ClInfoUserInfo;
import com.dratetia.libraries.clinfo.model.base.ReplyEvent;
import cn.branonex.baojia.utils.GsonHelper;
import cn.branonex.dratetia.model.UserInfo;
import com.dratetia.libraries.clinfo.utils.PermissionUtils;
import com.dratetia.libraries.clinfo.utils.user.UserHelper;
import com.dratetia.libraries.clui.image.user.PersonHeadImageView;
import com.dratetia.libraries.clui.multitype.ItemProvider;
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder;
import com.dratetia.libraries.clui.text.RichTextView;
import com.dratetia.libraries.clui.text.span.AtSpan;
import cn.branonex.dratetia.ui.forum.widget.TopicUserView;
import com.dratetia.support.clchelunhelper.model.forum.ImageModel;
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel;
import cn.branonex.dratetia.ui.forum.voice.ForumVoiceView;
import com.dratetia.support.clchelunhelper.voice.VoiceManager;
import com.dratetia.support.clutils.utils.DateFormatter;
import com.dratetia.support.clutils.utils.DensityUtils;
import cn.branonex.dratetia.ui.forum.utils.NumberUtils;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.branonex.libries.send.model.Media;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReplyProvider extends ItemProvider<ReplyToMeModel, ReplyProvider.ReplyHolder> {
    private final Activity activity;
    public final VoiceManager voiceManager;
    /**
     * Width given to voice clips: screen width minus 65dp. On a 1080-pixel screen where 65dp is
     * 195 pixels, this is 885.
     */
    public final int contentWidth;

    /**
     * Author info keyed by uid and read on every bind; a uid with no entry gets a blank avatar.
     */
    private final Map<String, ClInfoUserInfo> userInfoMap;
    /**
     * Replies that can be quoted, keyed by pid and looked up through an item's quote_pid.
     */
    private final Map<String, ReplyToMeModel> replyMap;
    private String currentUserId;
    private ReplyEvent topicInfo;
    private int mode;
    public ReplyActionListener actionListener;
    /**
     * May be null; the avatar click checks it before using it.
     */
    final AppCourierClient courierClient = CourierManager.getInstance().getClient(AppCourierClient.class);
    private LongClickListener longClickListener;

    public ReplyProvider(Activity activity) {
        this.activity = activity;
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        contentWidth = width - DensityUtils.dp2px(65.0f);
        userInfoMap = new HashMap<>();
        replyMap = new HashMap<>();
        voiceManager = VoiceManager.getInstance(activity);

        // Starts as an empty event so that binds before setTopicInfo can still read its fields;
        // setTopicInfo must not be given null.
        this.topicInfo = new ReplyEvent();
    }

    @NonNull
    @Override
    protected ReplyHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.clinfo_row_forum_single_item, parent, false);
        return new ReplyHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ReplyHolder holder, @NonNull ReplyToMeModel item) {
        if (holder.otherVoice != null) {
            // Tags the quoted-voice view with this row's pid.
            holder.otherVoice.setViewId(item.pid);
        }

        // 如果是最后一条数据。底部的灰色条应该是不可见的 ，否则可见
        if (adapter.getItemCount() - 1 == holder.getAdapterPosition()) {
            holder.bottomLine.setVisibility(View.GONE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }

        // Reset on every bind because holders are reused across rows.
        holder.topTag.setVisibility(View.GONE);
        // The avatar and action click lambdas below capture this value, so they use the user info
        // present at bind time.
        final ClInfoUserInfo userInfo = userInfoMap.get(item.uid);

        if (userInfo != null) {
            // An auth value of 1 turns on the avatar's second flag. With no info, an empty avatar
            // is bound so a recycled view doesn't keep the old picture.
            holder.avatar.bindAvatar(userInfo.avatar, userInfo.auth == 1);
        }else {
            holder.avatar.bindAvatar("", false);
        }

        holder.avatar.setOnClickListener(view -> {
            if (userInfo != null && courierClient != null) {
                courierClient.enterPersonCenter(view.getContext(), userInfo.uid);
            }
        });

        // Gson writes a null userInfo as "null", which reads back as null and leaves the view as it was.
        holder.userInfo.bindUserWithTitles(GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(userInfo), UserInfo.class), 0);
        //多图bind
        List<ImageModel> images = item.img;
        if (images == null || images.size() == 0) {
            holder.imageList.setVisibility(View.GONE);
        } else {
            holder.imageList.setVisibility(View.VISIBLE);
            bindImages(item.img, holder.imageList, activity);
        }

        if (TextUtils.isEmpty(item.content)) {
            holder.content.setVisibility(View.GONE);
        } else {
            holder.content.setVisibility(View.VISIBLE);
            Map<String, String> type = null;
            try {
                // Absent or malformed at_friend data leaves the mention map null, because any
                // parse error is swallowed here.
                type = GsonHelper.getParser().fromJson(item.at_friend, new TypeToken<Map<String, String>>() {
                }.getType());
            } catch (Throwable e) {
            }
            holder.content.setAtSpan(type);
            holder.content.setText(item.content);
        }
        // The quote shows only if the quoted pid was put into replyMap earlier; a null quote_pid
        // or a pid that isn't cached hides the whole block.
        ReplyToMeModel reply = getReply(item.quote_pid);
        if (reply == null) {
            holder.replyOtherLayout.setVisibility(View.GONE);
        } else {
            holder.replyOtherLayout.setVisibility(View.VISIBLE);
            holder.replyOther.setVisibility(View.VISIBLE);
            // The name is looked up by quote_uid; if that uid is not in the map, the name part
            // stays empty.
            ClInfoUserInfo replyUserInfo = userInfoMap.get(item.quote_uid);
            String userName = "";
            if (replyUserInfo != null) {
                userName = replyUserInfo.getBeizName();
            }
            AtSpan span = new AtSpan();
            span.setDisplayText(userName);
            span.setName(userName);
            span.setUid(replyUserInfo != null ? replyUserInfo.uid : "");

            SpannableStringBuilder ssb = new SpannableStringBuilder();
            // Floor prefix: oid "1" gives "回复沙发 ", and oid "3" gives "回复3楼 ".
            ssb.append(TextUtils.equals(reply.oid, "1") ? "回复沙发 " : ("回复" + reply.oid + "楼 "));
            // The mention span covers only the name appended next, from startLen to the length
            // after it.
            int startLen = ssb.length();
            if (userName != null) {
                ssb.append(userName);
            }
            ssb.setSpan(span, startLen, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(": ");
            // If the quoted reply has no text but does have images, "[图片]" takes the place of the
            // text; with neither, nothing follows the colon.
            if (!TextUtils.isEmpty(reply.content)) {
                ssb.append(reply.content);
            } else {
                List<ImageModel> replyImgs = reply.img;
                if (replyImgs != null && replyImgs.size() != 0) {
                    ssb.append("[图片]");
                }
            }

            Map<String, String> type = null;
            try {
                type = GsonHelper.getParser().fromJson(reply.at_friend, new TypeToken<Map<String, String>>() {
                }.getType());
            } catch (Throwable e) {
            }

            holder.replyOther.setAtSpan(type);
            holder.replyOther.setText(ssb);
            // The quoted reply's voice goes to otherVoice, and the row's own voice goes to myVoice
            // below.
            bindVoice(reply.media, holder.otherVoice);
        }

        bindVoice(item.media, holder.myVoice);

        holder.leftOneText.setVisibility(View.VISIBLE);
        // ctime is a number string and is parsed to a long before formatting.
        holder.leftOneText.setText(DateFormatter.format(NumberUtils.parseLong(item.ctime)));
        holder.leftText.setText(item.city_name == null ? "" : item.city_name);
        holder.leftText.setSingleLine();
        holder.leftText.setEllipsize(TextUtils.TruncateAt.END);
        // The city is kept to one line of at most 7 ems and cut off with an ellipsis.
        holder.leftText.setMaxEms(7);
        // Both right labels are hidden for items of type "1", or when the topic type has bit 32
        // set. Example: type "288" is 256 + 32, so 288 & 32 = 32 and the labels hide.
        if ("1".equals(item.type) || (NumberUtils.parseInt(topicInfo.type) & 32) == 32) {
            holder.rightText.setVisibility(View.GONE);
            holder.rightZeroText.setVisibility(View.GONE);
        } else {
            holder.rightText.setVisibility(View.VISIBLE);
            // Managers, and sub-managers with the needed power, get the manage label. Otherwise
            // the reply's author, matched against the logged-in uid, gets the delete label. Anyone
            // else sees neither.
            if (PermissionUtils.isManager(activity, topicInfo.is_manager) ||
                    PermissionUtils.hasSonManagerPower(topicInfo.is_son_manager, topicInfo.son_manager_power)) {
                holder.rightZeroText.setVisibility(View.VISIBLE);
                holder.rightZeroText.setText("管理");
                holder.rightZeroText.setTextColor(activity.getResources().getColor(R.color.clinfo_dan_blue));
                holder.rightZeroText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.clinfo_single_manager_reply, 0, 0, 0);
                holder.rightZeroText.setCompoundDrawablePadding(DensityUtils.dp2px(2.0f));

                // Listeners are set again on every bind so that they refer to this row's item and
                // user info.
                holder.rightZeroText.setOnClickListener(v -> {
                    if (actionListener != null) actionListener.onManageClick(v, item, userInfo);
                });
            } else {

                if (item.uid != null && item.uid.equals(UserHelper.getUid(activity))) {
                    holder.rightZeroText.setVisibility(View.VISIBLE);
                    holder.rightZeroText.setText("删除");
                    holder.rightZeroText.setTextColor(activity.getResources().getColor(R.color.clinfo_dan_blue));
                    holder.rightZeroText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.clinfo_single_delete_reply, 0, 0, 0);
                    holder.rightZeroText.setCompoundDrawablePadding(DensityUtils.dp2px(2.0f));
                    holder.rightZeroText.setOnClickListener(v -> {
                        if (actionListener != null) actionListener.onDeleteClick(v, item, userInfo);
                    });
                } else {
                    holder.rightZeroText.setVisibility(View.GONE);
                }
            }
        }

        //普通回复
        if (!"1".equals(item.type)) {
            // Items not of type "1" show the admire label, with color and icon set on each bind
            // for reused holders; the topic-status block further down settles its text.
            holder.rightOneText.setVisibility(View.VISIBLE);
            int padding = DensityUtils.dp2px(1.0f);
            holder.rightOneText.setCompoundDrawablePadding(padding * 3);
            holder.rightOneText.setTextColor(activity.getResources().getColor(R.color.clinfo_common_blue));
            // An admired value of 1 uses the filled icon in blue; any other value uses the outline
            // icon in grey.
            if (item.admired == 1) {
                holder.rightOneText.setText(item.admires);
                holder.rightOneText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.clinfo_main_area_good, 0, 0, 0);
            } else {
                holder.rightOneText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.clinfo_main_area_no_good, 0, 0, 0);
                holder.rightOneText.setTextColor(activity.getResources().getColor(R.color.clinfo_818181_black));
            }
            holder.rightOneText.setOnClickListener(view -> {
                if (actionListener != null) {
                    actionListener.onAdmireClick(view, item);
                }
            });
        } else {
            holder.rightOneText.setVisibility(View.GONE);
        }

        // All three badges start hidden on each bind and are shown below only for answers that
        // carry the matching flag.
        holder.bestAnswerIcon.setVisibility(View.GONE);
        holder.officialIcon.setVisibility(View.GONE);
        holder.publishIcon.setVisibility(View.GONE);
        // Bit 2 of topic_status switches the row to answer wording. Example: status 3 gives 3 & 2
        // = 2.
        if ((topicInfo.topic_status & 2) == 2) {
            holder.rightText.setText("回答");
            int forumId = topicInfo.type == null ? 0 : NumberUtils.parseInt(topicInfo.type);
            // Nonzero only when bit 256 of the topic type is set; a null type counts as 0.
            final int forumType = forumId & 256;
            // The adopt label needs four things: that bit, no good answer chosen yet,
            // currentUserId equal to the logged-in uid, and a reply written by someone else.
            if (forumType > 0 && topicInfo.good_answer == 0 &&
                    currentUserId != null && currentUserId.equals(UserHelper.getUid(activity))
                    && !currentUserId.equals(item.uid)) {
                int goodNum = NumberUtils.parseInt(item.admires);
                // Example: admires "5" gives "5 采纳", and admires "0" gives "采纳".
                holder.rightOneText.setText(String.format("%s采纳", goodNum == 0 ? "" : goodNum + " "));
            } else {
                holder.rightOneText.setText(String.format("有用(%s)", item.admires));
            }

            if (forumType > 0) {
                //精华图标
                if (item.good_answer == 1) {
                    holder.bestAnswerIcon.setVisibility(View.VISIBLE);
                }
                //认证图标
                if (item.official_answer == 1) {
                    holder.officialIcon.setVisibility(View.VISIBLE);
                }
                //公开图标
                if (item.public_answer == 1) {
                    holder.publishIcon.setVisibility(View.VISIBLE);
                }
                // If any of the three badges is shown, the author's level view is hidden.
                if (item.good_answer == 1 || item.official_answer == 1 ||
                        item.public_answer == 1) {
                    holder.userInfo.levelView.setVisibility(View.GONE);
                }
            }
        } else {
            holder.rightText.setText("回复");
            holder.rightOneText.setText(item.admires);
        }

        // Called after all the defaults above, so the listener can change anything they set.
        if (actionListener != null) {
            actionListener.onBindExtra(item, holder);
        }
        // Returns false, so the long press is not reported as consumed.
        holder.itemView.setOnLongClickListener( v -> {
            if (longClickListener != null) {
                longClickListener.onLongClick(item);
            }
            return false;
        });
    }

    public Map<String, ClInfoUserInfo> getUserInfoMap() {
        return userInfoMap;
    }

    private void bindImages(List<ImageModel> images, RecyclerView recyclerView, Context context) {
        if (images == null || images.size() == 0) {
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * A null reply is ignored; a pid already present is overwritten.
     */
    public void putReply(String replyId, ReplyToMeModel reply) {
        if (reply != null) {
            this.replyMap.put(replyId, reply);
        }
    }

    public ReplyToMeModel getReply(String replyId) {
        // This guard means a reply without a quote_pid gets no quote.
        if (replyId == null) {
            return null;
        }
        return replyMap.get(replyId);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Compared with the logged-in uid when deciding whether to show the adopt label.
     */
    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public void setTopicInfo(ReplyEvent topicInfo) {
        this.topicInfo = topicInfo;
    }

    public void setLongClickListener(LongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * Empties both caches in place, so a map already handed out by getUserInfoMap stays the same
     * object, now empty.
     */
    public void clearCache() {
        if (userInfoMap != null) {
            userInfoMap.clear();
        }
        if (replyMap != null) {
            replyMap.clear();
        }
    }

    public void setActionListener(ReplyActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void bindVoice(Media media, ForumVoiceView voiceView) {
        // Passes the width computed at construction to voiceManager along with the clip and its
        // view.
        voiceManager.bind(contentWidth, media, voiceView);
    }

    /**
     * 回复点击事件
     */
    public static class ReplyActionListener {
        public void onAdmireClick(View view, ReplyToMeModel replyToMeModel) {
            throw null;
        }

        public void onManageClick(View v, ReplyToMeModel replyToMeModel, ClInfoUserInfo targetUser) {
            throw null;
        }

        public void onDeleteClick(View v, ReplyToMeModel replyToMeModel, ClInfoUserInfo targetUser) {
            throw null;
        }

        public void onBindExtra(ReplyToMeModel replyToMeModel, ReplyHolder holder) {
            throw null;
        }

        public void onReplyClick(View view, ReplyToMeModel item) {
            throw null;
        }
    }

    public static class LongClickListener {
        public void onLongClick(ReplyToMeModel replyToMeModel) {
            throw null;
        }
    }

    /**
     * Finds every child view once at creation; each bind then changes only the text, visibility
     * and listeners on these references.
     */
    public static class ReplyHolder extends BaseHolder {

        public final View bottomLine;
        public final View mainView;
        public final PersonHeadImageView avatar;
        public final TopicUserView userInfo;
        public final View replyOtherLayout;
        public final RichTextView replyOther;
        public final RecyclerView imageList;
        public final TextView rightText;
        public final TextView leftText;
        public final TextView leftTwoText;
        public final TextView rightZeroText;
        public final TextView rightOneText;
        public final TextView topTag;
        public final RichTextView content;
        public final ForumVoiceView myVoice;
        public final ForumVoiceView otherVoice;
        public final TextView leftOneText;

        public final View bestAnswerIcon;
        public final View officialIcon;
        public final View publishIcon;


        ReplyHolder(View itemView) {
            super(itemView);
            topTag = itemView.findViewById(R.id.top_tag_img);
            mainView = itemView.findViewById(R.id.mainView);
            avatar = itemView.findViewById(R.id.uimg);
            userInfo = itemView.findViewById(R.id.user_info);
            replyOtherLayout = itemView.findViewById(R.id.reply_other_layout);
            replyOther = itemView.findViewById(R.id.reply_other);
            content = itemView.findViewById(R.id.my_content);
            imageList = itemView.findViewById(R.id.my_img_view);
            // Images in the row's nested list are stacked vertically.
            imageList.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.VERTICAL, false));

            rightText = itemView.findViewById(R.id.right_tv);
            leftOneText = itemView.findViewById(R.id.left_one_tv);
            leftText = itemView.findViewById(R.id.left_tv);
            leftTwoText = itemView.findViewById(R.id.left_two_tv);
            rightZeroText = itemView.findViewById(R.id.right_zero_tv);
            rightOneText = itemView.findViewById(R.id.right_one_tv);
            myVoice = (ForumVoiceView)itemView.findViewById(R.id.my_voice_view);
            otherVoice = (ForumVoiceView)itemView.findViewById(R.id.other_voice_view);

            bestAnswerIcon = itemView.findViewById(R.id.best_answer_iv);
            officialIcon = itemView.findViewById(R.id.official_answer_iv);
            publishIcon = itemView.findViewById(R.id.publish_answer_iv);

            bottomLine = itemView.findViewById(R.id.bottom_line);
        }
    }
}
