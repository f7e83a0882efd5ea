/*
 * Provides rows for notifications that someone liked one of my topics. Callers merge user and
 * topic lookups into two maps through addUserInfos and addTopics, and must do so before the
 * matching rows bind. bindViewHolder reads the topic fields without a null check. Each row shows
 * the liker, the topic title or content, the time and the forum name. A tap opens the topic,
 * unless its type flags mark it deleted.
 */
package cn.branonex.dratetia.ui.message.adapter.ad;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.branonex.dratetia.courier.CommunityCourier;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.message.AdmireMeMsgModel;
import cn.branonex.dratetia.ui.forum.widget.TopicUserView;
import cn.branonex.dratetia.ui.profile.PersonCenterActivity;
import cn.branonex.dratetia.utils.DateHelper;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.widget.PersonHeadImageView;

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import cn.branonex.common.annotation.ResourceId;
import com.dratetia.libraries.clui.multitype.ItemProvider;
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder;
import com.dratetia.libraries.clui.text.RichTextView;
import cn.branonex.dratetia.R;

import java.util.HashMap;

public class AdmireMeMsgAdapter extends ItemProvider<AdmireMeMsgModel, AdmireMeMsgAdapter.AdmireMeViewHolder> {

    /**
     * Accumulates across addUserInfos calls; putAll overwrites an entry that has the same uid key,
     * and nothing is ever removed.
     */
    private HashMap<String, UserInfo> userInfoMap = new HashMap<>();

    /**
     * Keyed by topic id as returned by getTid(); every bound model's tid must already be present,
     * because the looked-up topic is used without a null check.
     */
    private HashMap<String, ForumTopicModel> topicMap = new HashMap<>();

    /**
     * A null argument is ignored; otherwise the entries are merged into what is already held.
     */
    public void addUserInfos(@Nullable HashMap<String, UserInfo> infos) {
        if (infos != null) {
            userInfoMap.putAll(infos);
        }
    }

    public void addTopics(@Nullable HashMap<String, ForumTopicModel> topics) {


        if (topics != null) {
            topicMap.putAll(topics);
        }
    }

    @NonNull
    @Override
    protected AdmireMeViewHolder createViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.item_admire_msg, viewGroup, false);
        return new AdmireMeViewHolder(view);
    }

    @Override
    protected void bindViewHolder(@NonNull AdmireMeViewHolder holder, @NonNull final AdmireMeMsgModel admireMe) {
        // When info is null, setUser(null) runs, and the avatar is hidden with its click handler
        // cleared.
        final UserInfo info = userInfoMap.get(admireMe.getAdmire_uid());
        final ForumTopicModel topic = topicMap.get(admireMe.getTid());

        holder.userView.setUser(info);
        if (info != null) {
            holder.avatarView.setVisibility(View.VISIBLE);
            holder.avatarView.loadAvatar(info.getAvatar(), info.getAuth() == 1);
            holder.avatarView.setOnClickListener(view -> PersonCenterActivity.launch(holder.itemView.getContext(), info.getUid()));
        } else {
            holder.avatarView.setVisibility(View.INVISIBLE);
            holder.avatarView.setOnClickListener(null);
        }
        // Falls back to the content when the title is null or empty: a title of "" with content
        // "abc" shows "abc".
        if (TextUtils.isEmpty(topic.getTitle())) {
            holder.titleView.setText(topic.getContent());
        } else {
            holder.titleView.setText(topic.getTitle());
        }

        // ctime is a decimal string parsed with Long.parseLong, so a null or non-numeric value
        // throws NumberFormatException during binding.
        holder.timeView.setText(DateHelper.formatTimestamp(Long.parseLong(admireMe.getCtime()), "MM-dd HH:mm"));
        holder.forumNameView.setText(topic.forum_name == null ? "" : topic.forum_name);
        holder.container.setOnClickListener(view -> {
            // Tests a single bit of the topic type: type 6 (binary 110) has bit 4 set and only
            // shows the deleted toast, while type 3 opens the topic.
            if ((topic.getType() & 4) == 4) {
                ToastUtils.showShortToast(view.getContext(), "该话题已被删除");
            } else {
                CommunityCourier.openSingleForum(holder.itemView.getContext(), admireMe.getTid());
            }
        });
        holder.actionView.setText("赞了我的话题:");
    }

    static class AdmireMeViewHolder extends BaseHolder {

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
        @ResourceId(R.id.left_tv)
        public TextView forumNameView;

        AdmireMeViewHolder(View itemView) {
            super(itemView);
            // Hidden once when the holder is created; binding never touches the divider, so it
            // stays hidden for the holder's whole life.
            divider.setVisibility(View.GONE);
        }
    }
}
