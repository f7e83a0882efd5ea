/*
 * Renders the header of a forum topic: a RelativeLayout that inflates one layout, caches its child
 * views in fields, and fills them from a ForumTopicModel and a UserInfo. bindTopic is the main
 * entry; it runs the section binders in turn (user, title and content, short and long video,
 * pictures, vote, manager label), then the recommendation and ad area, and finally the ask-type
 * tag and invite button. Activity, recommendations, exposure text and option listeners are bound
 * by separate public calls. Click handlers open other screens through an AppCourierClient fetched
 * when the view is built, and every handler skips the call when that client is null.
 */
package com.dratetia.libraries.clforum.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratetia.libraries.clforum.ClForumResources;
import com.dratetia.libraries.clforum.model.RecommendationModel;
import com.dratetia.libries.clvideolist.model.TopicVideo;
import cn.branonex.dratetia.model.UserInfo;
import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.libraries.clforum.model.forum.activity.ForumActivityModel;
import com.dratetia.libraries.clforum.utils.GsonUtils;
import com.dratetia.libraries.clforum.utils.TextCleaner;
import com.dratetia.libraries.clforum.utils.TopicRoleUtils;
import com.dratetia.libraries.clforum.utils.account.AccountHelper;
import cn.branonex.dratetia.ui.forum.widget.picture.ForumPicView;
import cn.branonex.dratetia.ui.forum.widget.sendMsg.ForumNormalRankView;
import cn.branonex.dratetia.ui.forum.voice.ForumVoiceView;
import com.dratetia.libraries.clui.text.RichTextView;
import com.dratetia.support.image.ImageConfig;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.ad.view.AdBannerView;
import com.dratetia.support.clad.view.AdInfoView;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierFactory;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TopicHeadView extends RelativeLayout {

    /**
     * Base listener with two empty overloads, so a subclass overrides only the variant it needs;
     * setOnOptions hands the same instance to all three rank views.
     */
    public abstract static class OnOptionCheckListener {
        public void onOptionChecked(ArrayList<String> optionIds, ForumTopicModel forumTopicModel) {

        }

        public void onOptionChecked(ArrayList<String> optionIds) {

        }
    }

    public View lockLayout;
    public PersonHeadImageView headImage;
    public TopicUserView userInfoView;
    public RichTextView titleView;
    public RichTextView contentView;
    public ForumActivityView activityView;
    public ForumVideoView shortVideoView;
    public View longVideoContainer;
    public ImageView longVideoImage;
    public ForumVoiceView voiceView;
    public ForumPicView picView;
    public ForumNormalRankView normalRankView;
    public ForumCarRankView carRankView;
    public ForumCarRankView2 carRankView2;
    public ZanPersonView zanPersonView;
    public TextView timeView;
    public TextView cityView;
    public TextView managerView;
    public TextView forumNameView;
    public AdBannerView adMarqueeView;
    public RecommendationListView recommendationList;
    public TextView exposureDetailView;
    private ForumRecommendView recommendView;
    private TextView inviteView;
    private TextView tagView;
    /**
     * Looked up once per instance at construction and may be null, so each click handler below
     * checks it before navigating.
     */
    AppCourierClient courierClient = CourierFactory.getInstance().getClient(AppCourierClient.class);

    public TopicHeadView(Context context) {
        super(context);
        initViews();

    }

    public TopicHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Both constructors call this, so every field is set before any bind method runs. Inflating
     * with this as the root attaches the layout as children. Each cast assumes the layout holds
     * that view type at that id; a mismatch throws ClassCastException at construction.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(
                ClForumResources.Layout.clforum_widget_topic_headview, this);
        lockLayout = findViewById(ClForumResources.Id.lock_layout);
        headImage = (PersonHeadImageView) findViewById(ClForumResources.Id.uimg);
        userInfoView = (TopicUserView) findViewById(ClForumResources.Id.user_info_view);
        titleView = (RichTextView) findViewById(ClForumResources.Id.single_title);
        contentView = (RichTextView) findViewById(ClForumResources.Id.my_content);
        activityView = (ForumActivityView) findViewById(ClForumResources.Id.action_container);
        shortVideoView = (ForumVideoView) findViewById(ClForumResources.Id.my_video_view);
        longVideoContainer = findViewById(ClForumResources.Id.main_info_video_container);
        longVideoImage = (ImageView) findViewById(ClForumResources.Id.main_info_video_img);
        voiceView = (ForumVoiceView) findViewById(ClForumResources.Id.my_voice_view);
        picView = (ForumPicView) findViewById(ClForumResources.Id.my_img_view);

        normalRankView = (ForumNormalRankView) findViewById(ClForumResources.Id.normal_rank_layout);
        carRankView = (ForumCarRankView) findViewById(ClForumResources.Id.rank_car_list);
        carRankView2 = (ForumCarRankView2) findViewById(ClForumResources.Id.rank_car_list2);
        zanPersonView = (ZanPersonView) findViewById(ClForumResources.Id.zan_man_layout);
        timeView = (TextView) findViewById(ClForumResources.Id.time_tv);
        cityView = (TextView) findViewById(ClForumResources.Id.city_tv);
        managerView = (TextView) findViewById(ClForumResources.Id.manager_tv);
        forumNameView = (TextView) findViewById(ClForumResources.Id.forum_name);
        adMarqueeView = (AdBannerView) findViewById(ClForumResources.Id.ad_marquee_view);
        recommendationList = (RecommendationListView) findViewById(ClForumResources.Id.recommendation_list);
        exposureDetailView = (TextView) findViewById(ClForumResources.Id.exposure_detail);
        recommendView = (ForumRecommendView) findViewById(ClForumResources.Id.forum_recommend_view);
        inviteView = (TextView) findViewById(ClForumResources.Id.invite_person);
        tagView = (TextView) findViewById(ClForumResources.Id.topic_tag);
    }

    /**
     * A null model returns before touching anything, so the views keep whatever was bound before.
     * The invite click listener captures model, so a click opens the invite screen for this
     * topic's tid.
     */
    public void bindTopic(final ForumTopicModel model, UserInfo user, AdInfoView adView) {
        if (model == null) {
            return;
        }
        bindUser(user);
        bindTitle(model);
        bindShortVideo(model);
        bindLongVideo(model);
        bindPics(model);
        bindVote(model);
        bindManagerLabel(model);

        // Cleared first so a rebind does not keep the previous topic's recommendation views. The
        // ad view is attached even when there is no recommendation.
        recommendView.removeAllViews();
        if (model.getRecommend() != null) {
            recommendView.setRecommend(model.getRecommend());
        }
        recommendView.setAdView(adView, true);
        setAdScale();

        // Tag and invite button appear only for ask-type topics. The invite button also requires
        // the topic's uid to equal the signed-in account's uid, so only the author sees it.
        if (model.isAskType()) {
            if (!TextUtils.isEmpty(model.getAsk_tags())) {
                tagView.setVisibility(VISIBLE);
                tagView.setText(model.getAsk_tags());
            } else {
                tagView.setVisibility(GONE);
            }

            if (TextUtils.equals(model.getUid(), AccountHelper.getUid(getContext()))) {
                inviteView.setVisibility(VISIBLE);
                inviteView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (courierClient != null) {
                            courierClient.enterForumInviteActivity(v.getContext(), model.getTid());
                        }
                    }
                });
            } else {
                inviteView.setVisibility(GONE);
            }

        } else {
            inviteView.setVisibility(GONE);
            tagView.setVisibility(GONE);
        }

    }

    /**
     * bindCompact runs before the null check and returns on its own for a null user; in that case
     * the avatar and its click handler keep their previous state. An auth value of 1 is passed as
     * the second setAvatar argument.
     */
    private void bindUser(final UserInfo user) {
        userInfoView.bindCompact(user);
        if (user == null) {
            return;
        }
        headImage.setAvatar(user.getAvatar(), user.getAuth() == 1);
        headImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (courierClient != null) {
                    courierClient.enterPersonCenter(getContext(), user.getUid());
                }
            }
        });
    }

    /**
     * Without a title, the cleaned content goes into titleView and contentView is hidden; with a
     * title, titleView gets the cleaned title and contentView shows the content or hides when it
     * is empty. In both paths the at_friend JSON is parsed into a String-to-String map for
     * at-spans, and the highlight model is set before setText. Type and new icons are then
     * appended to whatever text titleView holds.
     */
    private void bindTitle(ForumTopicModel model) {
        if (TextUtils.isEmpty(model.getTitle())) {
            if (!TextUtils.isEmpty(model.getAt_friend())) {
                // Malformed at_friend JSON makes Gson throw, and the exception leaves bindTopic
                // unhandled.
                Map<String, String> atFriend = GsonUtils.getGson().fromJson(model.getAt_friend(), new TypeToken<Map<String, String>>() {
                }.getType());
                if (atFriend != null) {
                    titleView.setAtSpan(atFriend);
                }
            }

            titleView.setLinkModel(model.getHighlight());
            titleView.setText(TextCleaner.clean(model.getContent()));
            contentView.setVisibility(View.GONE);
        } else {
            titleView.setText(TextCleaner.clean(model.getTitle()));
            if (TextUtils.isEmpty(model.getContent())) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(model.getAt_friend())) {
                    Map<String, String> atFriend = GsonUtils.getGson().fromJson(model.getAt_friend(), new TypeToken<Map<String, String>>() {
                    }.getType());
                    if (atFriend != null) {
                        contentView.setAtSpan(atFriend);
                    }
                }

                contentView.setLinkModel(model.getHighlight());
                contentView.setText(model.getContent());
            }
        }
        TopicTitleHelper.appendTypeIcons(titleView, model.getType(), model.getGood_answer());
        TopicTitleHelper.appendNewIcon(titleView, model.getIs_new());
    }

    /**
     * Only the first short video is used. The empty branch still calls setVideo, passing a null
     * url with the topic id.
     */
    private void bindShortVideo(ForumTopicModel model) {
        List<TopicVideo> videos = model.getShort_video();
        if (videos != null && !videos.isEmpty()) {
            shortVideoView.setVisibility(View.VISIBLE);
            shortVideoView.setVideo(videos.get(0).getUrl(), model.getTid(), 0);
        } else {
            shortVideoView.setVisibility(View.GONE);
            shortVideoView.setVideo(null, model.getTid(), 0);
        }
    }

    /**
     * Only the first long video is used: its url gives both the cover image and the full-screen
     * player target.
     */
    private void bindLongVideo(ForumTopicModel model) {
        List<TopicVideo> videos = model.getLong_video();
        if (videos != null && !videos.isEmpty()) {
            longVideoContainer.setVisibility(View.VISIBLE);
            final TopicVideo video = videos.get(0);
            final float spacePx = DensityUtils.dip2px(20.0F);
            String videoUrl = video.getUrl();
            // The cast requires longVideoImage's parent in the inflated layout to be a
            // FrameLayout.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) longVideoImage.getLayoutParams();
            // Height is three quarters of (screen width minus dip2px(20)), a 4:3 box. Example:
            // width 1080 px and dip2px returning 60 give (1080 - 60) / 4 * 3 = 765 px; the cast
            // truncates any fraction.
            lp.height = (int) (((getResources().getDisplayMetrics().widthPixels - spacePx) / 4) * 3);
            longVideoImage.setLayoutParams(lp);

            // the cover image sits next to the video file under the same name
            ImageLoader.load(longVideoImage.getContext(), new ImageConfig.Builder().url(videoUrl.replace(".mp4", ".jpg")).into(longVideoImage).placeholder(new ColorDrawable(0xFFE9E9E9)).build());
            // Opens the full-screen player with the captured video's url; nothing happens when
            // courierClient is null.
            longVideoContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (courierClient != null) {
                        courierClient.enterFullScreenVideoPlayerActivity(getContext(), video.getUrl());
                    }
                }
            });
        } else {
            longVideoContainer.setVisibility(View.GONE);
        }
    }

    private void bindPics(ForumTopicModel model) {
        picView.setImages(model.getImg());
    }

    /**
     * Public and null-safe, so it can also be called outside bindTopic. The vote area shows only
     * when the parsed type has bit 0x40 set: type 65 (0x41) passes, type 2 does not. A vote_type
     * of 1 picks a car rank view, the two-option variant for exactly two options and the other one
     * for any other count, and hides the normal view. Any other vote_type hides both car views and
     * feeds the normal view. When getVote() is null the normal view is left visible and no model
     * is set.
     */
    public void bindVote(ForumTopicModel model) {
        if (model == null) {
            normalRankView.setVisibility(GONE);
            return;
        }
        int type = TextCleaner.parseInt(model.getType());
        if ((type & 0x40) == 0x40) {
            normalRankView.setVisibility(View.VISIBLE);

            if (model.getVote() != null) {

                if (model.getVote().getVote_type() == 1) {
                    if (model.getVote_options() != null && model.getVote_options().size() == 2) {
                        carRankView2.setVisibility(VISIBLE);
                        carRankView2.setModel(model);
                        normalRankView.setVisibility(GONE);
                        carRankView.setVisibility(GONE);
                    } else {
                        carRankView.setVisibility(View.VISIBLE);
                        carRankView.setModel(model);
                        normalRankView.setVisibility(GONE);
                        carRankView2.setVisibility(GONE);
                    }
                } else {
                    carRankView.setVisibility(GONE);
                    carRankView2.setVisibility(GONE);
                    normalRankView.setVoteModel(model);
                }
            }
        } else {
            normalRankView.setVisibility(View.GONE);
            carRankView.setVisibility(GONE);
            carRankView2.setVisibility(GONE);
        }
    }

    private void bindManagerLabel(ForumTopicModel model) {
        // Types 1 and 4 show the same label. Any other value hides the label.
        switch (TopicRoleUtils.getManageType(getContext(), model)) {
            case 1:
                managerView.setVisibility(View.VISIBLE);
                managerView.setText("管理");
                break;
            case 2:
                // Type 8192 gets no edit label.
                if (TextCleaner.parseInt(model.getType()) == 8192) {
                    managerView.setVisibility(GONE);
                } else {
                    managerView.setVisibility(View.VISIBLE);
                    managerView.setText("编辑");
                }
                break;
            case 4:
                managerView.setVisibility(View.VISIBLE);
                managerView.setText("管理");
                break;
            default:
                managerView.setVisibility(GONE);
                break;
        }
    }

    /**
     * A non-null activity hides the user view's extra layout, which bindCompact (through
     * bindTopic) makes visible, so this must run after bindTopic for the hide to hold. A null
     * model only hides the activity view and leaves the extra layout as it was.
     */
    public void bindActivity(Fragment fragment, ForumActivityModel model) {
        if (model == null) {
            activityView.setVisibility(GONE);
        } else {
            userInfoView.extraLayout.setVisibility(GONE);
            activityView.setActivity(fragment, model);
            activityView.setVisibility(VISIBLE);
        }
    }

    /**
     * Passes one listener to all three rank views; each null check covers a view the layout may
     * not supply.
     */
    public void setOnOptions(OnOptionCheckListener listener) {
        if (carRankView != null) {
            carRankView.setOnOptionCheckListener(listener);
        }

        if (carRankView2 != null) {
            carRankView2.setOnOptionCheckListener(listener);
        }

        if (normalRankView != null) {
            normalRankView.setOnOptionCheckListener(listener);
        }
    }


    /**
     * A null or empty list hides the view; otherwise data and eid are set before it is made
     * visible.
     */
    public void bindRecommendation(List<RecommendationModel> recommendations, String eid) {
        if (recommendations == null || recommendations.size() == 0) {
            recommendationList.setVisibility(GONE);
        } else {
            recommendationList.setData(recommendations, eid);
            recommendationList.setVisibility(VISIBLE);
        }
    }

    /**
     * Hidden only when both strings are empty. Otherwise each null becomes an empty string, and
     * label and detail are wrapped in two colored font tags joined by a space and parsed with
     * Html.fromHtml. Example: label "A" with a null detail gives a red "A", a space, and an empty
     * dark span.
     */
    public void bindExposure(String label, String detail) {
        if (TextUtils.isEmpty(label) && TextUtils.isEmpty(detail)) {
            exposureDetailView.setVisibility(GONE);
        } else {
            exposureDetailView.setVisibility(VISIBLE);
            String html = String.format("<font color='#ff4343'>%s</font> <font color='#313131'>%s</font>",
                    label == null ? "" : label, detail == null ? "" : detail);

            Spanned spanner = Html.fromHtml(html);
            exposureDetailView.setText(spanner);
        }
    }


    /**
     * 修改广告宽高比
     */
    public void setAdScale() {
        // 185 / 800 is about 0.231; bindTopic calls this on every bind.
        adMarqueeView.setScale(185f / 800f);
    }

    public AdBannerView getAdMarqueeView() {
        return adMarqueeView;
    }

    /**
     * Invokes the short video view's detach handling directly, without the view actually leaving
     * the window.
     */
    public void releaseVideo() {
        if (shortVideoView != null) {
            shortVideoView.onDetachedFromWindow();
        }
    }
}
