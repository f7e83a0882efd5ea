/*
 * Abstract provider for rows about someone liking one of my replies. Subclasses supply the three
 * find methods, which resolve the liker, the reply and its topic by id on every bind. A tap first
 * checks the reply's type flags, then the topic's. It either shows a deleted toast, opens the
 * topic detail, or opens the forum thread at the quoted post.
 */
package cn.branonex.dratetia.ui.message.adapter.ad;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.branonex.dratetia.courier.CommunityCourier;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.message.AdmireMePostModel;
import cn.branonex.dratetia.model.message.AdmirePostModel;
import cn.branonex.dratetia.model.message.AdmirePostMsgModel;
import cn.branonex.dratetia.ui.forum.util.TextFormatUtils;
import cn.branonex.dratetia.ui.forum.widget.TopicUserView;
import cn.branonex.dratetia.ui.profile.PersonCenterActivity;
import cn.branonex.dratetia.utils.DateHelper;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.widget.PersonHeadImageView;

import com.dratetia.libraries.clcommunity.utils.CommunityRouter;
import cn.branonex.common.annotation.ResourceId;
import com.dratetia.libraries.clui.multitype.ItemProvider;
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder;
import com.dratetia.libraries.clui.text.RichTextView;
import cn.branonex.dratetia.R;

public abstract class AdmirePostAdapter2 extends ItemProvider<AdmireMePostModel, AdmirePostAdapter2.AdmirePostViewHolder> {

    @NonNull
    @Override
    protected AdmirePostViewHolder createViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.item_admire_msg, viewGroup, false);
        return new AdmirePostViewHolder(view);
    }

    @Override
    protected void bindViewHolder(@NonNull AdmirePostViewHolder holder, @NonNull final AdmireMePostModel admireMe) {
        // Any of the three lookups may return null. A null user hides the avatar, and a null post
        // blanks the title and makes a tap do nothing.
        final UserInfo user = findUser(admireMe.getUid());
        final AdmirePostModel post = findPost(admireMe.getPid());
        final AdmirePostMsgModel.AdmirePostMsgTopicModel topic = findTopic(admireMe.getTid());

        holder.userView.setUser(user);
        holder.avatarView.setVisibility(user != null ? View.VISIBLE : View.INVISIBLE);
        // The listener is cleared before it is conditionally set again, so a recycled holder never
        // keeps the previous row's user handler.
        holder.avatarView.setOnClickListener(null);
        if (user != null) {
            holder.avatarView.loadAvatar(user.getAvatar(), user.getAuth() == 1);
            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersonCenterActivity.launch(view.getContext(), user.getUid());
                }
            });
        }
        holder.timeView.setText(DateHelper.formatTimestamp(Long.parseLong(admireMe.getCtime()), "MM-dd HH:mm"));

        holder.actionView.setText("赞了我的回复:");

        if (post == null || TextUtils.isEmpty(post.content)) {
            holder.titleView.setText("");
        } else {
            holder.titleView.setText(post.content);
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (post == null) return;
                // post.type is parsed with Integer.parseInt, so a non-numeric value throws here.
                // "3" gives 3 & 1 = 1 and shows the reply-deleted toast, while "2" gives 0 and
                // goes on to the topic checks.
                if ((Integer.parseInt(post.type) & 1) == 1) {
                    ToastUtils.showShortToast(view.getContext(), "该回复已被删除");
                } else {
                    int tpost_type = 0;
                    // Catching Throwable also covers a null topic, whose field access throws. In
                    // that case tpost_type stays 0, and a missing topic leads to
                    // openSingleForumQuote.
                    try {
                        tpost_type = TextFormatUtils.toInt(topic.type);
                    } catch (Throwable e) {
                        // 解析失败按 0 处理
                    }

                    // 删除的帖子的type里有4
                    if ((tpost_type & 4) == 4) {
                        ToastUtils.showShortToast(view.getContext(), "该话题已被删除");
                        return;
                    }

                    // The deleted check above runs first, so type 1028 (1024 + 4) stops at the
                    // toast. Type 1024 alone opens the topic detail with an empty first argument.
                    if ((tpost_type & 1024) == 1024) {
                        CommunityRouter.openTopicDetail(view.getContext(), "", post.tid);
                    } else {
                        // 点击回到当前评论
                        String quotePid = post.quote_pid;
                        // Only the exact string "0" is replaced by the reply's own pid. Any other
                        // quote_pid, including null, is passed through unchanged.
                        if (TextUtils.equals(quotePid, "0")) {
                            quotePid = post.pid;
                        }
                        CommunityCourier.openSingleForumQuote(view.getContext(),
                                post.tid, quotePid);
                    }
                }
            }
        });
    }

    /**
     * Called once per bind with the model's uid; returning null is handled by hiding the avatar.
     */
    public abstract UserInfo findUser(String uid);


    /**
     * Returning null blanks the title and turns the row's tap into a no-op.
     */
    public abstract AdmirePostModel findPost(String pid);


    /**
     * Returning null, or a topic whose type cannot be converted, is treated as topic type 0.
     */
    public abstract AdmirePostMsgModel.AdmirePostMsgTopicModel findTopic(String tid);

    static class AdmirePostViewHolder extends BaseHolder {

        @ResourceId(R.id.topic_item_bg)
        public View container;
        @ResourceId(R.id.admire_divider)
        View divider;
        @ResourceId(R.id.uimg)
        public PersonHeadImageView avatarView;
        @ResourceId(R.id.user_info)
        public TopicUserView userView;
        @ResourceId(R.id.desc)
        public TextView actionView;
        @ResourceId(R.id.title)
        public RichTextView titleView;
        @ResourceId(R.id.left_one_tv)
        public TextView timeView;

        public AdmirePostViewHolder(@NonNull View itemView) {
            super(itemView);
            // Hidden once at creation; binding never shows the divider again.
            divider.setVisibility(View.GONE);
        }
    }
}
