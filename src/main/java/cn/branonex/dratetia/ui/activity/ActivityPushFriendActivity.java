/*
 * Shows how far an activity's push to nearby users reached, either animating a live push or
 * replaying a stored result. initView reads the activity id, push flag and avatar from the intent
 * and picks a path. With pushing enabled, requestPushInfo triggers the push, and showActivity
 * animates points and fills the stats panel. Otherwise loadCachedActivity reads the cache and
 * falls back to requestActivity. Both paths end in showActivity. searchStartTime is set when a
 * push succeeds and is read by stopSearchAnimation, which holds the ring animation until six
 * seconds have passed.
 */
package cn.branonex.dratetia.ui.activity;

import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ActivityApi;
import cn.branonex.dratetia.model.activity.ActivityModel;
import cn.branonex.dratetia.model.activity.ActivityPushModel;
import cn.branonex.dratetia.model.activity.JsonPushInfoResult;
import cn.branonex.dratetia.model.activity.JsonToActivityModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.activity.widget.CircleSearchAnimView;
import cn.branonex.dratetia.ui.forum.utils.AvatarLoader;
import cn.branonex.dratetia.utils.account.AccountUtils;

import com.client.http.cache.CacheResult;
import com.dratetia.libraries.clui.tips.dialog.LoadingTips;
import com.net.http.client.callback.JsonHttpCallback;

import org.apache.http.Header;

public class ActivityPushFriendActivity extends BaseActivity {
    /**
     * Lets stopSearchAnimation post a delayed stop on the thread that created the activity.
     */
    private Handler handler = new Handler();

    /**
     * Stays 0 until a push succeeds, so on the cached path stopSearchAnimation finds the six
     * seconds long gone and stops at once.
     */
    private long searchStartTime;

    private CircleSearchAnimView circleSearchView;
    private ImageView userAvatarIv;
    private TextView loadingInfoTv;
    private View pushInfoLayout;
    private TextView pushTimeTv;
    private TextView pushMembersTv;
    private TextView renzhenTv;
    private TextView sexScaleTv;
    private Button knowBtn;

    private boolean pushEnabled;
    private String actId;
    private String avatarUrl;

