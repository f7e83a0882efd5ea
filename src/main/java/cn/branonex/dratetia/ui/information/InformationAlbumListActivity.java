/*
 * Screen for one feature's album topic list. It reads the feature id, name and source from the
 * intent, sets up a toolbar with a drafts menu, embeds FragmentInformationAblum, and shows a post
 * button once the fragment reports that posting is allowed. It keeps the list in step with
 * activity elsewhere: EventBus events with updated counts refresh a topic row, and send-finished
 * broadcasts insert a newly posted topic and refresh the pending-send badge. Extras must be read
 * before the toolbar and fragment are set up, because both use them.
 */
package cn.branonex.dratetia.ui.information;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.common.share.ShareHelper;
import cn.branonex.dratetia.courier.CommunityCourier;
import cn.branonex.dratetia.event.MessageWithExtras;
import cn.branonex.dratetia.model.forum.FeatureModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.TopicSendLauncher;
import cn.branonex.dratetia.ui.forum.util.Parity;
import cn.branonex.dratetia.ui.login.LoginGuard;

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.branonex.libries.send.draft.model.ForumDraftModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class InformationAlbumListActivity extends BaseActivity implements FragmentInformationAblum.FeatureCallback {


    private ShareHelper shareHelper;
    private TextView postButton;
    /**
     * Null until the fragment calls onFeatureLoaded. The post button and new-topic handling both
     * check it.
     */
    private FeatureModel feature;
    private FragmentInformationAblum albumFragment;
    private String featureId;
    private String featureName;
    private String fromSource;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_information_album_list;
    }

    private void initFragment() {

        // initToolbar runs first, so if the source is "main" and no name was passed, the
        // fragment's filter becomes the default title set there.
        albumFragment = new FragmentInformationAblum();
        if (!TextUtils.isEmpty(featureId)) {
            albumFragment.setFeatureId(featureId);
        }
        if (!TextUtils.isEmpty(fromSource) && fromSource.equals("main")) {
            albumFragment.setFeatureName(featureName);
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fm_center, albumFragment).commit();

        postButton = (TextView) findViewById(R.id.forum_send);
        TextPaint paint = postButton.getPaint();
        // A negative skew slants the text. setFlags replaces all paint flags with anti-aliasing
        // only.
        paint.setTextSkewX(-0.1f);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // Stays hidden until onFeatureLoaded decides whether posting is allowed.
        postButton.setVisibility(View.GONE);
        postButton.setOnClickListener((v) -> {
            if (feature == null) {
                return;
            }
            openPost();
        });

    }

    private void updateMessageBadge() {
        // The badge shows while the send manager reports at least one pending item.
        if (AppInitializer.getSendManager().getPendingCount() > 0) {
            toolbar.setMenuBadgeVisible(R.id.toolbar_message_menu, true);
        } else {
            toolbar.setMenuBadgeVisible(R.id.toolbar_message_menu, false);
        }
    }

    private void openPost() {
        // The composer opens directly when the check returns true; otherwise it opens from
        // onLoginSuccess. Both paths pass the same arguments.
        boolean loginSucc = LoginGuard.getInstance().checkLoginWithCallback(this, new LoginGuard.LoginCallback() {
            @Override
            public void onLoginSuccess() {
                TopicSendLauncher.openFeatureTopic(
                        InformationAlbumListActivity.this,
                        featureId,
                        feature.getFid(),
                        feature.getName(),
                        0,
                        TopicSendLauncher.defaultTopicType
                );
            }
        });
        if (loginSucc) {
            TopicSendLauncher.openFeatureTopic(
                    this,
                    featureId,
                    feature.getFid(),
                    feature.getName(),
                    0,
                    TopicSendLauncher.defaultTopicType
            );

        }

    }

    private void readIntentExtras() {
        if (getIntent() != null) {
            // Any missing extra leaves its field null.
            featureId = getIntent().getStringExtra("feature_id");
            featureName = getIntent().getStringExtra("feature_name");
            fromSource = getIntent().getStringExtra("from");
        }
    }

    private void initToolbar() {
        setBackNavigation();
        if (featureName == null) {
            // Fallback title when no name is passed.
            featureName = "专辑列表";
        }
        getToolbar2().setTitle(featureName);
        getToolbar2().loadMenu(R.menu.forum_topic_list);
        getToolbar2().setMenuBadgeVisible(R.id.toolbar_message_menu, false);
        // The listener returns false on every path. Opening drafts needs a positive login check
        // first.
        getToolbar2().setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.toolbar_message_menu) {
                if (!LoginGuard.getInstance().checkLogin(this)) {
                    return false;
                }
                CommunityCourier.openDraft(InformationAlbumListActivity.this);
            }
            return false;
        });
    }

    @Override
    protected void onDestroy() {
        if (shareHelper != null) {
            shareHelper.release();
        }
        // Matches the registration in initViews.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(MessageWithExtras event) {
        // 刷新回复数
        if (event.code == 3002) {

            Bundle result = event.extras;
            String topicId = result.getString("reply_news_list_item_topicid");
            String replyNewsCount = result.getString("reply_news_count");
            String admiresCount = result.getString("reply_album_zan");

            if (TextUtils.isEmpty(topicId)) {
                return;
            }

            final ForumTopicModel editModel = new ForumTopicModel();
            editModel.tid = topicId;
            editModel.admires = admiresCount;
            editModel.setPosts(replyNewsCount);
            // The row is updated only while the fragment is attached.
            if (albumFragment.isAdded()) {
                albumFragment.updateTopic(editModel);
            }
        }
    }


    @Override
    protected void initViews() {
        readIntentExtras();
        initToolbar();
        initFragment();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void handleBroadcast(Intent intent) {
        // Reply completion and upload failure only change the pending-send badge.
        if ("action_send_reply_end".equals(intent.getAction()) || "receiver_single_upload_fail".equals(intent.getAction())) {
            updateMessageBadge();
        } else if (intent.getAction().equals("action_send_topic_end")) {
            // The instanceof test also rejects an intent with no topic extra.
            if (!(intent.getParcelableExtra("topics_model") instanceof ForumTopicModel)) {
                return;
            }
            final ForumTopicModel model = intent.getParcelableExtra("topics_model");
            final ForumDraftModel.DraftExtra draftExtra = intent.getParcelableExtra("topics_extral_draft_extra");

            // A new topic is inserted only when the feature has loaded, the forum ids match,
            // Parity.isOdd accepts the topic status, the draft extra names this screen's feature
            // id, and the fragment is attached. For example, a send that finishes before the
            // feature loads is not inserted.
            if (model != null && feature != null && feature.getFid().equals(model.getFid())
                    && Parity.isOdd(model.topic_status)) {
                if (draftExtra != null){
                    if (TextUtils.equals(draftExtra.getFeatureId(),featureId)){
                        if (albumFragment.isAdded()) {
                            albumFragment.addTopic(model);
                        }
                    }
                }
            }
            //更新消息盒子
            updateMessageBadge();
        }
    }

    @Override
    protected boolean shouldRegisterReceiver(IntentFilter intentFilter) {
        intentFilter.addAction("action_send_reply_end");
        intentFilter.addAction("action_send_topic_end");
        intentFilter.addAction("receiver_single_upload_fail");
        intentFilter.addAction("action_send_reply_notify_news");
        // Registers the four actions and returns true.
        return true;
    }

    @Override
    public void onTitleChanged(String title) {

    }

    @Override
    public void onFeatureLoaded(FeatureModel feature) {
        this.feature = feature;
        if (feature.getIf_can_post().equals("1")) {
            postButton.setVisibility(View.VISIBLE);
        } else {
            postButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
