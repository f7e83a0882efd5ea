/*
 * Fills forum topic rows for a multi-type list. Each row gets title and content, images or a
 * picture tag, voice, the admire toggle, an adopted answer, and short and long videos. User info
 * and adopted replies arrive separately through addUsers and addReplies and are looked up by uid
 * and pid at bind time, so a row only shows them if they were added before it bound. Taps lead to
 * a login-guarded reply dialog, the topic screen, a profile, or a full-screen player. An admire
 * tap starts an animation, and AdmireAnimationListener flips the local state when it ends while
 * the request or onAdmireChanged runs.
 */
package cn.branonex.dratetia.ui.information.banner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.forum.AdmireModel;
import cn.branonex.dratetia.ui.forum.FullScreenVideoPlayerActivity;
import cn.branonex.dratetia.ui.forum.util.MapJsonParser;
import cn.branonex.dratetia.ui.forum.util.Placeholders;
import cn.branonex.dratetia.ui.forum.util.TextFormatUtils;
import cn.branonex.dratetia.ui.forum.voice.ForumVoiceView;
import cn.branonex.dratetia.ui.forum.widget.ForumVideoView;
import cn.branonex.dratetia.ui.forum.widget.ShowGridImgView;
import cn.branonex.dratetia.ui.forum.widget.TopicUserView;
import cn.branonex.dratetia.ui.forum.widget.text.PostTagHelper;
import cn.branonex.dratetia.ui.login.LoginGuard;
import cn.branonex.dratetia.ui.profile.PersonCenterActivity;
import cn.branonex.dratetia.utils.DateUtils;
import cn.branonex.dratetia.utils.StringUtils;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.utils.prefs.SettingConfigPrefs;
import cn.branonex.dratetia.widget.PersonHeadImageView;
import cn.branonex.dratetia.courier.CommunityCourier;

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import cn.branonex.dratetia.ui.forum.widget.FlowLayout;
import com.dratetia.libraries.clui.multitype.ItemProvider;
import com.dratetia.libraries.clui.tips.dialog.TipDialog;
import com.dratetia.libraries.clui.text.RichTextView;
import com.dratetia.libries.clvideolist.model.TopicVideo;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.clchelunhelper.model.forum.ImageModel;
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel;
import com.dratetia.support.clchelunhelper.reply.SendTopicDialogActivity;
import com.dratetia.support.clchelunhelper.voice.VoiceManager;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clutils.utils.DensityUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicListAdapter extends ItemProvider<ForumTopicModel, TopicListAdapter.TopicViewHolder> {
    /**
     * Package-private so the animation listener and reply callbacks can read it. Several paths
     * cast it to Activity, so it must be one.
     */
    Context context;
    /**
     * Screen width in pixels minus dp2px(10). It is passed to the image grid and to voice binding.
     */
    public int contentWidth;
    public VoiceManager voicePlayer;
    /**
     * Maps uid to UserInfo. addUsers only adds to it, and bind reads it.
     */
    private Map<String, UserInfo> userMap;
    private int screenWidth;
    /**
     * Taken from SettingConfigPrefs.isImageEnabled. When true, rows hide the image grid and only
     * tag the title if the topic has images.
     */
    private boolean compactLayout;
    /**
     * Stays null until the first addReplies call, and findReplyToMe treats null as no match.
     */
    private Map<String, ReplyToMeModel> replyMap;
    private String forumId;
    private TopicItemListener itemListener;
    private TipDialog tipsHelper;

    public TopicListAdapter(Context context) {
        init(context);
    }

    /**
     * Shared by both constructors. It caches the voice manager, the tip dialog, the image setting
     * and the widths used when binding.
     */
    private void init(Context context) {
        this.context = context;
        this.userMap = new HashMap<>();
        voicePlayer = VoiceManager.Companion.getInstance(context);
        tipsHelper = new TipDialog(context);

        compactLayout = SettingConfigPrefs.isImageEnabled(context);

        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        contentWidth = screenWidth - DensityUtils.dp2px(10);

    }

    public TopicListAdapter(Context context, int type) {
        init(context);
    }

    @NonNull
    @Override
    protected TopicViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View itemView = inflater.inflate(R.layout.item_topic_list, parent, false);
        return new TopicViewHolder(itemView);
    }

    @Override
    protected void bindViewHolder(@NonNull TopicViewHolder holder, @NonNull ForumTopicModel model) {
        // The adapter position is reused as the voice view id and as the short video position.
        final int position = holder.getAdapterPosition();
        if (holder.voiceView != null) {
            holder.voiceView.setViewId(String.valueOf(position));
        }
        // Recycled holders keep old state, so these views are reset on every bind before the model
        // decides what shows.
        holder.divider.setVisibility(View.GONE);
        holder.footerView.setVisibility(View.GONE);

        holder.statusText.setVisibility(View.GONE);

        holder.replyCountText.setVisibility(View.GONE);
        holder.replyCountLabel.setVisibility(View.VISIBLE);

        // Only bit value 2 of topic_status is tested. For example status 3 gives 3 & 2 = 2, so the
        // label becomes "N个回答" with no drawable, while status 1 leaves the label as it was.
        if ((model.topic_status & 2) == 2) {
            holder.replyCountLabel.setText(String.format("%s个回答", model.getPosts()));
            holder.replyCountLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // This runs before the image branch, so in the compact case the picture tag is added to
        // title text that is already set.
        bindContent(model, holder);
        if (!compactLayout) {
            holder.imageGridView.setImages(model.img, contentWidth, true);
        } else {
            // imgs is a count held as a string and parsed with toInt.
            if (TextFormatUtils.toInt(model.imgs) > 0) {
                PostTagHelper.addPictureTag(holder.titleText);
            }
            holder.imageGridView.setVisibility(View.GONE);
        }
        // With zero posts, a set type bit 32 shows the locked toast. Otherwise a reply is offered,
        // opening directly when checkLoginWithCallback returns true, or later from
        // ForumReplyAction.onLoginSuccess. With one or more posts, the tap opens the topic
        // instead.
        holder.replyCountLabel.setOnClickListener(view -> {
            if (TextFormatUtils.toInt(model.getPosts()) == 0) {
                if ((model.getType() & 32) == 32) {
                    ToastUtils.showShortToast(context, "话题被锁定");
                } else {
                    boolean flag = LoginGuard.getInstance().checkLoginWithCallback(context, new ForumReplyAction(this, model));
                    if (flag) {
                        SendTopicDialogActivity.Companion.launch((Activity) context, model.getTid(), null, model.forum_name, null, null, 0, 0, 0);
                    }
                }
            } else {
                CommunityCourier.openSingleForumInForum(context, model.getTid(), model.getFid());
            }

        });
        // A long-press offers a reply whatever the post count. It returns true so the long-press
        // is consumed.
        holder.replyCountLabel.setOnLongClickListener(view -> {
            if ((model.getType() & 32) == 32) {
                ToastUtils.showShortToast(context, "话题被锁定");
            } else {
                boolean flag = LoginGuard.getInstance().checkLoginWithCallback(context, new ForumLongClickReplyAction(this, model));
                if (flag) {
                    SendTopicDialogActivity.Companion.launch((Activity) context, model.getTid(), null, model.forum_name, null, null, 0, 0, 0);
                }
            }
            return true;
        });
        // info is null when addUsers never supplied this uid. In that case no avatar is loaded and
        // the avatar tap does nothing.
        UserInfo info = userMap.get(model.getUid());
        if (info != null) {
            holder.avatarView.loadAvatar(info.getAvatar(), info.getAuth() == 1);
        }
        // The lambda captures the info looked up at bind time, not a later value from userMap.
        holder.avatarView.setOnClickListener(view -> {
            if (info != null) {
                PersonCenterActivity.launch(context, info.getUid());
            }
        });

        // setUser is called even when info is null.
        holder.userView.setUser(info);
        voicePlayer.bindVoice(contentWidth, model.media, holder.voiceView);
        if (model.isActivityType()) {
            holder.admireText.setVisibility(View.GONE);
        } else {
            holder.admireText.setVisibility(View.VISIBLE);
        }

        // The drawable padding is dp2px(1) multiplied by 3.
        int padding3px = DensityUtils.dp2px(1);
        holder.admireText.setCompoundDrawablePadding(
                padding3px * 3
        );
        // The shown count is the parsed integer, not the raw string.
        int admires = TextFormatUtils.toInt(model.admires);
        holder.admireText.setText(String.valueOf(admires));
        holder.admireText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.general_admire_selector, 0, 0, 0);
        holder.admireText.setSelected(model.is_admire == 1);
        // Nothing happens when checkLogin fails. The branch below reads is_admire before the
        // animation ends, because the listener flips it only in onAnimationEnd. An already-admired
        // topic goes to onAdmireChanged, and otherwise admire sends the request.
        holder.admireText.setOnClickListener(view -> {
            if (!LoginGuard.getInstance().checkLogin(context)) {
                return;
            }
            Animation animation = AnimationUtils.loadAnimation(context,
                    R.anim.admire_scale);
            animation.setAnimationListener(new AdmireAnimationListener(this, holder, model, view));
            view.startAnimation(animation);
            if (model.is_admire == 1) {
                onAdmireChanged(model);
            } else {
                admire(model);
            }
        });
        // last_post_time is parsed to a long for friendlyTime. The adopted-answer branch below may
        // overwrite this text.
        holder.timeText.setText(
                DateUtils.friendlyTime(TextFormatUtils.toLong(model.last_post_time))
        );
        // A null city becomes empty text so a recycled row does not keep the previous city.
        holder.cityText.setText(model.city_name == null ? "" : model.city_name);

        holder.topicRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTopic(model, holder);
            }
        });


        // Only good_answer == 1 looks up the adopted reply by good_answer_pid. The container stays
        // hidden until addReplies has supplied that pid.
        if (model.good_answer == 1) {
            ReplyToMeModel replyToMe = findReplyToMe(model.good_answer_pid);
            if (replyToMe == null) {
                holder.adoptedContainer.setVisibility(View.GONE);
            } else {
                holder.adoptedContainer.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(replyToMe.content)) {
                    holder.adoptedContentText.setVisibility(View.GONE);
                } else {
                    holder.adoptedContentText.setVisibility(View.VISIBLE);
                    holder.adoptedContentText.setText(replyToMe.content);
                    PostTagHelper.addBestAnswerTag(holder.adoptedContentText);

                    // The time switches to adopt_time with "已解决" only when the adopted reply has
                    // content.
                    holder.timeText.setText(String.format("%s  已解决",
                            DateUtils.friendlyTime(TextFormatUtils.toLong(model.adopt_time))));
                }
                // The adopted voice is bound 20dp narrower than the main content width.
                voicePlayer.bindVoice(contentWidth - DensityUtils.dp2px(20), replyToMe.media, holder.adoptedVoiceView);
            }
        } else {
            holder.adoptedContainer.setVisibility(View.GONE);
        }

        if (itemListener != null) {
            itemListener.onItemBound(model, holder, position);
        }

        holder.hotVoteText.setVisibility(model.if_hot_vote == 1 ? View.VISIBLE : View.GONE);

        // Short and long video are bound independently, so a topic with both shows both.
        bindShortVideo(position, model, holder);

        bindLongVideo(position, model, holder);
    }

    private void openTopic(ForumTopicModel model, TopicViewHolder holder) {
        // Opening is refused when type bit value 4 is set or tid is null. For example type 6 gives
        // 6 & 4 = 4, which shows the forbidden toast.
        if ((model.getType() & 0x0004) != 0x0004 && model.getTid() != null) {
            CommunityCourier.openSingleForumInForum(context, model.getTid(), forumId);
        } else {
            ToastUtils.showShortToast(context, context.getResources().getString(R.string.forum_topic_forbidden));
        }
    }

    /**
     * Sends the admire request asynchronously and only reports problems. A null body or a failure
     * shows a network error, and a code other than 1 shows the server's message. The model and
     * text are updated by the animation listener, not here.
     */
    public void admire(final ForumTopicModel model) {
        if (model == null) {
            return;
        }
        DataFactory.create(ForumApi.class).getTopicAdmire(model.getTid()).enqueue(new Callback<AdmireModel>() {
            @Override
            public void onResponse(Call<AdmireModel> call, Response<AdmireModel> response) {
                if (response.body() == null) {
                    tipsHelper.showNetworkError();
                } else if (response.body().getCode() != 1) {
                    tipsHelper.showTip(response.body().getMsg(), false);
                }
            }

            @Override
            public void onFailure(Call<AdmireModel> call, Throwable throwable) {
                tipsHelper.showNetworkError();
            }
        });
    }

    /**
     * Public with an empty body in this class. Admire taps on an already-admired topic call it
     * instead of sending a request.
     */
    public void onAdmireChanged(ForumTopicModel model) {

    }

    /**
     * Only the first short video is shown. With none, a null URL is passed so the recycled video
     * view drops the previous clip.
     */
    private void bindShortVideo(int position, ForumTopicModel model, TopicViewHolder holder) {
        List<TopicVideo> shortVideos = model.short_video;
        if (shortVideos != null && !shortVideos.isEmpty()) {
            holder.shortVideoView.setVisibility(View.VISIBLE);
            holder.shortVideoView.setVideo(shortVideos.get(0).getUrl(), model.getTid(), position);
        } else {
            holder.shortVideoView.setVisibility(View.GONE);
            holder.shortVideoView.setVideo(null, model.getTid(), position);
        }
    }

    /**
     * Returns null when no replies have ever been added or the pid is unknown.
     */
    private ReplyToMeModel findReplyToMe(String pid) {
        Map<String, ReplyToMeModel> map = this.replyMap;
        return map != null ? map.get(pid) : null;
    }

    /**
     * The map is created even for null or empty input. Later entries with the same pid replace
     * earlier ones.
     */
    public void addReplies(Map<String, ReplyToMeModel> replies) {
        if (replyMap == null) {
            replyMap = new HashMap<>();
        }
        if (replies != null && replies.size() != 0) {
            replyMap.putAll(replies);
        }
    }

    /**
     * Only the first long video is used. Its cover height is (screen width - dp2px(20)) / 4 * 3,
     * so a 1080px screen with 60px of padding gives 1020 / 4 * 3 = 765.
     */
    private void bindLongVideo(int position, ForumTopicModel model, TopicViewHolder holder) {
        List<TopicVideo> longVideos = model.long_video;
        if (longVideos != null && !longVideos.isEmpty()) {
            holder.longVideoContainer.setVisibility(View.VISIBLE);
            final TopicVideo video = longVideos.get(0);

            float paddingDp = 20;
            final float thumbWidth = (context.getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(paddingDp)) / 4.0f * 3.0f;
            String thumbUrl = video.getUrl();

            // The cast requires the cover's parent to be a FrameLayout, or it throws
            // ClassCastException.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.longVideoCover.getLayoutParams();
            params.height = (int) thumbWidth;
            holder.longVideoCover.setLayoutParams(params);

            ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
            // The cover image URL is the video URL with every ".mp4" replaced by ".jpg".
            builder.url(thumbUrl.replace(".mp4", ".jpg"));
            builder.into(holder.longVideoCover);
            builder.placeholder(Placeholders.grayDrawable);
            builder.centerCrop();
            ImageLoader.display(context, builder.build());

            // The player gets the raw video URL in the "url" extra.
            holder.longVideoContainer.setOnClickListener(view -> {
                Intent intent = new Intent(context, FullScreenVideoPlayerActivity.class);
                intent.putExtra("url", video.getUrl());
                context.startActivity(intent);
            });
        } else {
            holder.longVideoContainer.setVisibility(View.GONE);
        }
    }

    /**
     * groupPos -1 marks a plain list row.
     */
    private void bindContent(ForumTopicModel model, TopicViewHolder holder) {
        bindTitleAndContent(model, holder, -1);
    }

    private void bindTitleAndContent(ForumTopicModel model, TopicViewHolder holder, int groupPos) {
        int type = model.getType();
        // For groupPos -1, bit 0x100 is cleared before tags are applied. For example 0x104 becomes
        // 0x004.
        if (groupPos == -1) {
            type &= ~0x00000100;
        }

        // At spans are set before the text, and only when at_friend is non-empty.
        if (!TextUtils.isEmpty(model.at_friend)) {
            holder.contentText.setAtSpan(MapJsonParser.parseMap(model.at_friend));
        }
        if (!TextUtils.isEmpty(model.getContent())) {
            holder.contentText.setVisibility(View.VISIBLE);
            // Content is cut with StringUtils.truncate at 100.
            holder.contentText.setText(StringUtils.truncate(model.getContent(), 100));
        } else {
            holder.contentText.setVisibility(View.GONE);
        }
        // With a title, tags go on the title and content shows only if it is non-empty and the
        // topic has no images. Without a title, tags go on the content instead.
        if (!TextUtils.isEmpty(model.getTitle())) {
            holder.titleText.setVisibility(View.VISIBLE);
            holder.titleText.setText(model.getTitle());

            // The type is passed as its decimal string.
            PostTagHelper.applyTagFlags(holder.titleText, String.valueOf(type), groupPos);
            PostTagHelper.addNewbieTag(holder.titleText, model.is_new);

            if (TextUtils.isEmpty(model.getContent())) {
                holder.contentText.setVisibility(View.GONE);
            } else if (model.img == null || model.img.size() == 0) {
                holder.contentText.setVisibility(View.VISIBLE);
            } else {
                holder.contentText.setVisibility(View.GONE);
            }
        } else {
            holder.titleText.setVisibility(View.GONE);

            PostTagHelper.applyTagFlags(holder.contentText, String.valueOf(type), groupPos);
            PostTagHelper.addNewbieTag(holder.contentText, model.is_new);
        }
    }

    /**
     * Null input is ignored, and the same uid overwrites the earlier info.
     */
    public void addUsers(Map<String, UserInfo> users) {
        if (users != null) {
            this.userMap.putAll(users);
        }
    }


    /**
     * Looks up every row view once, so bind only sets values.
     */
    static class TopicViewHolder extends RecyclerView.ViewHolder {
        public TextView replyCountText;
        public TextView replyCountLabel;
        public PersonHeadImageView avatarView;
        public TopicUserView userView;
        public ForumVoiceView voiceView;
        public ImageView longVideoCover;
        public FrameLayout longVideoContainer;
        public RichTextView adoptedContentText;
        public View adoptedContainer;
        public ForumVoiceView adoptedVoiceView;
        public TextView timeText;
        public TextView cityText;
        public RichTextView titleText;
        public RichTextView contentText;
        public ShowGridImgView imageGridView;
        public ShowGridImgView imageGrid;
        public TextView adoptedLabel;
        public View headerDivider;
        public View topicRoot;
        public View footerView;
        public ForumVideoView shortVideoView;
        public TextView admireText;
        public View divider;
        public TextView hotVoteText;
        public FlowLayout tagFlow;
        public TextView statusText;

        TopicViewHolder(View view) {
            super(view);
            replyCountText = view.findViewById(R.id.root);
            replyCountLabel = view.findViewById(R.id.tv_repalynum);
            titleText = view.findViewById(R.id.title);
            contentText = view.findViewById(com.google.android.material.R.id.content);
            topicRoot = view.findViewById(R.id.top_layout);
            divider = view.findViewById(R.id.viewDin_in);
            longVideoContainer = view.findViewById(R.id.videoImgView);
            imageGrid = view.findViewById(R.id.best_reply_images);
            adoptedContainer = view.findViewById(R.id.adopted_container);
            footerView = view.findViewById(R.id.foot_area);
            longVideoCover = view.findViewById(R.id.videoimage);
            hotVoteText = view.findViewById(R.id.tv_hot_vote);
            shortVideoView = view.findViewById(R.id.short_video_view);
            tagFlow = view.findViewById(R.id.tag_flow);
            statusText = view.findViewById(R.id.content_status);
            adoptedVoiceView = view.findViewById(R.id.adopted_voice);
            adoptedContentText = view.findViewById(R.id.adopted_tv_content);
            adoptedLabel = view.findViewById(R.id.tv_nd);
            headerDivider = view.findViewById(R.id.viewDin);
            userView = view.findViewById(R.id.header_user_view);
            admireText = view.findViewById(R.id.v2_list_topic_admire);
            timeText = view.findViewById(R.id.tv_time);
            cityText = view.findViewById(R.id.tv_city_name);
            imageGridView = view.findViewById(R.id.image_grid);
            voiceView = view.findViewById(R.id.voice_view);
            avatarView = view.findViewById(R.id.header_user_view_hdv);
        }
    }

    public static class TopicItemListener {

        public void onItemBound(ForumTopicModel data, TopicViewHolder holder, int position) {
            throw null;
        }
    }
}