    /**
     * Filled by either network callback and passed to showActivity; it stays null when a push
     * response carries no activity.
     */
    private ActivityModel activityModel;
    private LoadingTips loadingTips;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_activity_push_friend;
    }

    @Override
    protected void initView() {
        actId = getIntent().getStringExtra("tag_push_act_id");
        // A missing flag counts as enabled, so the live push path is the default.
        pushEnabled = getIntent().getBooleanExtra("tag_push_enable", true);
        avatarUrl = getIntent().getStringExtra("tag_push_user_avatar");
        // Every later step needs the id for cache keys and requests, so the screen closes without
        // building any views.
        if (actId == null) {
            finish();
            return;
        }

        loadingTips = new LoadingTips(this);
        // Closing the loading tip closes the screen, so the error tips shown after failed requests
        // also lead out of it.
        loadingTips.setOnCloseListener(new LoadingTips.OnCloseListener() {
            @Override
            public void onClose() {
                finish();
            }
        });

        circleSearchView = (CircleSearchAnimView) findViewById(R.id.circle_search_friend_view);
        userAvatarIv = (ImageView) findViewById(R.id.user_img_iv);
        loadingInfoTv = (TextView) findViewById(R.id.loading_info_tv);
        pushTimeTv = (TextView) findViewById(R.id.push_time_tv);
        pushMembersTv = (TextView) findViewById(R.id.push_members_tv);
        renzhenTv = (TextView) findViewById(R.id.push_renzhen_tv);
        sexScaleTv = (TextView) findViewById(R.id.push_sex_scale_tv);
        knowBtn = (Button) findViewById(R.id.push_know_btn);
        pushInfoLayout = findViewById(R.id.push_info_layout);

        AvatarLoader.load(userAvatarIv, avatarUrl);
        // The stats panel and button stay hidden while the search runs, and are revealed in the
        // listener below or directly in showActivity.
        pushInfoLayout.setVisibility(View.GONE);
        knowBtn.setVisibility(View.GONE);
        // Once the view reports that its points are drawn, the ring is stopped (subject to the
        // six-second minimum) and the loading text gives way to the stats.
        circleSearchView.setDrawPointListener(new CircleSearchAnimView.DrawPointListener() {
            @Override
            public void onFinished() {
                stopSearchAnimation();
                loadingInfoTv.setVisibility(View.GONE);
                pushInfoLayout.setVisibility(View.VISIBLE);
                knowBtn.setVisibility(View.VISIBLE);
            }
        });
        if (!pushEnabled) {
            loadCachedActivity();
        } else {
            // The ring is started on the first pre-draw pass rather than at once. The listener
            // removes itself so it runs a single time, and it returns true so that frame is still
            // drawn.
            circleSearchView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    circleSearchView.startRingAnimation();
                    circleSearchView.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
            requestPushInfo();
        }
    }

    @Override
    public void onClick(View v) {

    }

    private void loadCachedActivity() {
        // The key is the prefix joined directly to the activity id, e.g. id "42" gives
        // "cache_key_activity_info42".
        String cacheKey = "cache_key_activity_info" + actId;
        CacheResult cache = ActivityApi.loadCache(JsonToActivityModel.class, cacheKey, 0L);
        // Each level of the cached object is checked, and any null along the chain falls through
        // to a network request.
        if (cache.hasData() && cache.getData() != null
                && ((JsonToActivityModel) cache.getData()).getData() != null
                && ((JsonToActivityModel) cache.getData()).getData().getActivity() != null) {
            showActivity(((JsonToActivityModel) cache.getData()).getData().getActivity());
        } else {
            requestActivity();
        }
    }

    private void requestActivity() {
        ActivityApi.getActivityInfo(this, actId, new JsonHttpCallback() {
            @Override
            public void onSuccess(Object response) {
                handleActivity((JsonToActivityModel) response);
            }

            public void handleActivity(JsonToActivityModel response) {
                // Only code 1 counts as success. Any other code, or a success with no activity in
                // it, closes the screen.
                if (response.getCode() == 1) {
                    if (response.getData() != null && response.getData().getActivity() != null) {
                        activityModel = response.getData().getActivity();
                        showActivity(activityModel);
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                loadingTips.showError("网路异常", true);
            }
        });
    }

    private void showActivity(ActivityModel activity) {
        // Without push info there is nothing to show, so the animation is simply stopped.
        if (activity != null && activity.getPush_info() != null) {
            ActivityPushModel pushInfo = activity.getPush_info();

            // A live push animates the points and relies on the draw listener to reveal the panel.
            // A stored result draws the points at once and reveals the panel here.
            if (pushEnabled) {
                circleSearchView.showPointsAnimated(pushInfo.getDistance());
            } else {
                circleSearchView.showPoints(pushInfo.getDistance());
                loadingInfoTv.setVisibility(View.GONE);
                pushInfoLayout.setVisibility(View.VISIBLE);
                knowBtn.setVisibility(View.VISIBLE);
            }

            pushTimeTv.setText(buildTipText("推送耗时　", pushInfo.getTimes() + "″"));
            pushMembersTv.setText(buildTipText("推送人数　", String.valueOf(pushInfo.getTotal())));
            renzhenTv.setText(buildTipText("认证车主　", String.valueOf(pushInfo.getAuth())));
            // The second figure is derived as total minus male, e.g. total 10 and male 6 gives
            // "6/4".
            sexScaleTv.setText(buildTipText("男女车主　",
                    pushInfo.getMale() + "/" + (pushInfo.getTotal() - pushInfo.getMale())));

            knowBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            stopSearchAnimation();
        }
    }

    // Keeps the search animation running for at least six seconds after the push started
    private void stopSearchAnimation() {
        long past = System.currentTimeMillis() - searchStartTime;
        final int duration = 6000;
        if (past < duration) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    circleSearchView.stopRingAnimation();
                }
            }, duration - past);
        } else {
            circleSearchView.stopRingAnimation();
        }
    }

    private SpannableString buildTipText(String preText, String text) {
        SpannableString sp = new SpannableString(preText + text);
        sp.setSpan(new AbsoluteSizeSpan(16, true), preText.length(), sp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(0xFFF6C11D), preText.length(), sp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return sp;
    }

    private void requestPushInfo() {
        // Sends 0 when AccountUtils.getGender returns 1, and 1 for any other value.
        boolean isFemale = AccountUtils.getGender(this) == 1;
        ActivityApi.getPushInfo(this, actId, isFemale ? 0 : 1, new JsonHttpCallback() {
            @Override
            public void onSuccess(Object response) {
                handlePushInfo((JsonPushInfoResult) response);
            }

            @Override
            public void onStart() {
                super.onStart();
                loadingInfoTv.setText("拼命推送附近好友中");
                loadingInfoTv.setVisibility(View.VISIBLE);
            }

            public void handlePushInfo(JsonPushInfoResult response) {
                if (response.getCode() == 1) {
                    // The six-second minimum counts from the moment the server confirms the push,
                    // not from when the request was sent.
                    searchStartTime = System.currentTimeMillis();
                    // When the nested push info is absent, activityModel keeps its previous value,
                    // and if that is null, showActivity only stops the ring.
                    if (response.getData() != null && response.getData().getPush_info() != null && response.getData().getPush_info().getPush_info() != null) {
                        activityModel = response.getData().getPush_info();
                    }
                    showActivity(activityModel);
                    // RESULT_OK is set whenever the server returns code 1, even if no push data
                    // came back.
                    ActivityPushFriendActivity.this.setResult(RESULT_OK);
                } else {
                    loadingTips.showError(response.getMsg(), true);
                    circleSearchView.stopRingAnimation();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                loadingTips.showError("网路异常", true);
                circleSearchView.stopRingAnimation();
            }
        });
    }
}
