/*
 * Binds mention messages from a list into RecyclerView rows, with FooterAdapter adding an optional
 * footer after them. Each row shows the sender, the message text, a friendly time and a quoted
 * snippet chosen by the message type. Tapping the row or its detail button reads the model back
 * from the view's tag and opens either the topic (types 1–3) or the quoted reply (types 4–5)
 * through CommunityCourier.
 */
package cn.branonex.dratetia.ui.message.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.courier.CommunityCourier;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.message.AtMeModel;
import cn.branonex.dratetia.ui.forum.util.ForumImageHelper;
import cn.branonex.dratetia.ui.forum.util.TextFormatUtils;
import cn.branonex.dratetia.ui.forum.widget.text.PostTagHelper;
import cn.branonex.dratetia.ui.profile.PersonCenterActivity;
import cn.branonex.dratetia.utils.DateUtils;
import cn.branonex.dratetia.widget.PersonHeadImageView;

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.libraries.clui.text.RichTextView;
import cn.branonex.dratetia.model.main.BaseTopicModel;
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel;

import java.util.List;

public class AtMeAdapter extends FooterAdapter {

    /**
     * Held by reference, not copied: changes the caller makes to this list appear on the next
     * count or bind, and this class calls no notify method itself.
     */
    private List<AtMeModel> models;
    private Context context;

    public AtMeAdapter(List<AtMeModel> models, Context context) {
        this.models = models;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root's layout attributes are not resolved against
        // the RecyclerView; the parent and viewType arguments go unused.
        View view = View.inflate(context, R.layout.item_at_me, null);
        return new AtMeViewHolder(view);
    }

    @Override
    public int getContentCount() {
        // Counts content rows only; FooterAdapter adds one more when a footer is attached.
        return models.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Footer holders fall through untouched. Because the footer is always the last row, a
        // content position maps straight to the same index in models.
        if (viewHolder instanceof AtMeViewHolder) {
            AtMeViewHolder holder = (AtMeViewHolder) viewHolder;

            AtMeModel model = models.get(position);
            UserInfo atMeModelUser = model.getUser();

            // When the user is null these views are cleared, so a reused holder does not keep
            // the values from its previous row.
            if (atMeModelUser != null) {
                holder.avatar.setVisibility(View.VISIBLE);
                // The second argument is true only when auth equals 1; the same test decides
                // whether the auth icon is shown below.
                holder.avatar.loadAvatar(atMeModelUser.getAvatar(), atMeModelUser.getAuth() == 1);
                holder.nameText.setText(atMeModelUser.getBeizName());
                // A level of 5 shows as "· 5级".
                holder.levelText.setText("· " + atMeModelUser.getLevel() + "级");

                // This drawable is fetched only for its intrinsic height, which is passed to
                // loadImageWithRatio to size the auth icon.
                Drawable drawable = context.getResources().getDrawable(R.drawable.woman_icon);
                ForumImageHelper.loadImageWithRatio(holder.authIcon, atMeModelUser.getAuth() == 1, atMeModelUser.getSmall_logo(), drawable.getIntrinsicHeight(), null);

                //个人主页
                holder.avatar.setOnClickListener(view -> PersonCenterActivity.launch(context, atMeModelUser.getUid()));
            } else {
                holder.avatar.setVisibility(View.INVISIBLE);
                holder.avatar.setOnClickListener(null);
                holder.nameText.setText("");
                holder.levelText.setText("");
                holder.authIcon.setImageDrawable(null);
            }

            holder.contentText.setText(TextFormatUtils.formatContent(model.getContent()));
            holder.timeText.setText(DateUtils.friendlyTime(Long.valueOf(model.getCtime())));

            int modelType = model.getType();

            // These resets run on every bind so a recycled holder starts from the same state;
            // quoteLabel and tagLabel are hidden here and never shown again by this adapter.
            holder.container.setVisibility(View.VISIBLE);
            holder.detailButton.setText("查看详情");

            holder.quoteLabel.setVisibility(View.GONE);
            holder.tagLabel.setVisibility(View.GONE);
            holder.topicText.setVisibility(View.VISIBLE);
            holder.topicText.setText("");

            // Types 1–3 quote the topic and types 4–5 quote the reply. Any other type leaves
            // topicText empty.
            switch (modelType) {
                case 1:
                case 2:
                case 3:
                    ForumTopicModel topic = model.getTopic();

                    if (topic != null) {
                        holder.topicText.setText(TextFormatUtils.formatContent(topic.getContent()));
                        // Tag flags are built from the topic type as a string and its good_answer
                        // field, and are applied to topicText only.
                        PostTagHelper.applyTagFlags(holder.topicText,
                                String.valueOf(topic.getType()),
                                topic.good_answer);
                    }
                    break;
                case 4:
                case 5:
                    ReplyToMeModel post = model.getPost();

                    if (post != null) {
                        // Only the reply content is shown, with no tag flags applied in this
                        // branch.
                        holder.topicText.setText(TextFormatUtils.formatContent(post.content));
                    }
                    break;
            }

            // Both click targets carry the model in their tag, and the listeners below read it
            // from the clicked view.
            holder.detailButton.setTag(model);
            holder.container.setTag(model);

            // Row tap: types 1–3 open the topic by tid, types 4–5 open the reply thread; a null
            // topic or post, or any other type, does nothing.
            holder.container.setOnClickListener(view -> {

                AtMeModel model12 = (AtMeModel) view.getTag();
                int modelType1 = model12.getType();

                ForumTopicModel topic1 = model12.getTopic();
                ReplyToMeModel post1 = model12.getPost();
                if (modelType1 == 1 || modelType1 == 2 || modelType1 == 3) {
                    if (topic1 != null) {
                        CommunityCourier.openSingleForumInForum(context, topic1.getTid(), null);
                    }
                }
                if (modelType1 == 4 || modelType1 == 5) {
                    if (post1 != null) {
                        String fromPid1;
                        // When quote_pid equals "0" the reply's own pid is the target, otherwise
                        // quote_pid is; e.g. pid "88" with quote_pid "0" opens at 88, while
                        // quote_pid "42" opens at 42. A null quote_pid is not equal to "0", so
                        // null is passed on.
                        if (TextUtils.equals(post1.quote_pid, "0")) {
                            fromPid1 = post1.pid;
                        } else {
                            fromPid1 = post1.quote_pid;
                        }
                        CommunityCourier.openSingleForumQuote(context, post1.tid, fromPid1);
                    }
                }

            });


            // Same routing as the row tap, so the detail button and the container open the same
            // screen for the same model.
            holder.detailButton.setOnClickListener(view -> {

                AtMeModel model1 = (AtMeModel) view.getTag();
                int modelType1 = model1.getType();
                ForumTopicModel topic1 = model1.getTopic();
                ReplyToMeModel post1 = model1.getPost();
                if (modelType1 == 1 || modelType1 == 2 || modelType1 == 3) {
                    if (topic1 != null) {
                        CommunityCourier.openSingleForumInForum(context, topic1.getTid(), null);
                    }
                }
                if (modelType1 == 4 || modelType1 == 5) {
                    if (post1 != null) {
                        String fromPid;
                        if (TextUtils.equals(post1.quote_pid, "0")) {
                            fromPid = post1.pid;
                        } else {
                            fromPid = post1.quote_pid;
                        }
                        CommunityCourier.openSingleForumQuote(context, post1.tid, fromPid);
                    }
                }
            });

        }
    }

