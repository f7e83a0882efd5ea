/*
 * Shows one topic as a full-screen image atlas with title, text, counter, like, comment and share
 * controls, plus a banner ad. init reads the topic id, builds the views and presenter, then asks
 * the presenter to load the topic and starts the ad. The presenter then fills, fades and toggles
 * the screen through the view methods here, such as showTopic, setCount and setContentAlpha.
 * Tapping the input sets pendingReply, and a later send-reply-end broadcast passes the reply to
 * the presenter once. A single ShareHelper, made on first use, serves both image and topic sharing
 * and is released in onDestroy along with the ad.
 */
package com.dratetia.libraries.clforum.information;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.libraries.clforum.ClForumResources;
import com.dratetia.libraries.clforum.base.ShareActivity;
import com.dratetia.libraries.clforum.common.share.ShareCallbacks;
import com.dratetia.libraries.clforum.common.share.ShareHelper;
import cn.branonex.dratetia.common.share.SharePlatform;
import com.dratetia.libraries.clforum.common.share.content.ImageShareContent;
import com.dratetia.libraries.clforum.common.share.TopicShareContent;
import com.dratetia.libraries.clforum.information.mvp.model.AtlasAdmireModel;
import com.dratetia.libraries.clforum.information.mvp.model.AtlasReplyModel;
import com.dratetia.libraries.clforum.information.mvp.model.AtlasTopicModel;
import com.dratetia.libraries.clforum.information.mvp.presenter.InformationAtlasPresenter;
import com.dratetia.libraries.clforum.information.mvp.view.InformationAtlasView;
import com.dratetia.libraries.clforum.information.widget.Altas.AtlasAnimations;
import com.dratetia.libraries.clforum.information.widget.Altas.ImageAtlasView;
import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel;
import com.dratetia.libraries.clforum.model.information.AtlasDetailModel;
import com.dratetia.libraries.clforum.utils.NumberFormatUtils;
import com.dratetia.libraries.clforum.utils.TaskUtils;
import com.dratetia.libraries.clforum.widget.ad.AdBannerSingleView;
import com.dratetia.libraries.clforum.widget.ad.AdIds;
import com.dratetia.libraries.clui.tips.dialog.LoadingTips;
import com.dratetia.support.clutils.utils.StringUtils;

/**
 * 图集样式的帖子详情页
 */
public class InformationAtlasActivity extends ShareActivity implements InformationAtlasView<InformationAtlasPresenter> {

    private AdBannerSingleView adView;
    private InformationAtlasPresenter presenter;
    private LoadingTips tipsView;

    private TextView contentText;

    private TextView titleText;
    private TextView countText;

    private ImageAtlasView atlasView;
    private View commentIconLayout;

    private ImageView zanIcon;
    private ImageView shareIcon;
    private TextView commentText;

    private ImageView closeIcon;
    /**
     * Comes from the "tid" extra and stays null if the activity was started without it.
     */
    private String topicId;

    private View sendView;
    private TextView sendInput;

    /**
     * Keeps loadAd from setting ids, scale and start more than once. onResume restarts the banner
     * separately.
     */
    private boolean adLoaded;

    /**
     * Created on the first share request and reused afterwards; each share call replaces its
     * content and listener.
     */
    private ShareHelper shareHelper2;

    /**
     * 点击输入框后等待回复结果
     */
    private boolean pendingReply;
    /**
     * Passed to presenter.reply when the input is tapped.
     */
    private int requestCode = 101;


