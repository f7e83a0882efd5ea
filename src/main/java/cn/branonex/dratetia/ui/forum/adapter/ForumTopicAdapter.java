/*
 * Binds forum topic rows into a list adapter that uses one item layout and picks one of four fill
 * paths from listMode: topic cards (mode 16 or bit 0x400), attention rows (64), follow rows (32),
 * and the main row for all other modes, which also handles information topics. Callers supply
 * pages through setTopics and addTopics, and supply per-user, per-information-account and
 * best-reply data through the put and add methods. The bind methods look those maps up by uid or
 * pid while drawing, so the maps need filling before the list redraws. Taps on reply, admire,
 * follow and row views start Retrofit calls, whose failures are reported through one shared
 * TipDialog. onBindView finishes each row with the background, hot-vote tag, short video and long
 * video, and each fill path ends by calling the TopicClickListener when one is set.
 */
package cn.branonex.dratetia.ui.forum.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.dratetia.api.ApiHelper;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.app.EventTracker;
import cn.branonex.dratetia.chatdb.BlackListDao;
import cn.branonex.dratetia.courier.CommunityCourier;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.forum.AdmireModel;
import cn.branonex.dratetia.model.forum.JsonCheckForum;
import cn.branonex.dratetia.model.information.InformationNum;
import cn.branonex.dratetia.model.task.JsonTaskComplete;
import cn.branonex.dratetia.ui.CommonBrowserActivity;
import cn.branonex.dratetia.ui.forum.FullScreenVideoPlayerActivity;
import cn.branonex.dratetia.ui.forum.util.MapJsonParser;
import cn.branonex.dratetia.ui.forum.util.Placeholders;
import cn.branonex.dratetia.ui.forum.util.TextFormatUtils;
import cn.branonex.dratetia.ui.forum.voice.ForumVoiceView;
import cn.branonex.dratetia.ui.forum.widget.AvoidConflictGridView;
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
import cn.branonex.dratetia.utils.prefs.UserPrefs;
import cn.branonex.dratetia.widget.PersonHeadImageView;
import cn.branonex.common.annotation.Layout;
import cn.branonex.common.annotation.ResourceId;
import cn.branonex.common.im.IMClient;

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.libraries.clcommunity.model.information.InformationModel;
import com.dratetia.libraries.clcommunity.utils.InformationNavigator;
import com.dratetia.libraries.clui.text.RichTextView;
import com.dratetia.libraries.clui.tips.dialog.TipDialog;
import com.dratetia.libries.clvideolist.model.TopicVideo;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clchelunhelper.model.forum.ImageModel;
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel;
import com.dratetia.support.clchelunhelper.reply.SendTopicDialogActivity;
import com.dratetia.support.clchelunhelper.voice.VoiceManager;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.clutils.utils.NetworkUtils;
import com.dratetia.support.image.ImageConfig;
import com.dratetia.support.image.ImageLoader;
import cn.branonex.dratetia.R;

import cn.branonex.dratetia.utils.HolderAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 话题列表 Adapter
 */
public class ForumTopicAdapter extends HolderAdapter<ForumTopicModel, ForumTopicAdapter.ViewHolder> {


    /**
     * Set only by the one-argument constructor; used to start activities, read resources and log
     * events from click handlers.
     */
    Context context;
    /**
     * 头像id对应的 UserInfo信息
     */
    private Map<String, UserInfo> userInfoMap;

    /**
     * Best-reply data looked up by a topic's good_answer_pid in card mode; it may be null, so
     * getReplyToMeModel and clear both check for that before using it.
     */
    private Map<String, ReplyToMeModel> replyToMeMap;

    /**
     * Information-account data keyed by info uid, created on the first addInformationNums call;
     * lookups return null until then.
     */
    private Map<String, InformationNum> informationNumMap;

    /**
     * Optional hook; when set, each fill path hands it the finished row through onBindTopic, and
     * attention rows also report taps through onTopicClick.
     */
    private TopicClickListener clickListener;

    /** Told when a picture of a topic's grid is tapped or held; none is set by default. */
    public TopicActionListener topicActionListener;

    /**
     * 是否显示创建时间
     */
    private boolean showCreateTime;

    /**
     * 显示类型
     */
    private int listMode;

    /**
     * 图集宽度
     */
    public int contentWidth;

    /**
     * 屏幕宽度
     */
    private int screenWidth;

    /**
     * 所属车轮会
     */
    private String forumFid;

    /**
     * 是否以无图模式展示
     */
    private boolean noPictureMode;

    /**
     * 列表非空时显示的布局
     */
    private View emptyView;

    /**
     * One dialog shared by all network callbacks here for loading, network-error, failure and
     * result messages, so overlapping requests reuse the same dialog.
     */
    private TipDialog tipView;

    /**
     * 语音播放器
     */
    public VoiceManager voicePlayer;

    /**
     * Main entry point: the first statement must delegate to the two-argument constructor, and
     * only then are the fields that the bind paths use assigned.
     */
    public ForumTopicAdapter(Context context) {
        this(context, ViewHolder.class);
        this.context = context;
        // Screen width in pixels is read once here, so a later rotation or size change is not
        // picked up by this adapter instance.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Image grids get the screen width minus 65dp of row padding; for example, at 1080 px and
        // a density of 3 this is 1080 - 195 = 885 px.
        contentWidth = screenWidth - DensityUtils.dip2px(65);
        // Loaded once here and then reloaded on each notifyDataSetChanged, so a changed setting
        // applies on the next redraw.
        noPictureMode = SettingConfigPrefs.isImageEnabled(context);
        userInfoMap = new HashMap<>();
        // 语音播放
        voicePlayer = VoiceManager.Companion.getInstance(context);
        tipView = new TipDialog(context);
    }

    /**
     * Sets up only the base adapter with the holder type; context, userInfoMap, voicePlayer and
     * tipView are assigned in the one-argument constructor, which the bind paths rely on.
     */
    public ForumTopicAdapter(Context context, Class<ViewHolder> holderClass) {
        super(context, holderClass);
    }

    /** Replaces the rows with a first page and redraws the list. */
    public void setTopics(List<ForumTopicModel> topics) {
        // setItems replaces the data before the redraw, so rows bound after this call see only the
        // new list.
        setItems(topics);
        notifyDataSetChanged();
    }

    /** Appends a further page and redraws the list. */
    public void addTopics(List<ForumTopicModel> topics) {
        addItems(topics);
        notifyDataSetChanged();
    }

    @Override
    public boolean isEmpty() {
        // A null data list and a zero-size list both count as empty.
        return getDataList() == null || getDataList().size() == 0;
    }

