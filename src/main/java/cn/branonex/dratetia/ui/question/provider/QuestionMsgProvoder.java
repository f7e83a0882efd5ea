/*
 * Binds one question-notification row. The row shows the sender's avatar, nickname and small logo,
 * the intro text, the time, and an action area that depends on the message type; both the action
 * area and its label open the question thread by its tid. Sender details come from a map the owner
 * fills through addUsers before rows are bound. The map is keyed by uid and looked up with the
 * message's t_uid. The message type picks the action label and decides whether gold or the topic
 * content is shown.
 */
package cn.branonex.dratetia.ui.question.provider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.utils.DateFormatUtils;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.courier.CommunityCourier;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.message.QuestionMessageModel;
import cn.branonex.dratetia.ui.forum.util.ForumImageHelper;
import cn.branonex.dratetia.ui.forum.util.TextFormatUtils;
import cn.branonex.dratetia.ui.forum.widget.text.PostTagHelper;
import cn.branonex.dratetia.ui.profile.PersonCenterActivity;
import cn.branonex.dratetia.widget.PersonHeadImageView;

import com.dratetia.libraries.clui.multitype.ItemProvider;
import com.dratetia.libraries.clui.text.RichTextView;

import java.util.HashMap;
import java.util.Map;

public class QuestionMsgProvoder extends ItemProvider<QuestionMessageModel, QuestionMsgProvoder.ViewHolder> {

    /**
     * Grows across calls to addUsers and is not cleared here. A later entry for the same uid
     * replaces the earlier one.
     */
    private Map<String, UserInfo> userInfoMap;

    public QuestionMsgProvoder() {
        this.userInfoMap = new HashMap<>();
    }

    /**
     * Null is ignored; otherwise the entries are merged in.
     */
    public void addUsers(Map<String, UserInfo> users) {
        if (users != null) {
            this.userInfoMap.putAll(users);
        }
    }

    @NonNull
    @Override
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup root) {
        View view = inflater.inflate(R.layout.vw_question_msg_single_item, root, false);
        return new ViewHolder(view);
    }


    @Override
    protected void bindViewHolder(@NonNull ViewHolder holder, @NonNull QuestionMessageModel message) {

        // When the map has no entry, the avatar, nickname, logo and avatar click are left
        // untouched for this bind.
        UserInfo userInfo = userInfoMap.get(message.getT_uid());
        Context context = holder.itemView.getContext();

        // Auth equal to 1 is passed as the flag to both the avatar loader and the small-logo
        // helper.
        if (userInfo != null) {
            holder.avatar.loadAvatar(userInfo.getAvatar(),
                    (userInfo.getAuth() == 1));
            holder.nickname.setText(userInfo.getBeizName());

            // Only the drawable's intrinsic height is used, as the height handed to the logo
            // helper.
            Drawable drawable = context.getResources().getDrawable(R.drawable.clauth_ic_auth);
            ForumImageHelper.loadImageWithRatio(holder.smallLogo,
                    userInfo.getAuth() == 1,
                    userInfo.getSmall_logo(),
                    drawable.getIntrinsicHeight(),
                    null);

            holder.avatar.setOnClickListener(view -> PersonCenterActivity.launch(context, userInfo.getUid()));
        }

        holder.intro.setText(TextFormatUtils.formatContent(message.getIntro()));
        // The ctime string goes through parseTime and is boxed into a Long before it is formatted.
        holder.timeText.setText(DateFormatUtils.formatTime(Long.valueOf(TextFormatUtils.parseTime(message.getCtime()))));


        int type = TextFormatUtils.parseType(message.getType());

        // Reset to visible first, because a recycled row may have been hidden by the unknown-type
        // branch on an earlier bind.
        holder.container.setVisibility(View.VISIBLE);
        // Types 1, 3 and 4 show the topic content and hide the gold, and differ only in the label.
        // Type 2 hides the content and shows "+" followed by the gold amount, e.g. gold 20 gives
        // "+20". Any other type hides the whole container.
        if (type == 1) {
            holder.actionText.setText("帮TA解答");
            holder.goldText.setVisibility(View.GONE);
            holder.goldIcon.setVisibility(View.GONE);
            holder.topicContent.setVisibility(View.VISIBLE);
            holder.topicContent.setText(TextFormatUtils.formatContent((message.getTopic_content())));
        } else if (type == 2) {
            holder.actionText.setText("查看原问题");
            holder.goldText.setVisibility(View.VISIBLE);
            holder.goldIcon.setVisibility(View.VISIBLE);

            holder.goldText.setText("+" + message.getGold());
            holder.topicContent.setVisibility(View.GONE);
        } else if (type == 3) {
            holder.actionText.setText("去采纳答案");
            holder.goldText.setVisibility(View.GONE);
            holder.goldIcon.setVisibility(View.GONE);
            holder.topicContent.setVisibility(View.VISIBLE);
            holder.topicContent.setText(TextFormatUtils.formatContent(message.getTopic_content()));
        } else if (type == 4) {
            holder.actionText.setText("查看");
            holder.goldText.setVisibility(View.GONE);
            holder.goldIcon.setVisibility(View.GONE);
            holder.topicContent.setVisibility(View.VISIBLE);
            holder.topicContent.setText(TextFormatUtils.formatContent(message.getTopic_content()));
        } else {
            holder.container.setVisibility(View.GONE);
        }

        // Applied for every type, including when topicContent is hidden.
        PostTagHelper.applyResolved(holder.topicContent, message.getResolved());

        // The container and the action label both open the same thread by tid, with null as the
        // extra argument.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommunityCourier.openSingleForumInForum(context, message.getTid(), null);

            }
        });

        holder.actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommunityCourier.openSingleForumInForum(context, message.getTid(), null);
            }
        });
    }


    /**
     * Caches the row's views, looked up once when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout container;
        private final PersonHeadImageView avatar;
        private final RichTextView nickname;
        private final RichTextView intro;
        private final ImageView smallLogo;
        private final RichTextView topicContent;
        private final TextView timeText;
        private final TextView actionText;
        private final TextView goldText;
        private final TextView goldIcon;

        public ViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.vw_question_msg_single_item_container);
            avatar = itemView.findViewById(R.id.vw_question_msg_single_item_user_avatar);
            nickname = itemView.findViewById(R.id.vw_question_msg_single_item_nickname);
            intro = itemView.findViewById(R.id.vw_question_msg_single_item_intro);
            smallLogo = itemView.findViewById(R.id.vw_question_msg_single_small_log);

            topicContent = itemView.findViewById(R.id.vw_question_msg_single_item_content);
            timeText = itemView.findViewById(R.id.vw_question_msg_single_item_time);
            actionText = itemView.findViewById(R.id.vw_question_msg_single_item_action);
            goldText = itemView.findViewById(R.id.vw_question_msg_single_item_gold);
            goldIcon = itemView.findViewById(R.id.vw_question_msg_single_item_gold_icon);
        }
    }

}
