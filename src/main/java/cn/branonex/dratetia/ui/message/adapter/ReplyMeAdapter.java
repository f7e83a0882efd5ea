/*
 * Binds the list of replies addressed to the current user and handles the reply and open actions
 * on each row. User and forum details arrive separately through putUsers and putForums and are
 * looked up by uid and forum id during binding. Each row shows the sender, the quoted post or
 * topic being answered, the reply's text, pictures and voice clip, its time and its forum. The
 * reply button starts the reply dialog from the owning fragment, and a tap on the row opens the
 * topic at the relevant post. Bits of the topic's status and type decide whether a topic is a car
 * card, locked or deleted.
 */
package cn.branonex.dratetia.ui.message.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.courier.CommunityCourier;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.forum.ForumModel;
import cn.branonex.dratetia.model.message.ReplyMeMsgModel;
import cn.branonex.dratetia.ui.forum.util.MapJsonParser;
import cn.branonex.dratetia.ui.forum.voice.ForumVoiceView;
import cn.branonex.dratetia.ui.forum.widget.ShowGridImgView;
import cn.branonex.dratetia.ui.forum.widget.TopicUserView;
import cn.branonex.dratetia.ui.login.LoginGuard;
import cn.branonex.dratetia.ui.message.FragmentReplyMe;
import cn.branonex.dratetia.ui.profile.PersonCenterActivity;
import cn.branonex.dratetia.utils.DateUtils;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.widget.PersonHeadImageView;
import cn.branonex.common.annotation.Layout;
import cn.branonex.common.annotation.ResourceId;

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.libraries.clui.text.RichTextView;
import com.dratetia.support.clchelunhelper.model.forum.ImageModel;
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel;
import com.dratetia.support.clchelunhelper.reply.SendTopicDialogActivity;
import com.dratetia.support.clchelunhelper.voice.VoiceManager;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.branonex.libries.send.model.Media;