    @Override
    public void notifyDataSetChanged() {
        // The picture setting is reloaded before the base redraw, so every row rebound in this
        // pass uses the same value.
        noPictureMode = SettingConfigPrefs.isImageEnabled(context);
        super.notifyDataSetChanged();
        // The optional emptyView is made VISIBLE while rows exist and GONE when isEmpty() is true;
        // if no view is set, only the list redraws.
        if (emptyView != null) {
            if (isEmpty()) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Short videos take only the first entry of short_video; the row's tid and position go along
     * so the video view can tell rows apart.
     */
    private void bindShortVideo(int position, final ForumTopicModel entity, final ViewHolder holder) {
        List<TopicVideo> shortVideo = entity.short_video;
        // When the list is null or empty, the video view is hidden and still gets a null URL,
        // which clears whatever a recycled view was last playing.
        if (shortVideo != null && !shortVideo.isEmpty()) {
            holder.s.setVisibility(View.VISIBLE);
            holder.s.setVideo(shortVideo.get(0).getUrl(), entity.getTid(), position);
        } else {
            holder.s.setVisibility(View.GONE);
            holder.s.setVideo(null, entity.getTid(), position);
        }
    }

    /**
     * Fills title view c and content view d and applies tag flags to whichever view shows text;
     * good_answer -1 marks the title-only call from card mode.
     */
    private void bindTitleAndContent(ForumTopicModel entity, ViewHolder holder, int good_answer) {
        int type = entity.getType();
        // For -1 the 0x100 bit is cleared before tagging, so that flag never shows in card mode;
        // for example, type 0x121 becomes 0x021.
        if (good_answer == -1) {
            type = type & (~0x100);
        }
        // 艾特好友
        if (!TextUtils.isEmpty(entity.at_friend)) {
            // Mentions are parsed into a map and given to the content view before its text is set;
            // when at_friend is empty, the span data is left unchanged.
            holder.d.setAtSpan(MapJsonParser.parseMap(entity.at_friend));
        }

        // The content view is shown only when there is content, and this may be overridden below
        // once the title is known.
        if (!TextUtils.isEmpty(entity.getContent())) {
            holder.d.setVisibility(View.VISIBLE);
            String content = entity.getContent();
            StringUtils.identity(content);
            holder.d.setText(content);
        } else {
            holder.d.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(entity.getTitle())) {
            holder.c.setVisibility(View.VISIBLE);
            holder.c.setText(entity.getTitle());
            // Tags are added after setText so they apply to the title text just set; the type is
            // passed as a decimal string.
            PostTagHelper.applyTagFlags(holder.c, String.valueOf(type), good_answer);
            PostTagHelper.addNewbieTag(holder.c, entity.is_new);

            // With a title present, content shows only when it is non-empty and the topic has no
            // images; a topic with a title, text and two images shows only the title.
            if (TextUtils.isEmpty(entity.getContent())) {
                // 如果文本内容为空，隐藏 内容
                holder.d.setVisibility(View.GONE);
            } else if (entity.img == null || entity.img.size() == 0){
                // 没有图集时显示 内容
                holder.d.setVisibility(View.VISIBLE);
            } else {
                holder.d.setVisibility(View.GONE);
            }
        } else {
            // Without a title, the type and newbie tags move onto the content view so they still
            // appear.
            holder.c.setVisibility(View.GONE);
            PostTagHelper.applyTagFlags(holder.d, String.valueOf(type), good_answer);
            PostTagHelper.addNewbieTag(holder.d, entity.is_new);
        }
    }

    /**
     * Binds one row: it labels the voice view with the position, shows tag view r only for row
     * index 1 when listMode is 512, runs the fill path that matches listMode, and then, in that
     * order, sets the background, hot-vote tag, short video and long video. For example, listMode
     * 1040 has bit 0x400 set and is bound as a card.
     */
    @Override
    public void onBindView(final int position, View convertView, ViewGroup parent, final ForumTopicModel entity, final ViewHolder holder) {
        /* 设置 VoiceView 的 id 为当前索引，方便区分 */
        if (holder.e != null) {
            // The position string lets the voice player match its state to the row when views are
            // recycled.
            holder.e.setViewId(String.valueOf(position));
        }

        /* 设置标签可见性 */
        holder.r.setVisibility((listMode == 512 && position != 0 && position == 1) ? View.VISIBLE : View.GONE);


        /* 根据不同 列表展示方式 使用不同方法 填充 View */
        if (listMode == 16 || (listMode & 0x400) == 1024) {
            // Card mode covers listMode 16 and any mode with bit 0x400; attention (64) and follow
            // (32) come next, and every other value, including 1, 8, 256 and 512, falls to
            // bindMainTopic.
            bindTopicCard(entity, holder, position);
        }
        else if (listMode == 64) {
            bindAttentionTopic(entity, holder, position);
        }
        else if (listMode == 32) {
            bindFollowTopic(entity, holder, position);
        }
        else {
            bindMainTopic(entity, holder, position);
        }

        /* 设置特殊类型帖子的背景色 */
        if (listMode != 16 && (listMode & 0x400) != 1024) {
            // Card modes keep their own background, so this recoloring runs only for the non-card
            // modes that the condition above leaves.
            int type = entity.getType();
            // Topics with type bit 0x100 get a flat light-blue background; all others get the
            // white selector back, which resets recycled rows.
            if ((type & 0x100) == 256) {
                holder.a.setBackgroundColor(Color.parseColor("#f1f9fc"));
            } else {
                holder.a.setBackgroundResource(R.drawable.selector_white_topic_bg);
            }
        }

        // The hot-vote label shows only when if_hot_vote is exactly 1.
        holder.t.setVisibility(entity.if_hot_vote == 1 ? View.VISIBLE : View.GONE);

        // Videos are bound after the mode-specific path, so their visibility is decided here
        // whatever that path set earlier.
        bindShortVideo(position, entity, holder);

        // The long video is bound last of all.
        bindLongVideo(position, entity, holder);
    }

    /**
     * Shows the first long video as a 4:3 cover sized from the screen width; tapping the cover
     * starts the full-screen player with that video's URL.
     */
    private void bindLongVideo(int position, ForumTopicModel entity, final ViewHolder holder) {
        final List<TopicVideo> longVideo = entity.long_video;
        // A null or empty long_video list hides the whole frame.
        if (longVideo != null && !longVideo.isEmpty()) {
            holder.u.setVisibility(View.VISIBLE);
            // 默认取第一个
            final TopicVideo video = longVideo.get(0);
            // The width taken away is the topic_video_width dimension plus 20dp of padding.
            float width = context.getResources().getDimension(R.dimen.topic_video_width) + DensityUtils.dip2px(20f);
            String thumb = video.getUrl();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.v.getLayoutParams();
            // Height is three quarters of the remaining width; with a 1080 px screen and 200 px
            // taken away, (880 / 4) * 3 = 660 px.
            layoutParams.height = (int) (((context.getResources().getDisplayMetrics().widthPixels - width) / 4f) * 3);
            holder.v.setLayoutParams(layoutParams);
            ImageConfig.Builder builder = new ImageConfig.Builder();
            // The cover URL comes from the video URL with ".mp4" swapped for ".jpg"; a URL without
            // ".mp4" is loaded unchanged.
            builder.url(thumb.replace(".mp4", ".jpg"));
            builder.into(holder.v);
            builder.applyDefaults();
            builder.placeholder(Placeholders.grayDrawable);
            ImageLoader.displayImage(getContext(), builder.build());
            // The listener is set again on each bind, so a recycled row always opens the video of
            // the topic it currently shows.
            holder.u.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The player is launched from the adapter's context, not from the clicked
                    // view's context.
                    Intent intent = new Intent(context, FullScreenVideoPlayerActivity.class);
                    intent.putExtra("url", video.getUrl());
                    context.startActivity(intent);
                }
            });
        }else {
            holder.u.setVisibility(View.GONE);
        }
    }

    /**
     * Card mode's text binding: passing -1 clears the 0x100 type flag before the tags are applied.
     */
    private void bindTitleOnly(ForumTopicModel entity, ViewHolder holder) {
        bindTitleAndContent(entity, holder, -1);
    }

    /**
     * Fills rows for listMode 64; action_type picks the layout, with 0 and 1 giving topic rows
     * that have reply, admire and time, 2 and 4 a single picture, 6 and 7 a logo, and anything
     * else an image grid.
     */
    private void bindAttentionTopic(final ForumTopicModel entity, final ViewHolder holder, final int position) {
        // userInfo may be null when no putUserInfo or addUserInfos call covered this uid; the
        // avatar is then left as it was, and tapping it does nothing.
        final UserInfo userInfo = userInfoMap.get(entity.getUid());
        if (userInfo != null) {
            holder.b.loadAvatar(userInfo.getAvatar(), userInfo.getAuth() == 1);
        }
        holder.b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfo != null) {
                    PersonCenterActivity.launch(getContext(), userInfo.getUid());
                }
            }
        });
        // The user view gets the possibly null userInfo directly.
        holder.l.bindUserWithLevel(userInfo);

        int good_answer = entity.good_answer;
        holder.g.setVisibility(View.GONE);

        holder.l.rightLayout.setVisibility(View.GONE);

        // The reply count and icon show only for topic entries, action_type 0 or 1, and are hidden
        // for other entry kinds.
        if (entity.action_type == 1 || entity.action_type == 0) {
            holder.i.setVisibility(View.VISIBLE);
            holder.i.setText(entity.getPosts());
            holder.i.setCompoundDrawablesWithIntrinsicBounds(R.drawable.svg_forum_reply, 0, 0, 0);
            holder.i.setCompoundDrawablePadding(DensityUtils.dip2px(5));
        } else {
            holder.i.setVisibility(View.GONE);
        }
        holder.a.setVisibility(View.VISIBLE);
        bindTitleAndContent(entity, holder, good_answer);

        // With the picture setting on, action types 2 and 4 show entity.picture, 6 and 7 show
        // entity.logo, and other types show the image grid sized to contentWidth.
        if (!noPictureMode) {
            if (entity.action_type == 4 || entity.action_type == 2) {
                holder.f.setSingleImage(entity.picture, R.drawable.ic_launcher);
            } else if (entity.action_type == 6 || entity.action_type == 7) {
                holder.f.setSingleImage(entity.logo, R.drawable.ic_action_default);
            } else {
                // The grid gets a listener built from this adapter, the topic and the row holder.
                holder.f.setImagesWithListener(entity.img, contentWidth, new GridTopicDragListener(this, entity, holder));
            }
        } else {
            // With pictures off, a picture tag is added to the title when imgs parses to more than
            // zero, and the grid is hidden.
            if (TextFormatUtils.parseCount(entity.imgs) > 0) {
                PostTagHelper.addPictureTag(holder.c);
            }
            holder.f.setVisibility(View.GONE);
        }

        //评论手势监听
        holder.i.setOnClickListener(view -> {
            // A topic with zero replies opens the reply dialog straight away; a topic with replies
            // opens its detail page.
            if (TextFormatUtils.parseCount(entity.getPosts()) == 0) {
                // 话题被锁定
                if ((entity.getType() & 0x20) == 32) {
                    ToastUtils.showShortToast(view.getContext(), "话题被锁定");
                } else {
                    // When the login check returns true, the reply dialog starts at once;
                    // otherwise the check is given the action object along with the context. The
                    // dialog needs the context to be an Activity.
                    if (LoginGuard.getInstance().checkLoginWithCallback(getContext(), new TopicReplyAction(this, entity))) {
                        SendTopicDialogActivity.Companion.start((Activity) getContext(),
                                entity.getTid(), null, entity.forum_name, null, null, 0, 0, 0);
                    }
                }
            } else {
                CommunityCourier.openSingleForumInForum(getContext(), entity.getTid(), entity.getFid());
            }
        });
        // A long press always aims for the reply dialog, whatever the reply count, and still
        // honours the 0x20 lock bit.
        holder.i.setOnLongClickListener(view -> {
            // Returning true below consumes the long press, so the click listener does not also
            // fire.
            if ((entity.getType() & 0x20) == 32) {
                ToastUtils.showShortToast(getContext(), "话题被锁定");
            } else {
                if (LoginGuard.getInstance().checkLoginWithCallback(getContext(), new TopicEditAction(this, entity))) {
                    SendTopicDialogActivity.Companion.start((Activity) getContext(),
                            entity.getTid(), null, entity.forum_name, null, null, 0, 0, 0);
                }
            }
            return true;
        });

        // Voice media is bound at full content width; the voice view was labelled with the row
        // position in onBindView.
        voicePlayer.bindVoice(contentWidth, entity.media, holder.e);

        // 点赞功能
        if (entity.action_type == 1 || entity.action_type == 0) {
            // Activity-type topics hide the admire button, but the count, icon and listener below
            // are still set.
            if (entity.isActivityType()) {
                holder.k.setVisibility(View.GONE);
            } else {
                holder.k.setVisibility(View.VISIBLE);
            }
            // The drawable padding is 3dp, worked out as three times the pixel size of 1dp.
            int padding = DensityUtils.dip2px(1);
            holder.k.setCompoundDrawablePadding(padding * 3);
            // admires is parsed from text, and the selected state mirrors is_admire == 1 so the
            // selector drawable shows the liked look.
            int admires = TextFormatUtils.parseCount(entity.admires);
            holder.k.setText(String.valueOf(admires));
            holder.k.setCompoundDrawablesWithIntrinsicBounds(R.drawable.general_admire_selector, 0, 0, 0);
            holder.k.setSelected(entity.is_admire == 1);
            // The admire handler is attached only to topic entries; other action types keep
            // whatever listener the recycled view had.
            holder.k.setOnClickListener(view -> {
                // A user who is not logged in gets no animation and no request.
                if (!LoginGuard.getInstance().checkLogin(getContext())) {
                    return;
                }

                // The scale animation runs while the request goes out; the listener gets the
                // holder, topic and view for when the animation finishes.
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.admire_scale);
                animation.setAnimationListener(new AdmireSelectListener(this, holder, entity, view));
                view.startAnimation(animation);
                // The request is chosen from is_admire at tap time: 1 cancels the admire, anything
                // else sends one.
                if (entity.is_admire == 1) {
                    cancelAdmire(entity);
                } else {
                    admireTopic(entity);
                }
            });
        }

        // For topic entries, the time label shows ctime when showCreateTime is set and
        // last_post_time otherwise; other entries always show ctime.
        if (entity.action_type == 1 || entity.action_type == 0) {
            if (showCreateTime) {
                holder.j.setText(DateUtils.friendlyTime(TextFormatUtils.toLong(entity.ctime)));
            } else {
                holder.j.setText(DateUtils.friendlyTime(TextFormatUtils.toLong(entity.last_post_time)));
            }
        } else {
            // The time strings are parsed to long before they are formatted as friendly times.
            holder.j.setText(DateUtils.friendlyTime(TextFormatUtils.toLong(entity.ctime)));
        }

        holder.h.setText(entity.city_name == null ? "" : entity.city_name);

        // A row tap first tells clickListener.onTopicClick and then navigates.
        holder.a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onTopicClick(v, entity);
                }

                // Topic entries open the topic; other entries check and open the forum using
                // entity.name, fid and tfid.
                if (entity.action_type == 1 || entity.action_type == 0) {
                    openTopic(entity, holder);
                } else {
                    // openForum shows a loading dialog and navigates only after the server reply
                    // comes back.
                    openForum(entity.name, entity.getFid(), entity.tfid);
                }

                // The event is logged only when listMode is 8.
                if (listMode == 8) {
                    EventTracker.logEventDebug(context, "230_home_guanzhu_content_click");
                }
            }
        });

        // Runs after every view in the row is set, so an override can change any of them.
        if (clickListener != null) {
            clickListener.onBindTopic(entity, holder, position);
        }
    }

    /**
     * Fills card rows (listMode 16 or bit 0x400): the answer count or reply count, title-only
     * text, images, user with forum or referrer name, voice, admire, last-post time, and a
     * best-answer box for solved topics.
     */
    private void bindTopicCard(final ForumTopicModel entity, final ViewHolder holder,final int position) {
        holder.g.setVisibility(View.GONE);
        holder.i.setVisibility(View.VISIBLE);
        // topic_status bit 2 switches the reply label to the answer count in the form "N个回答" with
        // no icon; only ask-type topics then show the right layout and view m.
        if ((entity.topic_status & 2) == 2) {
            holder.i.setText(String.format("%s个回答", entity.getPosts()));
            holder.i.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // The right layout and m are hidden on every non-ask branch, so recycled rows do not
            // keep them.
            if (entity.isAskType()) {
                holder.l.rightLayout.setVisibility(View.VISIBLE);
                holder.m.setVisibility(View.VISIBLE);
            } else {
                holder.l.rightLayout.setVisibility(View.GONE);
                holder.m.setVisibility(View.GONE);
            }
        } else {
            holder.i.setText(entity.getPosts());
            holder.i.setCompoundDrawablesWithIntrinsicBounds(R.drawable.svg_forum_reply, 0, 0, 0);
            holder.i.setCompoundDrawablePadding(DensityUtils.dip2px(5));
            holder.l.rightLayout.setVisibility(View.GONE);
            holder.m.setVisibility(View.GONE);
        }

        // Card text goes through bindTitleOnly, so the 0x100 type flag never shows as a tag here.
        bindTitleOnly(entity, holder);
        // The grid and its listener are used only when the picture setting is on; otherwise the
        // title gets a picture tag when imgs is more than zero.
        if (!noPictureMode) {
            holder.f.setImagesWithListener(entity.img, contentWidth, new TopicHolderClickListener(this, entity, holder));
        } else {
            if (TextFormatUtils.parseCount(entity.imgs) > 0) {
                PostTagHelper.addPictureTag(holder.c);
            }
            holder.f.setVisibility(View.GONE);
        }

        //评论手势监听
        holder.i.setOnClickListener(view -> {
            // The reply count is parsed again on each tap, from the topic's current posts value.
            if (TextFormatUtils.parseCount(entity.getPosts()) == 0) {
                if ((entity.getType() & 0x20) == 32) {
                    ToastUtils.showShortToast(view.getContext(), "话题被锁定");
                } else {
                    if (LoginGuard.getInstance().checkLoginWithCallback(getContext(), new ReplyActionListener(this, entity))) {
                        SendTopicDialogActivity.Companion.start((Activity) getContext(),
                                entity.getTid(), null, entity.forum_name, null, null, 0, 0, 0);
                    }
                }
            } else {
                CommunityCourier.openSingleForumInForum(getContext(), entity.getTid(), entity.getFid());
            }
        });

        // The long press consumes the event and honours the 0x20 lock bit in the same way as the
        // tap.
        holder.i.setOnLongClickListener(view -> {
            if ((entity.getType() & 0x20) == 32) {
                ToastUtils.showShortToast(getContext(), "话题被锁定");
            } else {
                if (LoginGuard.getInstance().checkLoginWithCallback(getContext(), new TopicSendAction(this, entity))) {
                    SendTopicDialogActivity.Companion.start((Activity) getContext(),
                            entity.getTid(), null, entity.forum_name, null, null, 0, 0, 0);
                }
            }
            return true;
        });

        // The avatar and profile link come from userInfoMap; a missing entry leaves the avatar
        // unchanged and makes the tap do nothing.
        final UserInfo userInfo = userInfoMap.get(entity.getUid());
        if (userInfo != null) {
            holder.b.loadAvatar(userInfo.getAvatar(), userInfo.getAuth() == 1);
        }
        holder.b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfo != null) {
                    PersonCenterActivity.launch(getContext(), userInfo.getUid());
                }
            }
        });

        // The user view shows the referrer when refferr is non-empty and the forum name otherwise.
        holder.l.bindUserWithName(userInfo, TextUtils.isEmpty(entity.refferr) ? entity.forum_name : entity.refferr);

        voicePlayer.bindVoice(contentWidth, entity.media, holder.e);

        // Activity-type topics hide the admire button.
        if (entity.isActivityType()) {
            holder.k.setVisibility(View.GONE);
        } else {
            holder.k.setVisibility(View.VISIBLE);
        }
        // Bit 0x400 hides the admire button in every case, overriding the activity check just
        // above.
        if ((listMode & 0x400) == 1024) {
            holder.k.setVisibility(View.GONE);
        }
        int padding = DensityUtils.dip2px(1);
        holder.k.setCompoundDrawablePadding(padding * 3);
        int admires = TextFormatUtils.parseCount(entity.admires);
        holder.k.setText(String.valueOf(admires));
        holder.k.setCompoundDrawablesWithIntrinsicBounds(R.drawable.general_admire_selector, 0, 0, 0);
        holder.k.setSelected(entity.is_admire == 1);
        // Same admire flow as the other modes, but the animation listener used here is
        // AdmireEndListener.
        holder.k.setOnClickListener(view -> {
            if (!LoginGuard.getInstance().checkLogin(getContext())) {
                return;
            }

            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.admire_scale);
            animation.setAnimationListener(new AdmireEndListener(this, holder, entity, view));
            view.startAnimation(animation);
            if (entity.is_admire == 1) {
                cancelAdmire(entity);
            } else {
                admireTopic(entity);
            }
        });

        // The time starts as last_post_time; a solved topic with best-answer text replaces it
        // below.
        holder.j.setText(DateUtils.friendlyTime(TextFormatUtils.toLong(entity.last_post_time)));

        holder.h.setText(entity.city_name == null ? "" : entity.city_name);

        // Card taps go straight to openTopic, without the onTopicClick callback.
        holder.a.setOnClickListener(view -> {
            openTopic(entity, holder);
        });

        // The best-answer box applies only when good_answer is exactly 1; any other value hides
        // it.
        if (entity.good_answer == 1) {
            // The reply is looked up by good_answer_pid; a missing map or key gives null and hides
            // the box.
            ReplyToMeModel model = getReplyToMeModel(entity.good_answer_pid);
            if (model == null) {
                holder.n.setVisibility(View.GONE);
            } else {
                holder.n.setVisibility(View.VISIBLE);

                // An empty reply text hides p, and only a non-empty text also changes the time
                // label to adopt_time followed by "已解决".
                if (TextUtils.isEmpty(model.content)) {
                    holder.p.setVisibility(View.GONE);
                } else {
                    holder.p.setVisibility(View.VISIBLE);
                    holder.p.setText(model.content);
                    PostTagHelper.addBestAnswerTag(holder.p);
                    holder.j.setText(String.format("%s  已解决", DateUtils.friendlyTime(TextFormatUtils.toLong(entity.adopt_time))));
                }

                // The best-answer grid is 20dp narrower than the topic grid so it fits inside the
                // indented box; for example, 885 px becomes 825 px at a density of 3.
                if (!noPictureMode) {
                    // Listener built from this adapter, the topic and the holder.
                    holder.o.setImagesWithListener(model.img, contentWidth - DensityUtils.dip2px(20), new GridTopicLongClickListener(this, entity, holder));
                } else {
                    if (model.img != null && model.img.size() > 0) {
                        PostTagHelper.addPictureTag(holder.p);
                    }
                    holder.o.setVisibility(View.GONE);
                }

                // The best-answer voice also uses the narrower width, and the reply's own media.
                voicePlayer.bindVoice(contentWidth - DensityUtils.dip2px(20), model.media, holder.q);
            }
        } else {
            holder.n.setVisibility(View.GONE);
        }

        // The callback runs after the best-answer section so that it sees the final row state.
        if (clickListener != null) {
            clickListener.onBindTopic(entity, holder, position);
        }
    }

    /**
     * Fills follow rows (listMode 32): the reply count, text with the type flags kept, images,
     * user with forum or referrer name, a follow button for other users, voice, admire and time.
     */
    private void bindFollowTopic(final ForumTopicModel entity, final ViewHolder holder, int position) {
        final UserInfo userInfo = userInfoMap.get(entity.getUid());
        if (userInfo != null) {
            holder.b.loadAvatar(userInfo.getAvatar(), userInfo.getAuth() == 1);
        }
        holder.b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfo != null) {
                    PersonCenterActivity.launch(getContext(), userInfo.getUid());
                }
            }
        });

        // View g is hidden and the reply count with icon is shown on every follow row.
        holder.g.setVisibility(View.GONE);
        holder.i.setVisibility(View.VISIBLE);
        holder.i.setText(entity.getPosts());
        holder.i.setCompoundDrawablesWithIntrinsicBounds(R.drawable.svg_forum_reply, 0, 0, 0);
        holder.i.setCompoundDrawablePadding(DensityUtils.dip2px(5));

        holder.l.rightLayout.setVisibility(View.GONE);

        // Passing 0 as good_answer keeps the 0x100 type flag and the tag helper gets 0.
        bindTitleAndContent(entity, holder, 0);

        if (!noPictureMode) {
            holder.f.setImagesWithListener(entity.img, contentWidth, new GridTopicClickListener(this, entity, holder));
        } else {
            if (TextFormatUtils.parseCount(entity.imgs) > 0) {
                PostTagHelper.addPictureTag(holder.c);
            }
            holder.f.setVisibility(View.GONE);
        }

        //评论手势监听
        holder.i.setOnClickListener(view -> {
            // A topic with zero replies opens the reply dialog unless it is locked; otherwise the
            // detail page opens.
            if (TextFormatUtils.parseCount(entity.getPosts()) == 0) {
                if ((entity.getType() & 0x20) == 32) {
                    ToastUtils.showShortToast(view.getContext(), "话题被锁定");
                } else {
                    if (LoginGuard.getInstance().checkLoginWithCallback(getContext(), new TopicResendAction(this, entity))) {
                        SendTopicDialogActivity.Companion.start((Activity) getContext(),
                                entity.getTid(), null, entity.forum_name, null, null, 0, 0, 0);
                    }
                }
            } else {
                CommunityCourier.openSingleForumInForum(getContext(), entity.getTid(), entity.getFid());
            }
        });

        // The long press opens the reply dialog unless the topic is locked, and returns true.
        holder.i.setOnLongClickListener(view -> {
            if ((entity.getType() & 0x20) == 32) {
                ToastUtils.showShortToast(getContext(), "话题被锁定");
            } else {
                if (LoginGuard.getInstance().checkLoginWithCallback(getContext(), new TopicRepostAction(this, entity))) {
                    SendTopicDialogActivity.Companion.start((Activity) getContext(),
                            entity.getTid(), null, entity.forum_name, null, null, 0, 0, 0);
                }
            }
            return true;
        });

        // A missing userInfo reaches the user view as null.
        holder.l.bindUserWithName(userInfo, TextUtils.isEmpty(entity.refferr) ? entity.forum_name : entity.refferr);

        // The follow button shows only for a known user whose uid differs from the logged-in uid
        // in UserPrefs.
        if (userInfo != null && !userInfo.getUid().equals(UserPrefs.getUid(getContext()))) {
            holder.l.rightLayout.setVisibility(View.VISIBLE);
            // Text colour, background, and a 12sp size are set on every bind, so recycled buttons
            // are restyled.
            holder.l.rightButton.setTextColor(getContext().getResources().getColorStateList(R.color.selector_forum_city_color));
            holder.l.rightButton.setBackgroundResource(R.drawable.selector_mini_follow_btn);
            holder.l.rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

            // Following and followed back gives the mutual background, following only gives the
            // followed background, and not following gives the none background.
            if (userInfo.getIs_following() == 1) {
                if (userInfo.getIs_follower() == 1) {
                    holder.l.rightButton.setBackgroundResource(R.drawable.main_follow_mutual);
                } else {
                    holder.l.rightButton.setBackgroundResource(R.drawable.main_follow_followed);
                }
            } else {
                holder.l.rightButton.setBackgroundResource(R.drawable.main_follow_none);
            }

            // The handler reads and writes is_following on the shared UserInfo, so rows by the
            // same user see the new state the next time they bind.
            holder.l.rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Offline taps show the network error and change nothing.
                    if (NetworkUtils.isNetworkUnavailable(getContext())) {
                        tipView.showNetError();
                        return;
                    }

                    // The button and flag change before the server answers; the callbacks below
                    // only show tips or adjust the following total in UserPrefs.
                    if (userInfo.getIs_following() == 1) {
                        holder.l.rightButton.setBackgroundResource(R.drawable.main_follow_none);
                        userInfo.setIs_following(0);
                        followUser(userInfo.getUid());
                    } else {
                        // The background chosen uses is_follower, the same rule as the initial
                        // bind.
                        if (userInfo.getIs_follower() == 1) {
                            holder.l.rightButton.setBackgroundResource(R.drawable.main_follow_mutual);
                        } else {
                            holder.l.rightButton.setBackgroundResource(R.drawable.main_follow_followed);
                        }
                        // The flag is set to 1 before removeBlackList is called.
                        userInfo.setIs_following(1);
                        // removeBlackList calls ApiHelper.logout with the uid; on code 1 it raises
                        // the following total and removes the uid from the IM and local
                        // blacklists.
                        removeBlackList(userInfo.getUid());
                    }
                }
            });
        } else {
            holder.l.rightLayout.setVisibility(View.GONE);
        }

        // Voice media is bound at the full content width.
        voicePlayer.bindVoice(contentWidth, entity.media, holder.e);

        // Activity-type topics hide the admire button; the count and handler are still set.
        if (entity.isActivityType()) {
            holder.k.setVisibility(View.GONE);
        } else {
            holder.k.setVisibility(View.VISIBLE);
        }
        int padding = DensityUtils.dip2px(1);
        holder.k.setCompoundDrawablePadding(padding * 3);
        int admires = TextFormatUtils.parseCount(entity.admires);
        holder.k.setText(admires + "");
        holder.k.setCompoundDrawablesWithIntrinsicBounds(R.drawable.general_admire_selector, 0, 0, 0);
        holder.k.setSelected(entity.is_admire == 1);
        // The same login-gated admire flow with AdmireSelectListener as attention and main rows.
        holder.k.setOnClickListener(view -> {
            if (!LoginGuard.getInstance().checkLogin(getContext())) {
                return;
            }

            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.admire_scale);
            animation.setAnimationListener(new AdmireSelectListener(this, holder, entity, view));
            view.startAnimation(animation);
            if (entity.is_admire == 1) {
                cancelAdmire(entity);
            } else {
                admireTopic(entity);
            }
        });

        // The time shows ctime when showCreateTime is set and last_post_time otherwise.
        if (showCreateTime) {
            holder.j.setText(DateUtils.friendlyTime(TextFormatUtils.toLong(entity.ctime)));
        } else {
            holder.j.setText(DateUtils.friendlyTime(TextFormatUtils.toLong(entity.last_post_time)));
        }

        holder.h.setText(entity.city_name == null ? "" : entity.city_name);


        // Follow rows open the topic without calling onTopicClick.
        holder.a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTopic(entity, holder);
            }
        });

        // Called last, after the follow button state is set.
        if (clickListener != null) {
            clickListener.onBindTopic(entity, holder, position);
        }
    }

    /**
     * Public fill path for listMode values not claimed by card, attention or follow; information
     * topics are bound from entity.information, and normal topics from userInfoMap and the mode
     * rules for 256 and 512. Reply and admire are wired after both branches.
     */
    public void bindMainTopic(final ForumTopicModel entity, final ViewHolder holder, final int position) {
        // A null userInfo is allowed; each use below either checks it or passes it to the user
        // view.
        final UserInfo userInfo = userInfoMap.get(entity.getUid());

        // The information branch needs both isInforType() and a non-null information model;
        // otherwise the row is bound as a normal topic.
        InformationModel uInfo = entity.information;
        if (entity.isInforType() && uInfo != null) {
            // Official accounts use the InformationNum logo and name; others show the posting
            // user.
            if (uInfo.getOfficial() == 1) {
                // Looked up by info uid; null when addInformationNums was never called or has no
                // entry for that uid.
                InformationNum num = getInformationNum(uInfo.getInfo_uid());
                // Without a stored account, the avatar, name and user layout are left unchanged.
                if (num != null) {
                    holder.b.loadAvatarWithDefault(num.getLogo(), userInfo != null && userInfo.getAuth() == 1, R.drawable.info_num_avatar_default);
                    holder.l.userLayout.setVisibility(View.GONE);
                    holder.l.rightLayout.setVisibility(View.GONE);
                    holder.g.setVisibility(View.GONE);
                    holder.l.nameView.setText(num.getName());
                }

                // The avatar still opens the posting user's profile, not the account's.
                holder.b.setOnClickListener(v -> {
                    if (userInfo != null) {
                        PersonCenterActivity.launch(getContext(), userInfo.getUid());
                    }
                });
            } else {
                // Non-official information rows show the user layout and clear the right layout
                // and g.
                holder.l.userLayout.setVisibility(View.VISIBLE);
                holder.l.setUser(userInfo);
                holder.l.rightLayout.setVisibility(View.GONE);
                holder.g.setVisibility(View.GONE);
                if (userInfo != null) {
                    holder.b.loadAvatar(userInfo.getAvatar(), userInfo.getAuth() == 1);
                }
                holder.b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (userInfo != null) {
                            PersonCenterActivity.launch(getContext(), userInfo.getUid());
                        }
                    }
                });
            }

            // Information text comes from bindInfoTitle, which prefers the info title and hides
            // view d.
            bindInfoTitle(entity, holder);

            // Images come from the info model, and each URL's size is parsed from its file name.
            bindInfoImages(uInfo, holder, new TopicImageClickListener(this, entity, uInfo));

            // Information rows never show the voice view.
            holder.e.setVisibility(View.GONE);

            // A row tap on an information topic routes by the parsed info type; types other than
            // 1, 2 and 3 do nothing.
            holder.a.setOnClickListener(view -> {
                // The type is read again at tap time from entity.information, not from the uInfo
                // captured at bind.
                int type = TextFormatUtils.parseCount(entity.information.getType());
                // Type 2 opens the topic by its info tid with no forum id, type 1 opens the
                // information page by info_tid, and type 3 opens src_url in the in-app browser.
                if (type == 2) {
                    CommunityCourier.openSingleForumInForum(getContext(), uInfo.getTid(), null);
                } else if (type == 1) {
                    InformationNavigator.openInformation(context, uInfo.getInfo_tid());
                } else if (type == 3) {
                    // The browser receives the page URL under the "news_url" extra.
                    Intent intent = new Intent(getContext(), CommonBrowserActivity.class);
                    intent.putExtra("news_url", uInfo.getSrc_url());
                    CommonBrowserActivity.launchActivity(getContext(), intent);
                }
            });

            // Information rows show the city name, or an empty string when it is null, and the
            // info's ctime.
            holder.h.setText(entity.city_name == null ? "" : entity.city_name);
            holder.j.setText(DateUtils.friendlyTime(TextFormatUtils.toLong(uInfo.getCtime())));
        } else {
            // Normal topics always show the user layout, and the user view gets listMode along
            // with the user.
            holder.l.userLayout.setVisibility(View.VISIBLE);
            // bindUser
            holder.l.bindUserWithTitles(userInfo, listMode);
            // The more view is hidden in modes 256 and 512 and shown in every other mode.
            if (listMode == 256 || listMode == 512) {
                // 更多
                holder.l.moreView.setVisibility(View.GONE);
            } else {
                holder.l.moreView.setVisibility(View.VISIBLE);
            }
            // Mode 256 with a positive distance shows kilometres in the right button and the forum
            // name in h; any other case shows the city name.
            if (listMode == 256 && TextFormatUtils.toDouble(entity.distance) > 0) {
                // The pattern gives two decimals; for example, distance "1534" becomes 1534 / 1000
                // = 1.534, formatted as "1.53km".
                DecimalFormat decimalFormat = new DecimalFormat("####0.00");
                // Distance is parsed as a double and divided by 1000, which treats it as metres.
                String cityDesc = decimalFormat.format(TextFormatUtils.toDouble(entity.distance) / 1000);
                holder.l.rightButton.setText(String.format("%skm", cityDesc));
                holder.l.rightLayout.setVisibility(View.VISIBLE);
                holder.l.rightButton.setTextColor(0xff999999);
                holder.h.setText(entity.forum_name);
            } else {
                // The right layout is hidden here, so recycled rows from mode 256 lose the
                // distance.
                holder.l.rightLayout.setVisibility(View.GONE);
                holder.h.setText(entity.city_name == null ? "" : entity.city_name);
            }
            holder.g.setVisibility(View.GONE);
            if (userInfo != null) {
                holder.b.loadAvatar(userInfo.getAvatar(), userInfo.getAuth() == 1);
            }
            holder.b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userInfo != null) {
                        if (listMode == 256) {
                            EventTracker.logEventWithValueDebug(getContext(), "296_nearby_topic_click", "头像");
                        }
                        PersonCenterActivity.launch(getContext(), userInfo.getUid());
                    }
                }
            });

            // The topic's own good_answer value is used, so the 0x100 flag is kept unless it
            // equals -1.
            bindTitleAndContent(entity, holder, entity.good_answer);

            // The image grid is shown when the picture setting is on; otherwise the title gets a
            // picture tag and the grid is hidden.
            if (!noPictureMode) {
                holder.f.setImagesWithListener(entity.img, contentWidth, new GridTopicTouchListener(this, entity, holder));
            } else {
                if (TextFormatUtils.parseCount(entity.imgs) > 0) {
                    PostTagHelper.addPictureTag(holder.c);
                }
                holder.f.setVisibility(View.GONE);
            }

            // The admire button is always shown here; the information branch does not set its
            // visibility.
            holder.k.setVisibility(View.VISIBLE);

            // The voice view is shown again, after information rows may have hidden it on a
            // recycled view.
            holder.e.setVisibility(View.VISIBLE);
            voicePlayer.bindVoice(contentWidth, entity.media, holder.e);

            if (showCreateTime) {
                holder.j.setText(DateUtils.friendlyTime(TextFormatUtils.toLong(entity.ctime)));
            } else {
                holder.j.setText(DateUtils.friendlyTime(TextFormatUtils.toLong(entity.last_post_time)));
            }

            // Mode 256 logs a tap on the post before opening the topic.
            holder.a.setOnClickListener(view -> {
                if (listMode == 256) {
                    EventTracker.logEventWithValueDebug(getContext(), "296_nearby_topic_click", "帖子");
                }

                openTopic(entity, holder);
            });
        }


        // posts is parsed once at bind time, and the click handler below uses that value, not a
        // later one.
        int posts = TextFormatUtils.parseCount(entity.getPosts());
        holder.i.setVisibility(View.VISIBLE);
        holder.i.setText(String.valueOf(posts));
        holder.i.setCompoundDrawablesWithIntrinsicBounds(R.drawable.svg_forum_reply, 0, 0, 0);
        holder.i.setCompoundDrawablePadding(DensityUtils.dip2px(5));
        holder.i.setClickable(true);

        // Reply handling for both branches; it logs in mode 256, blocks locked topics, and
        // otherwise opens the reply dialog or the detail page.
        holder.i.setOnClickListener(view -> {
            // Only zero replies leads to the dialog; for example, posts "3" opens the topic detail
            // page.
            if (posts == 0) {
                if (listMode == 256) {
                    EventTracker.logEventWithValueDebug(getContext(), "296_nearby_topic_click", "回复");
                }
                if ((entity.getType() & 0x20) == 32) {
                    ToastUtils.showShortToast(getContext(), "话题被锁定");
                } else {
                    if (LoginGuard.getInstance().checkLoginWithCallback(getContext(), new TopicDraftAction(this, entity))) {
                        SendTopicDialogActivity.Companion.start((Activity) getContext(),
                                entity.getTid(), null, entity.forum_name, null, null, 0, 0, 0);
                    }
                }
            } else {
                CommunityCourier.openSingleForumInForum(getContext(), entity.getTid(), entity.getFid());
            }
        });

        // The long press logs in mode 256 before the lock check, and always consumes the event.
        holder.i.setOnLongClickListener(view -> {
            if (listMode == 256) {
                EventTracker.logEventWithValueDebug(getContext(), "296_nearby_topic_click", "长按回复");
            }
            if ((entity.getType() & 0x20) == 32) {
                ToastUtils.showShortToast(getContext(), "话题被锁定");
            } else {
                if (LoginGuard.getInstance().checkLoginWithCallback(getContext(), new TopicReplyAction(this, entity))) {
                    SendTopicDialogActivity.Companion.start((Activity) getContext(),
                            entity.getTid(), null, entity.forum_name, null, null, 0, 0, 0);
                }
            }

            return true;
        });

        // The admire setup here applies to information and normal rows alike.
        int padding = DensityUtils.dip2px(1);
        holder.k.setCompoundDrawablePadding(padding * 3);
        int admires = TextFormatUtils.parseCount(entity.admires);
        holder.k.setText(String.valueOf(admires));
        holder.k.setCompoundDrawablesWithIntrinsicBounds(R.drawable.general_admire_selector, 0, 0, 0);
        holder.k.setSelected(entity.is_admire == 1);
        // In mode 256 the tap is logged before the login check, so taps from users who are not
        // logged in are counted too.
        holder.k.setOnClickListener(view -> {

            if (listMode == 256) {
                EventTracker.logEventWithValueDebug(getContext(), "296_nearby_topic_click", "赞");
            }
            // When the user is not logged in, nothing else runs: no animation and no request.
            if (!LoginGuard.getInstance().checkLogin(getContext())) {
                return;
            }

            // The animation starts before the request; cancel or send is chosen from is_admire.
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.admire_scale);
            animation.setAnimationListener(new AdmireSelectListener(this, holder, entity, view));
            view.startAnimation(animation);
            if (entity.is_admire == 1) {
                cancelAdmire(entity);
            } else {
                admireTopic(entity);
            }
        });

        // The row is complete when the callback runs.
        if (clickListener != null) {
            clickListener.onBindTopic(entity, holder, position);
        }
    }

    /**
     * Fills grid f from an information model's image URLs when the picture setting is on;
     * otherwise it hides the grid and tags the title if there are images.
     */
    private void bindInfoImages(InformationModel uInfo, ViewHolder holder, AvoidConflictGridView.OnNoItemClickListener listener) {
        if (!noPictureMode) {
            // Null or empty image lists hide the grid in both settings.
            if (uInfo.getImgs() == null || uInfo.getImgs().size() == 0) {
                holder.f.setVisibility(View.GONE);
            } else {
                // The list passed on is never null here, because the image list was checked as
                // non-empty, though it can be empty if every URL is empty.
                List<ImageModel> list = toImageModels(uInfo.getImgs());
                holder.f.setImagesWithListener(list, contentWidth, listener);
            }
        } else {
            // With pictures off, the grid is always hidden; only the title tag depends on the
            // image count.
            if (uInfo.getImgs() == null || uInfo.getImgs().size() == 0) {
                holder.f.setVisibility(View.GONE);
            } else {
                // This check always passes, since the branch already requires a size above zero.
                if (uInfo.getImgs().size() > 0) {
                    PostTagHelper.addPictureTag(holder.c);
                }
                holder.f.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 绑定资讯文本内容
     */
    private void bindInfoTitle(ForumTopicModel entity, ViewHolder holder) {
        // Returns early for topics without an information model, leaving both text views
        // untouched.
        InformationModel uInfo = entity.information;
        if (uInfo == null) {
            return;
        }
        String title = uInfo.getTitle();
        // The information type is parsed from its string, and only type 2 can show content below.
        int action_type = TextFormatUtils.parseCount(entity.information.getType());
        holder.d.setVisibility(View.GONE);

        // The best-answer flag comes from good_answer_pid being a positive number, not from
        // good_answer.
        int goodAnswer = 0;
        if (TextFormatUtils.parseCount(entity.good_answer_pid) > 0) {
            goodAnswer = 1;
        }
        // Only type bits 0x800, 0x100 and 0x40 are kept for tagging; for example, type 0x125
        // becomes 0x100.
        int position_type = (entity.getType() & 0x940);

        // The title falls back from the info title to the topic title and then to the content.
        if (TextUtils.isEmpty(title)) {
            title = entity.getTitle();
        }

        // When the content becomes the title, view d stays hidden so the text is not shown twice.
        if (TextUtils.isEmpty(title)) {
            // 没有标题时以文本内容作为标题
            title = entity.getContent();
        } else if (action_type == 2) {
            // For type 2 with a title, content is shown only when it is non-empty and the
            // information has no images.
            if (TextUtils.isEmpty(entity.getContent())) {
                holder.d.setVisibility(View.GONE);
            } else if (entity.information.getImgs() == null || entity.information.getImgs().size() == 0) {
                holder.d.setVisibility(View.VISIBLE);
                holder.d.setText(entity.getContent());
            } else {
                holder.d.setVisibility(View.GONE);
            }
        }

        // An empty title after all fallbacks hides the title view.
        if (!TextUtils.isEmpty(title)) {
            holder.c.setVisibility(View.VISIBLE);
            holder.c.setText(title);
            // The masked type is passed as a decimal string along with the computed best-answer
            // flag.
            PostTagHelper.applyTagFlags(holder.c, String.valueOf(position_type), goodAnswer);
            PostTagHelper.addNewbieTag(holder.c, entity.is_new);
        } else {
            holder.c.setVisibility(View.GONE);
        }
    }

    /**
     * Turns image URLs into ImageModels, reading width and height from the last two
     * underscore-separated parts of the file name before its extension.
     */
    private List<ImageModel> toImageModels(List<String> imgs) {
        // Null or empty input returns null, not an empty list.
        if (imgs == null || imgs.size() == 0) {
            return null;
        }
        List<ImageModel> list = new ArrayList<>();
        for (String img : imgs) {
            // Empty URLs are skipped, so the output can be shorter than the input.
            if (TextUtils.isEmpty(img)) {
                continue;
            }
            // cx_61KjSt33zV_76_100.png
            String prefix = img.substring(0, img.lastIndexOf("."));
            // Each URL must contain a dot, because substring(0, -1) throws when lastIndexOf finds
            // none.
            String[] pieces = prefix.split("_");
            ImageModel image = new ImageModel();
            // Defaults of 180 by 180 stay when the name has fewer than three parts; for example,
            // "a_b.jpg" splits into two parts and keeps the defaults.
            image.setHeight("180");
            image.setWidth("180");
            // For "x_y_640_480.png" the prefix splits into four parts, giving width "640" and
            // height "480".
            if (pieces.length >= 3) {
                // 切割后倒数第二、第一个分别为宽、高
                image.setWidth(pieces[pieces.length - 2]);
                image.setHeight(pieces[pieces.length - 1]);
            }
            // The stored URL is the full original string, extension included.
            image.setUrl(img);

            list.add(image);
        }
        return list;
    }

    public void setTopicCallback(TopicCallback topicCallback) {
    }

    /**
     * Later puts for the same uid replace the earlier entry; rows read it at their next bind.
     */
    public void putUserInfo(String uid, UserInfo userInfo) {
        userInfoMap.put(uid, userInfo);
    }

    /**
     * Merges a page of users into the map, with newer entries winning; a null map is ignored.
     */
    public void addUserInfos(Map<String, UserInfo> userInfos) {
        // Null input is skipped, so an empty response does not clear the users already stored.
        if (userInfos != null) {
            this.userInfoMap.putAll(userInfos);
        }
    }

    /**
     * Creates the map on first use and merges the given accounts into it; null input only ensures
     * the map exists.
     */
    public void addInformationNums(Map<String, InformationNum> numbers) {
        // Lazy creation means getInformationNum returns null until this method has run once.
        if (informationNumMap == null) {
            informationNumMap = new HashMap<>();
        }
        if (numbers != null) {
            informationNumMap.putAll(numbers);
        }
    }

    /**
     * Returns null both when no accounts were added and when the uid is not in the map.
     */
    public InformationNum getInformationNum(String uid) {
        if (informationNumMap != null) {
            return informationNumMap.get(uid);
        }
        return null;
    }

    /**
     * Clears the rows, the user map and any best-reply map; the information-account map is kept.
     */
    @Override
    public void clear() {
        // The base clear runs first, before the lookup maps are emptied.
        super.clear();
        userInfoMap.clear();
        if (replyToMeMap != null) {
            replyToMeMap.clear();
        }
    }

    /**
     * Controls which fill path, tags and event logging every later bind uses; the values read here
     * are 1, 8, 16, 32, 64, 256, 512 and bit 0x400. Rows already drawn change only after a redraw.
     */
    public void setListMode(int listMode) {
        this.listMode = listMode;
    }

    /**
     * 取消赞
     */
    public void cancelAdmire(ForumTopicModel entity) {
        // A null topic sends no request.
        if (entity == null) {
            return;
        }
        // Sends the unadmire request for the topic's tid; the reply decides only which message to
        // show.
        DataFactory.create(ForumApi.class).unadmireTopic(entity.getTid()).enqueue(new Callback<JsonBaseResult>() {
            @Override
            public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {
                // A missing body shows the network error, a code other than 1 shows the server
                // message as a failure, and success shows nothing.
                if (response.body() == null) {
                    tipView.showNetError();
                } else if (response.body().getCode() != 1) {
                    tipView.showResult(response.body().getMsg(), false);
                }
            }

            @Override
            public void onFailure(Call<JsonBaseResult> call, Throwable t) {
                tipView.showNetError();
            }
        });
    }

    /**
     * Logs a count event and then sends the admire request for the tid; errors are shown the same
     * way as in cancelAdmire.
     */
    public void admireTopic(ForumTopicModel entity) {
        if (entity == null) {
            return;
        }
        // The event is logged before the request, so failed requests are counted too.
        EventTracker.logEventDebug(context, "325_dratetia_zan_topic_count");
        // Success is silent, and only null bodies and codes other than 1 are reported.
        DataFactory.create(ForumApi.class).getTopicAdmire(entity.getTid()).enqueue(new Callback<AdmireModel>() {
            @Override
            public void onResponse(Call<AdmireModel> call, Response<AdmireModel> response) {
                if (response.body() == null) {
                    tipView.showNetError();
                } else if (response.body().getCode() != 1) {
                    tipView.showResult(response.body().getMsg(), false);
                }
            }

            @Override
            public void onFailure(Call<AdmireModel> call, Throwable t) {
                tipView.showNetError();
            }
        });
    }

    /**
     * Returns null when the best-reply map is missing or has no entry for the key.
     */
    private ReplyToMeModel getReplyToMeModel(String key) {
        if (replyToMeMap != null) {
            return replyToMeMap.get(key);
        }
        return null;
    }

    /**
     * Used when the follow button switches to followed: it sends ApiHelper.logout with the uid and
     * a null second argument.
     */
    private void removeBlackList(final String uid) {
        // Result handling runs in the callback, after the button and the flag have already
        // changed.
        ApiHelper.logout(uid, null, new Callback<JsonTaskComplete>() {
            @Override
            public void onResponse(Call<JsonTaskComplete> call, Response<JsonTaskComplete> response) {
                JsonTaskComplete result = response.body();
                if (result == null) {
                    tipView.showNetError();
                    return;
                }
                // Code 1 raises the following total and then removes the uid from both the IM
                // client's blacklist and the local blacklist table.
                if (result.getCode() == 1) {
                    // 成功
                    UserPrefs.increaseFollowingTotal(getContext());
                    // Both blacklist removals happen only after the server confirms.
                    IMClient.removeBlackList(uid);
                    BlackListDao.deleteBlackUser(uid);
                } else {
                    tipView.showTip(result.getMsg());
                }
            }

            @Override
            public void onFailure(Call<JsonTaskComplete> call, Throwable t) {
                tipView.showNetError();
            }
        });
    }

    /**
     * Used when the follow button switches to not followed: it sends ApiHelper.deleteFollow for
     * the uid and lowers the following total on code 1.
     */
    private void followUser(final String uid) {

        // A null body shows the network error, and a code other than 1 shows the server's failure
        // tip.
        ApiHelper.deleteFollow(uid, new Callback<JsonBaseResult>() {
            @Override
            public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {
                JsonBaseResult result = response.body();
                if (result == null) {
                    tipView.showNetError();
                    return;
                }
                // The following total in UserPrefs changes only on code 1.
                if (result.getCode() == 1) {
                    // 成功
                    UserPrefs.decreaseFollowingTotal(getContext());
                } else {
                    tipView.showFailTip(result.getMsg());
                }
            }

            @Override
            public void onFailure(Call<JsonBaseResult> call, Throwable t) {
                tipView.showNetError();
            }
        });
    }

    /**
     * Checks a forum through ForumApi.checkForum and opens it by deep link from the returned
     * status; fid and tfid are not used in the request.
     */
    public void openForum(String uid, String fid, String tfid) {
        // The loading dialog is dismissed first in onResponse and replaced by a failure dialog in
        // onFailure.
        tipView.showLoading("正在加载...");
        // The first parameter is what the server checks, and attention rows pass entity.name into
        // it.
        DataFactory.create(ForumApi.class).checkForum(uid).enqueue(new Callback<JsonCheckForum>() {
            @Override
            public void onResponse(Call<JsonCheckForum> call, Response<JsonCheckForum> response) {
                // The dialog is dismissed before any result is shown or any activity starts.
                tipView.dismiss();
                // A null body shows the load-failed state; a code other than 1 shows the server
                // message.
                if (response.body() == null) {
                    tipView.showLoadFailed();
                } else if (response.body().getCode() == 1) {
                    if (response.body().getData() != null) {
                        // The status picks the deep link: -1 shows a toast and falls through to 0,
                        // 0 opens the cting form, 1 opens the normal form, and anything else does
                        // nothing.
                        switch (response.body().getData().getStatus()) {
                            // With no break here, a -1 status both shows the toast and launches
                            // the cting link.
                            case -1:
                                ToastUtils.showLongToast(getContext(), "没有此车轮会");
                                // 继续按 cting 方式打开
                            case 0:
                                // The fid in the link comes from the server reply, not from the
                                // caller's arguments.
                                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("dratetia://forum/cting/open/" + response.body().getData().getFid()));
                                getContext().startActivity(intent);
                                break;
                            // Status 1 uses the normal-form link with the returned fid.
                            case 1:
                                Intent intent2 = new Intent("android.intent.action.VIEW", Uri.parse("dratetia://forum/normal/open/" + response.body().getData().getFid()));
                                getContext().startActivity(intent2);
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    // A data field that is null with code 1 does nothing at all.
                    tipView.showResult(response.body().getMsg(), false);
                }
            }

            @Override
            public void onFailure(Call<JsonCheckForum> call, Throwable t) {
                tipView.showLoadFailed();
            }
        });
    }

    /**
     * Opens a topic's detail page unless type bit 4 marks it forbidden; in mode 1 it also greys
     * the title on the recycled view as it opens.
     */
    private void openTopic(ForumTopicModel entity, ViewHolder holder) {

        // A type with bit 4 set, for example 0x24, shows the forbidden string and does not
        // navigate.
        if ((entity.getType() & 4) == 4) {
            ToastUtils.showShortToast(context, context.getResources().getString(R.string.forum_topic_forbidden));
        } else {
            // Only mode 1 greys the title, to 0xff878787; the colour stays on that holder until
            // something resets it.
            if (listMode == 1) {
                holder.c.setTextColor(0xff878787);
            }
            // The forum id sent is the adapter's forumFid field, not the topic's own fid.
            CommunityCourier.openSingleForumInForum(context, entity.getTid(), forumFid);

            // Activity-type topics also log an event after navigation starts.
            if (entity.isActivityType()) {
                EventTracker.logEventWithValueDebug(context, "332_activity", "同城车轮会内列表点击活动帖");
            }
        }
    }

    /**
     * Pass null to remove the hook; every bind path and attention-row taps check for null first.
     */
    public void setClickListener(TopicClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Callback class for bound rows and taps. The base onBindTopic throws a NullPointerException
     * through throw null, so a listener given to setClickListener must override it, because every
     * fill path calls it. onTopicClick does nothing unless it is overridden.
     */
    public static class TopicClickListener {

        /**
         * holder 绑定完成时回调，需由子类覆写
         */
        public void onBindTopic(ForumTopicModel topic, ViewHolder holder, int position) {
            throw null;
        }


        public void onTopicClick(View view, ForumTopicModel topic) {

        }
    }

    /**
     * Marker type accepted by setTopicCallback; it declares no methods.
     */
    public interface TopicCallback {
    }


    /**
     * Topic Holder
     */
    @Layout(R.layout.item_forum_topic)
    public static class ViewHolder {
        /**
         * 背景
         */
        @ResourceId(R.id.topic_item_bg)
        public View a;
        /**
         * 用户头像
         */
        @ResourceId(R.id.uimg)
        public PersonHeadImageView b;
        /**
         * 标题
         */
        @ResourceId(R.id.title)
        public com.dratetia.libraries.clui.text.RichTextView c;

        /**
         * 内容 TextView
         */
        @ResourceId(com.google.android.material.R.id.content)
        public com.dratetia.libraries.clui.text.RichTextView d;
        /**
         * 声音播放
         */
        @ResourceId(R.id.topic_voice_view)
        public ForumVoiceView e;

        /**
         * 照片
         */
        @ResourceId(R.id.topic_images_view)
        public ShowGridImgView f;

        /**
         * Every fill path sets this view to GONE.
         */
        @ResourceId(R.id.left_one_tv)
        public TextView g;

        /**
         * Shows the city name, or an empty string when it is null; nearby rows in mode 256 with a
         * positive distance show the forum name instead.
         */
        @ResourceId(R.id.left_two_tv)
        public TextView h;

        /**
         * 回复按钮
         */
        @ResourceId(R.id.topic_reply_tv)
        public TextView i;

        /**
         * 发帖时间
         */
        @ResourceId(R.id.left_tv)
        public TextView j;

        /**
         * 赞
         */
        @ResourceId(R.id.topic_admire_tv)
        public TextView k;

        /**
         * 用户相关信息
         */
        @ResourceId(R.id.user_info)
        public TopicUserView l;

        /**
         * Shown only in card mode for ask-type topics with topic_status bit 2, alongside the user
         * view's right layout.
         */
        @ResourceId(R.id.ulc)
        public TextView m;

        /**
         * 最佳回复
         */
        @ResourceId(R.id.best_reply_layout)
        public View n;

        /**
         * 最佳回复图组
         */
        @ResourceId(R.id.best_reply_images)
        public ShowGridImgView o;

        /**
         * 最佳回复内容
         */
        @ResourceId(R.id.best_reply_text)
        public RichTextView p;

        /**
         * 最佳回复音频显示组件
         */
        @ResourceId(R.id.best_reply_sound)
        public ForumVoiceView q;

        /**
         * Made visible only when listMode is 512 and the row index is 1, and hidden on every other
         * row.
         */
        @ResourceId(R.id.tips)
        public TextView r;

        /**
         * 小视频
         */
        @ResourceId(R.id.video_view)
        public ForumVideoView s;
        /**
         * 热点投票标签
         */
        @ResourceId(R.id.utips)
        public TextView t;

        /**
         * Frame for the first long video, hidden when there is none; its height is set to 4:3 of
         * the width left over, and a tap opens the full-screen player.
         */
        @ResourceId(R.id.topic_long_video_layout)
        public FrameLayout u;
        /**
         * 封面
         */
        @ResourceId(R.id.topic_video_cover)
        public ImageView v;

    }
}