    @Override
    public int getContentItemType(int i) {
        // Every content row reports type 1, which keeps it clear of type 0 that FooterAdapter
        // reserves for the footer; createContentViewHolder therefore never needs to check
        // viewType.
        return 1;
    }


    //================================
    //
    //        ViewHolder
    //
    //================================
    static class AtMeViewHolder extends RecyclerView.ViewHolder {

        /**
         * container is the tap target for the whole row, and detailButton is a TextView used as a
         * button.
         */
        public View container;
        public PersonHeadImageView avatar;
        public TextView levelText, nameText, contentText;
        public ImageView authIcon;
        public RichTextView topicText;
        public TextView timeText, detailButton, quoteLabel, tagLabel;

        /**
         * Views are looked up once per holder here, so each bind only sets values instead of
         * repeating findViewById.
         */
        public AtMeViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.container);
            avatar = (PersonHeadImageView) itemView.findViewById(R.id.message_list_item_avatar);
            levelText = (TextView) itemView.findViewById(R.id.message_list_item_level);
            nameText = (TextView) itemView.findViewById(R.id.message_list_item_name);
            contentText = (TextView) itemView.findViewById(R.id.message_list_item_content);
            authIcon = (ImageView) itemView.findViewById(R.id.message_list_item_auth_icon);
            topicText = (RichTextView) itemView.findViewById(R.id.message_list_item_quote_text);
            timeText = (TextView) itemView.findViewById(R.id.message_list_item_time);
            detailButton = (TextView) itemView.findViewById(R.id.at_me_detail_button);
            quoteLabel = (TextView) itemView.findViewById(R.id.at_me_quote_label);
            tagLabel = (TextView) itemView.findViewById(R.id.at_me_tag_label);
        }
    }
}