    /**
     * The id travels as the "tid" extra, which readIntentData reads back.
     */
    public static void open(Context context, String topicId) {
        Intent intent = new Intent(context, InformationAtlasActivity.class);
        intent.putExtra("tid", topicId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return ClForumResources.Layout.clforum_activity_information_atlas;
    }

    @Override
    protected void init() {
        // Order matters: loadData needs the presenter made in initViews and the topicId read
        // first, or it fails on a null presenter or loads a null id.
        readIntentData();
        initViews();
        loadData();
    }

    private void readIntentData() {
        if (getIntent() != null) {
            topicId = getIntent().getStringExtra("tid");
        }
    }

    @Override
    protected boolean configureReceiverFilter(IntentFilter intentFilter) {
        // Five actions are registered, but handleIntent acts only on send-reply-end and
        // topic-remove; the other three have no effect here.
        intentFilter.addAction("receiver_type_reply");
        intentFilter.addAction("receiver_login_success");
        intentFilter.addAction("action_send_reply_end");
        intentFilter.addAction("action_topic_remove");
        intentFilter.addAction("action_update_topic");
        return true;
    }

    @Override
    protected void handleIntent(Intent intent) {
        String action = intent.getAction();
        if (TextUtils.equals(action, "action_send_reply_end")) {
            // The instanceof check guards both the cast and null, so a missing or differently
            // typed extra skips the whole branch, including the pendingReply reset.
            if (intent.getParcelableExtra("topics_model") instanceof ReplyToMeModel) {
                ReplyToMeModel replyToMeModel = intent.getParcelableExtra("topics_model");
                ForumTopicModel forumTopicModel = intent.getParcelableExtra("reply_topic_model");
                if (replyToMeModel != null) {
                    // Reports task 2303 for the reply's topic and post, and shows any non-empty
                    // result text as a tip.
                    TaskUtils.reportTask(this, replyToMeModel.getTid(), 2303, replyToMeModel.getPid(), new TaskUtils.Callback() {
                        @Override
                        public void onResult(String result) {
                            if (StringUtils.isNotEmpty(result)) {
                                tips.showWithIcon(result, ClForumResources.Drawable2.ic_task_sign_tip);
                            }
                        }
                    });
                }
                // Only a reply started from this page's input reaches the presenter, and clearing
                // the flag keeps a later broadcast from being applied twice.
                if (pendingReply) {
                    presenter.onReplySent(replyToMeModel, forumTopicModel);
                    pendingReply = false;
                }
            }
        } else if (TextUtils.equals(action, "action_topic_remove")) {
            // The topic no longer exists, so the page closes.
            finish();
        }
    }

    private void loadData() {
        presenter.loadTopic(topicId);
        loadAd();
    }

    private void initViews() {
        presenter = createPresenter();
        tipsView = new LoadingTips(this);
        tipsView.setTipText("正在加载中");

        countText = (TextView) findViewById(ClForumResources.Id.tvCount);
        closeIcon = (ImageView) activity.findViewById(ClForumResources.Id.ivClose);
        titleText = (TextView) findViewById(ClForumResources.Id.tvAtlasTitle);

        atlasView = (ImageAtlasView) findViewById(ClForumResources.Id.altasView);
        sendView = findViewById(ClForumResources.Id.send_view);

        sendInput = (TextView) findViewById(ClForumResources.Id.send_input_et);
        commentIconLayout = findViewById(ClForumResources.Id.comment_icon_layout);

        zanIcon = (ImageView) findViewById(ClForumResources.Id.zan_icon_iv);
        shareIcon = (ImageView) findViewById(ClForumResources.Id.share_icon_iv);
        commentText = (TextView) findViewById(ClForumResources.Id.comment_text);
        contentText = (TextView) findViewById(ClForumResources.Id.tvContent);

        adView = (AdBannerSingleView) activity.findViewById(ClForumResources.Id.adFirst);
        // Lets long content scroll inside its own TextView.
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());

        // All five listeners route to onClick below; the close icon's id matches none of the
        // checked ids, so it reaches the else branch.
        sendInput.setOnClickListener(this);
        commentIconLayout.setOnClickListener(this);
        zanIcon.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == ClForumResources.Id.send_input_et){
            pendingReply = true;
            presenter.reply(requestCode,v);

        }else if(id == ClForumResources.Id.comment_icon_layout){
            presenter.openComments();
        }else if(id == ClForumResources.Id.zan_icon_iv){
            presenter.admire(v);
        }else if(id == ClForumResources.Id.share_icon_iv){
            share();
        }else{
            // Any other clicked view, which here means the close icon, closes the page.
            finish();
        }
    }

    /**
     * 分享
     */
    private void share() {
        presenter.share();
    }

    /**
     * The activity serves as both context and view, and each presenter gets fresh topic, admire
     * and reply models.
     */
    public InformationAtlasPresenter createPresenter() {
        return new InformationAtlasPresenter(
                this,
                this,
                new AtlasTopicModel(),
                new AtlasAdmireModel(),
                new AtlasReplyModel());
    }

    @Override
    public void onPrepare() {

    }


    @Override
    public void showTopic(AtlasDetailModel.Data topicDetail) {
        // The loading tip is dismissed even when topicDetail is null, and the atlas is still bound
        // with whatever was passed.
        tipsView.dismiss();

        if (topicDetail != null && topicDetail.getTopic() != null) {
            // Only an is_admire of exactly 1 selects the _s icon; any other value, for example 0
            // or 2, selects the _v icon.
            if (topicDetail.getTopic().getIs_admire() == 1) {
                zanIcon.setImageResource(ClForumResources.Drawable2.clforum_bottom_zan_icon_s);
            } else {
                zanIcon.setImageResource(ClForumResources.Drawable2.clforum_bottom_zan_icon_v);
            }
            commentText.setText(NumberFormatUtils.formatCount(topicDetail.getTopic().getPosts()));
            titleText.setText(topicDetail.getTopic().getTitle());
        }
        atlasView.bind(presenter, topicDetail);
    }

    @Override
    public void shareImage(AtlasDetailModel.Data topicDetail, int position) {
        if (topicDetail == null || topicDetail.getTopic() == null) {
            return;
        }

        AtlasDetailModel.Topic topic = topicDetail.getTopic();
        if (shareHelper2 == null) {
            shareHelper2 = new ShareHelper(this);
        }

        // position indexes the topic's image list and must be inside its bounds; that image's url,
        // the topic id and the title become the shared content.
        shareHelper2.setShareData(new ImageShareContent(topic.getImg().get(position).getUrl(), topic.getTid(), topic.getTitle()));
        // On TYPE_CHEYOU, success shows an icon tip and the start, failure and cancel tips are
        // skipped; every other platform shows all four tips.
        shareHelper2.setListener(new ShareCallbacks.OnShareListener() {
            @Override
            public void onSuccess(SharePlatform platform) {
                if (platform == SharePlatform.TYPE_CHEYOU) {
                    tips.showWithIcon("分享成功", ClForumResources.Drawable2.clforum_widget_tips_dialog_success_icon);
                } else {
                    tips.showSuccess("分享成功");
                }
            }

            @Override
            public void onFailure(SharePlatform platform) {
                if (platform != SharePlatform.TYPE_CHEYOU) {
                    // Posted to the UI thread, so the failure tip is shown whichever thread
                    // reports it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tips.showFailure("分享失败");
                        }
                    });
                }
            }

            @Override
            public void onStart(SharePlatform platform) {
                if (platform != SharePlatform.TYPE_CHEYOU) {
                    tips.showLoading("准备分享..");
                }
            }

            @Override
            public void onCancel(SharePlatform platform) {
                if (platform != SharePlatform.TYPE_CHEYOU) {
                    tips.cancel();
                }
            }
        });
        shareHelper2.show();
    }

    @Override
    public void setContent(String content) {
        contentText.setText(content);
    }

    @Override
    public void setContentAlpha(float alpha) {
        sendView.setAlpha(alpha);
        closeIcon.setAlpha(alpha);
        countText.setAlpha(alpha);
        contentText.setAlpha(alpha);
        titleText.setAlpha(alpha);

        // The tag is set only by setContentVisibility, so the null check keeps the Boolean
        // unboxing from failing before that call. The ad then toggles with the text only when it
        // was marked visible (whichAd 0).
        if (adView != null && adView.getTag(ClForumResources.Id.clforum_ad) != null
                && ((Boolean) adView.getTag(ClForumResources.Id.clforum_ad))) {
            AtlasAnimations.toggle(adView);
        }
    }

    @Override
    public void showViews() {
        // When title, content and count are all empty there is nothing to show, so no view is
        // toggled.
        if (!TextUtils.isEmpty(titleText.getText())
                || !TextUtils.isEmpty(contentText.getText())
                || !TextUtils.isEmpty(countText.getText())) {

            AtlasAnimations.toggle(sendView);
            AtlasAnimations.toggle(closeIcon);
            AtlasAnimations.toggle(countText);
            AtlasAnimations.toggle(contentText);
            AtlasAnimations.toggle(titleText);
        }
    }

    @Override
    public void shareTopic(AtlasDetailModel.Data data) {
        if (data == null || data.getTopic() == null) {
            return;
        }

        AtlasDetailModel.Topic info = data.getTopic();
        if (shareHelper2 == null) {
            shareHelper2 = new ShareHelper(this);
        }

        String imgUrl = null;
        // Falls back to a null image url when the topic has no images or the first has no url, so
        // such topics can still be shared.
        if (info != null && info.getImg() != null && !info.getImg().isEmpty() && info.getImg().get(0) != null && info.getImg().get(0).getUrl() != null) {
            imgUrl = info.getImg().get(0).getUrl();
        }

        TopicShareContent content = new TopicShareContent(imgUrl, info.getTid(), info.getTitle());
        shareHelper2.setShareData(content);
        shareHelper2.setListener(new ShareCallbacks.OnShareListener() {
            @Override
            public void onSuccess(SharePlatform platform) {
                if (platform == SharePlatform.TYPE_CHEYOU) {
                    tips.showWithIcon("分享成功", ClForumResources.Drawable2.clforum_widget_tips_dialog_success_icon);
                } else {
                    tips.showSuccess("分享成功");
                }
            }

            @Override
            public void onFailure(SharePlatform platform) {
                if (platform != SharePlatform.TYPE_CHEYOU) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tips.showFailure("分享失败");
                        }
                    });
                }
            }

            @Override
            public void onStart(SharePlatform platform) {
                if (platform != SharePlatform.TYPE_CHEYOU) {
                    tips.showLoading("准备分享..");
                }
            }

            @Override
            public void onCancel(SharePlatform platform) {
                if (platform != SharePlatform.TYPE_CHEYOU) {
                    tips.cancel();
                }
            }
        });
        shareHelper2.show();
    }

    @Override
    public void setTitle(String title) {
        titleText.setText(title);
    }

    @Override
    public void setContentVisibility(boolean atlas, int whichAd) {
        // INVISIBLE rather than GONE keeps the hidden views' space, so the layout does not shift
        // when atlas changes.
        contentText.setVisibility(atlas ? View.VISIBLE : View.INVISIBLE);
        sendView.setVisibility(atlas ? View.VISIBLE : View.INVISIBLE);
        titleText.setVisibility(atlas ? View.VISIBLE : View.INVISIBLE);

        // whichAd 0 shows the ad and tags it true; any other value hides it with GONE and tags it
        // false, and setContentAlpha reads that tag.
        if (whichAd == 0) {
            adView.setTag(ClForumResources.Id.clforum_ad, true);
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setTag(ClForumResources.Id.clforum_ad, false);
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setZanState(int state) {
        // State 0 selects the _v icon and any other value, for example 1 or 2, the _s icon. This
        // differs from showTopic, which picks _s only for exactly 1.
        if (state == 0) {
            zanIcon.setImageResource(ClForumResources.Drawable2.clforum_bottom_zan_icon_v);
        } else {
            zanIcon.setImageResource(ClForumResources.Drawable2.clforum_bottom_zan_icon_s);
        }
    }

    @Override
    public void setCount(String count) {
        countText.setText(count);
    }

    @Override
    public void showLoading() {
        tipsView.showLoading();
    }

    @Override
    public void showTips(String tips, boolean isFinish) {
        tipsView.showResult(tips, isFinish);
    }

    @Override
    public void setCommentText(String topic) {
        commentText.setText(topic);
    }

    @Override
    public void setZanEnabled(boolean enabled) {
        zanIcon.setEnabled(enabled);
    }

    public void loadAd() {
        // adLoaded limits setup to once per activity; a null adView skips it and leaves the flag
        // false.
        if (!adLoaded && adView != null) {
            adView.setIds(AdIds.ATLAS_DETAIL);
            adView.setScale(0.15625f);
            adView.start();
            adLoaded = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the banner each time the page resumes, pairing with pause in onPause.
        if (adView != null) {
            adView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the banner while the page is hidden; onResume starts it again.
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shareHelper2 exists only if a share was requested.
        if (shareHelper2 != null) {
            shareHelper2.release();
        }

        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result with code 102 updates the like icon and the comment count; a
        // missing comment_admire defaults to 0, which gives the _v icon.
        if (resultCode == RESULT_OK && requestCode == 102 && getIntent() != null) {
            String commentNum = data.getStringExtra("comment_num");
            int isZan = data.getIntExtra("comment_admire", 0);
            setZanState(isZan);
            setCommentText(commentNum);
        }
    }
}
