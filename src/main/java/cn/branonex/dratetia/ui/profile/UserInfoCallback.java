/*
 * Receives the user-info answer for either the profile detail page or the profile timeline page.
 * The constructor used decides which one, leaving the other activity field null. Timeline answers
 * are shown only with code 1. A detail answer is stored when it carries data and then passed whole
 * to renderUserInfo. Answers reaching a finishing page are dropped.
 */
package cn.branonex.dratetia.ui.profile;

import android.view.View;

import com.net.http.client.callback.JsonHttpCallback;

import org.apache.http.Header;

import cn.branonex.dratetia.model.profile.JsonUserInfoModel;
import cn.branonex.dratetia.utils.ToastUtils;

/**
 * The user read for the detail page (kept and shown; the loading view goes once it is answered)
 * or for the profile page (shown; a first read that fails says so).
 */
class UserInfoCallback extends JsonHttpCallback<JsonUserInfoModel> {

    private final ProfileDetailActivity activity;
    private final ProfileTimelineActivity timeline;
    /**
     * Used only for the timeline: true makes a failure visible as a toast, while quiet reloads
     * stay silent.
     */
    private final boolean isFirst;

    UserInfoCallback(ProfileDetailActivity activity) {
        this.activity = activity;
        this.timeline = null;
        this.isFirst = false;
    }

    UserInfoCallback(ProfileTimelineActivity timeline, boolean isFirst) {
        this.activity = null;
        this.timeline = timeline;
        this.isFirst = isFirst;
    }

    @Override
    public void onSuccess(JsonUserInfoModel result) {
        // The timeline branch always returns, so code below it runs for the detail page only,
        // where activity is set.
        if (timeline != null) {
            if (timeline.isFinishing() || result == null) {
                return;
            }
            if (result.getCode() == 1 && result.getData() != null) {
                timeline.showUserInfo(result.getData());
            } else if (isFirst) {
                ToastUtils.show(timeline, result.getMsg());
            }
            return;
        }
        if (activity.isFinishing() || result == null) {
            return;
        }
        // The previous userInfo is kept when data is missing, so rows that read it still work.
        // renderUserInfo still gets the whole answer.
        if (result.getData() != null) {
            activity.userInfo = result.getData();
        }
        activity.renderUserInfo(result);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
        if (timeline != null && isFirst) {
            ToastUtils.show(timeline, "网络异常");
        }
    }

    @Override
    public void onFinish() {
        // Only the detail page has a loading view to hide here; on the timeline path this does
        // nothing.
        if (activity != null) {
            activity.loadingView.setVisibility(View.GONE);
        }
    }
}