import cn.branonex.dratetia.utils.HolderAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReplyMeAdapter extends HolderAdapter<ReplyMeMsgModel, ReplyMeAdapter.ReplyMeViewHolder> {

    /**
     * Merged by putUsers; a later map replaces entries with the same uid.
     */
    private HashMap<String, UserInfo> userMap = new HashMap<>();
    /**
     * Merged by putForums and keyed by forum id.
     */
    private HashMap<String, ForumModel> forumMap = new HashMap<>();
    /**
     * The fragment that hosts the list. It supplies the activity for resources and toasts and is
     * the launcher passed to the reply dialog.
     */
    private FragmentReplyMe replyFragment;
    /**
     * Width in pixels given to the image grid and to every voice view.
     */
    private int contentWidth;
    private String forumName;

    /**
     * Uses the fragment's activity as context, so the fragment must be attached when the adapter
     * is built.
     */
    public ReplyMeAdapter(FragmentReplyMe activity) {
        super(activity.getActivity(), ReplyMeViewHolder.class);
        replyFragment = activity;
        initLayout();
    }

    public ReplyMeAdapter(Activity activity, Class<ReplyMeViewHolder> holderClass) {
        super(activity, holderClass);
    }

    private void initLayout() {
        DisplayMetrics metrics = replyFragment.getActivity().getResources().getDisplayMetrics();
        // The content width is the screen width minus 126 dp; on a 1080-pixel screen where 126 dp
        // is 378 px, it is 702 px.
        contentWidth = metrics.widthPixels - DensityUtils.dip2px(126.0F);
        DensityUtils.dip2px(80.0F);
    }

    public void putUsers(HashMap<String, UserInfo> map) {
        userMap.putAll(map);
    }

    public void putForums(HashMap<String, ForumModel> map) {
        forumMap.putAll(map);
    }

    @Override
    public void bindView(int position, View v, ViewGroup parent, ReplyMeMsgModel data, ReplyMeViewHolder holder) {
        final ReplyToMeModel replyModel = data.getPost();
        ForumTopicModel topic = data.getTopic();
        // Null when the sender's uid is not in userMap. The avatar then shows the placeholder, and
        // tapping it does nothing.
        final UserInfo user = userMap.get(replyModel.uid);

        holder.userView.setUser(user);

        if (holder.quoteVoice != null) {
            // The voice view is tagged with the row position as a string, giving each row's clip
            // its own id.
            holder.quoteVoice.setViewId(String.valueOf(position));
        }

        // A null user gives a null URL and no auth mark; auth 1 turns the mark on.
        holder.avatarView.loadAvatar(user != null ? user.getAvatar() : null, user != null && user.getAuth() == 1);
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user != null) {
                    PersonCenterActivity.launch(getContext(), user.getUid());
                }
            }
        });

        // Cleared first so that a reused row shows nothing when neither a quote nor a topic
        // applies.
        holder.quoteText.setText("");
        // The quoted post takes priority: its text, or "[图片]" when its image count is above zero,
        // plus its voice clip. Without a quote, the row shows the topic's title, or its content
        // when the title is empty, with the topic's voice clip.
        if (data.getQuote() != null) {
            if (!TextUtils.isEmpty(data.getQuote().content)) {
                holder.quoteText.setText("回复我的：" + data.getQuote().content);
            } else if (Integer.parseInt(data.getQuote().imgs) > 0) {
                holder.quoteText.setText("回复我的：[图片]");
            }
            playVoice(data.getQuote().media, holder.quoteVoice);
        } else if (topic != null) {
            String content = topic.getTitle();
            if (TextUtils.isEmpty(content)) {
                content = topic.getContent();
            }
            holder.quoteText.setText("回复我的：" + content);
            playVoice(topic.media, holder.quoteVoice);
        }

        bindImages(replyModel.img, data, holder);

        playVoice(replyModel.media, holder.mediaVoice);

        // ctime is a numeric string, parsed to a long before being turned into friendly text.
        holder.timeText.setText(DateUtils.friendlyTime(Long.valueOf(Long.parseLong(data.getCtime()))));

        ForumModel model = null;

        if (topic != null) {
            model = forumMap.get(topic.fid);

            if (model != null){
                forumName = model.getName();
            } else {
                forumName = "";
            }
            // Bit 2 of topic_status labels the button "回答", otherwise "回复". The button is made
            // visible in both cases.
            if ((topic.topic_status & 2) == 2) {
                holder.replyButton.setVisibility(View.VISIBLE);
                holder.replyButton.setText("回答");
            } else {
                holder.replyButton.setVisibility(View.VISIBLE);
                holder.replyButton.setText("回复");
            }
        }

        if (model != null) {
            holder.forumNameText.setText(model.getName());
        } else {
            holder.forumNameText.setText("");
        }

        holder.replyButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_reply_me, 0, 0,
                0);
        holder.replyButton.setCompoundDrawablePadding(DensityUtils.dip2px(2.0F));
        holder.replyButton.setTextColor(replyFragment.getActivity().getResources().getColor(
                R.color.reply_me_button_color));
        holder.replyButton.setOnClickListener(view -> replyToTopic(replyFragment.getActivity(), topic, replyModel, forumName,
                replyModel.pid));

        // Reply type "1" marks a deleted reply and replaces its text. Otherwise @-mentions parsed
        // from at_friend are attached before the text is set, so they apply to it.
        if ("1".equals(replyModel.type)) {
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText("此回复已被删除");
        } else if (!TextUtils.isEmpty(replyModel.content)) {
            holder.contentText.setVisibility(View.VISIBLE);
            Map<String, String> map = MapJsonParser.parseMap(replyModel.at_friend);
            holder.contentText.setAtSpan(map);
            holder.contentText.setText(replyModel.content);
        } else {
            holder.contentText.setVisibility(View.GONE);
        }
        v.setOnClickListener(v1 -> {
            openTopic(data);
        });
    }

    public void replyToTopic(Activity context, ForumTopicModel topic, ReplyToMeModel quote, String
            forumName, String entityId) {
        // Login is checked before anything else. A failed check returns here without this method's
        // own toast.
        if (!LoginGuard.getInstance().checkLogin(getContext())) {
            return;
        }

        if (topic == null || quote == null) {
            ToastUtils.showShortToast(context, "该话题已被删除");
            return;
        }

        // 8: topic is a car info card
        if ((topic.topic_status & 8) == 8) {
            if (TextUtils.isEmpty(topic.auth_id)) {
                ToastUtils.showShortToast(context, "不存在此汽车名片");
            } else {
                // Car card replies put the quoted author's nickname in the input hint, or an empty
                // name when that author is not cached.
                UserInfo user = userMap.get(quote.uid);
                String userName = "";
                if (user != null) {
                    userName = user.getNick();
                }
                SendTopicDialogActivity.Companion.launch(replyFragment, topic.getTid(), topic.auth_id, null, entityId, "回复" + userName,
                                                0, 6, 1000);
            }
        } else {
            int type = topic.getType();
            // On ordinary topics, type bit 0x20 (32) blocks replies as locked and bit 4 blocks
            // them as deleted, checked in that order. Otherwise the hint names the quoted floor,
            // so oid 7 gives "回复7楼".
            if ((type & 0x20) == 32) {
                ToastUtils.showShortToast(context, "该话题已被锁定");
                return;
            } else if ((type & 4) == 4) {
                ToastUtils.showShortToast(context, "该话题已被删除");
                return;
            } else {
                SendTopicDialogActivity.Companion.launch(replyFragment, topic.getTid(), topic.auth_id, null, entityId, "回复" +
                        quote.oid + "楼", 0, 0, 0);
            }
        }
    }


    public void playVoice(Media media, ForumVoiceView forumVoiceView) {
        // Binds the clip to the view through the VoiceManager instance, sized to contentWidth.
        VoiceManager.instance.with(getContext()).bind(contentWidth, media, forumVoiceView);
    }

    private void bindImages(List<ImageModel> images, ReplyMeMsgModel model, ReplyMeViewHolder holder) {
        // Image taps go to a ReplyMeItemClickListener built from this adapter and the row's model.
        holder.imageGrid.setImagesWithListener(images, contentWidth, new ReplyMeItemClickListener(this, model));
    }


    private void openTopic(ReplyMeMsgModel model) {
        // A car card topic without auth_id is reported as missing. A topic with type bit 4 clear
        // opens at a post. A null or deleted topic shows the deleted toast.
        if (model.getTopic() != null && (model.getTopic().topic_status & 8) == 8 && TextUtils
                .isEmpty(model.getTopic().auth_id)) {
            ToastUtils.showShortToast(replyFragment.getActivity(), "此汽车名片不存在");
        } else if (model.getTopic() != null && (model.getTopic().getType() & 4) != 4) {
            String pid = null;
            if (model.getPost() != null) {
                // When quote_pid is "0", the reply's own pid is the target (for example "55");
                // otherwise quote_pid is (for example "12").
                pid = TextUtils.equals(model.getPost().quote_pid, "0")
                        ? model.getPost().pid : model.getPost().quote_pid;
            }
            CommunityCourier.openSingleForumQuote(replyFragment.getActivity(), model.getTid(), pid);
        } else {
            ToastUtils.showShortToast(replyFragment.getActivity(), "该话题已被删除");
        }
    }

    /**
     * Each field is tied to the view id in its annotation, within the layout named on the class.
     */
    @Layout(R.layout.item_message_replyme)
    public static class ReplyMeViewHolder {

        @ResourceId(R.id.item_replyme_avatar)
        public PersonHeadImageView avatarView;

        @ResourceId(R.id.item_replyme_user)
        public TopicUserView userView;

        @ResourceId(R.id.item_replyme_quote_text)
        public TextView quoteText;

        @ResourceId(R.id.item_play_one_voice_quote)
        public ForumVoiceView quoteVoice;

        @ResourceId(R.id.item_replyme_content)
        public RichTextView contentText;

        @ResourceId(R.id.item_replyme_content_img)
        public ShowGridImgView imageGrid;

        @ResourceId(R.id.item_replyme_play_one_voice)
        public ForumVoiceView mediaVoice;

        @ResourceId(R.id.item_replyme_floor)
        public TextView timeText;

        @ResourceId(R.id.item_replyme_forum)
        private TextView forumNameText;

        @ResourceId(R.id.item_replyme_reply_button)
        private TextView replyButton;


    }

}
