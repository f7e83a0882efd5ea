package cn.branonex.dratetia.ui.forum;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.friends.JsonFriendsList;
import cn.branonex.dratetia.ui.forum.widget.ArcMenu.ArcMenuDialog;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.widget.pullToRefresh.PullRefreshListView;

import com.net.http.client.callback.JsonHttpCallback;

import java.util.List;

import prefs.Preferences;

/** The welcome list's footer "more": the next page. */
final class MoreClickListener implements View.OnClickListener {
    private final ForumNewPersonListActivity screen;

    MoreClickListener(ForumNewPersonListActivity screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.loadPersonList();
    }
}

/** Scrolling to the welcome list's end: the next page. */
final class LoadMoreListener implements PullRefreshListView.LoadingMoreListener {
    private final ForumNewPersonListActivity screen;

    LoadMoreListener(ForumNewPersonListActivity screen) {
        this.screen = screen;
    }

    @Override
    public void onLoadMore() {
        screen.loadPersonList();
    }
}

/** The first draw of the say-hi button: it shows once the list has people, with the help tip. */
final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    private final ForumNewPersonListActivity screen;

    PreDrawListener(ForumNewPersonListActivity screen) {
        this.screen = screen;
    }

    @Override
    public boolean onPreDraw() {
        if (screen.adapter.getCount() > 0) {
            screen.sayHiView.getViewTreeObserver().removeOnPreDrawListener(this);
            screen.sayHiView.setVisibility(View.VISIBLE);
            screen.showHelpTipIfNeeded();
        }
        return true;
    }
}

/**
 * A page of new members: added to the list; the answer's cursor goes into the field that the next
 * request sends. A page shorter than pageSize ends the loading more.
 */
final class PersonListCallback extends JsonHttpCallback<JsonFriendsList> {
    private final ForumNewPersonListActivity screen;
    private final int pageSize;

    PersonListCallback(ForumNewPersonListActivity screen, int pageSize) {
        this.screen = screen;
        this.pageSize = pageSize;
    }

    @Override
    public void onSuccess(JsonFriendsList result) {
        List<UserInfo> users = result.getData() == null ? null : result.getData().getUser();
        if (users != null) {
            screen.adapter.addItems(users);
            screen.forumName = result.getData().getPos();
        }
        if (screen.adapter.getCount() == 0) {
            screen.loadingTips.showNoData("\u8fd8\u6ca1\u6709\u65b0\u8f66\u53cb");
        } else {
            screen.loadingTips.hideLoading();
        }
        screen.listView.setmEnableDownLoad(users != null && users.size() >= pageSize);
    }

    @Override
    public void onFailure(int statusCode, org.apache.http.Header[] headers, String body, Throwable error) {
        if (screen.adapter.getCount() == 0) {
            screen.loadingTips.showNetworkError();
        }
    }
}

/** The help tip's text, shown once more (at most three times, counted under CHELUNHUI_SAY_COUNT). */
final class HelpCallback extends JsonHttpCallback<JsonBaseResult> {
    private final ForumNewPersonListActivity screen;

    HelpCallback(ForumNewPersonListActivity screen) {
        this.screen = screen;
    }

    @Override
    public void onSuccess(JsonBaseResult result) {
        if (result.getCode() == 1 && !TextUtils.isEmpty(result.getMsg())) {
            ToastUtils.show(screen, result.getMsg());
            Preferences.putInt(screen, Preferences.CHELUNHUI_SAY_COUNT,
                    Preferences.getInt(screen, Preferences.CHELUNHUI_SAY_COUNT) + 1);
        }
    }
}

/** A greeting picked in the menu goes to every member in the welcome list. */
final class ArcMenuItemListener implements ArcMenuDialog.OnMenuItemListener {
    private final ForumNewPersonListActivity screen;

    ArcMenuItemListener(ForumNewPersonListActivity screen) {
        this.screen = screen;
    }

    @Override
    public void onMenuItemClick(int index) {
        StringBuilder uids = new StringBuilder();
        for (UserInfo user : screen.adapter.getItems()) {
            uids.append(uids.length() == 0 ? "" : ",").append(user.getUid());
        }
        ForumApi.sayHiToMembers(screen.forumId, uids.toString(), index, new JsonHttpCallback<JsonBaseResult>() {
            @Override
            public void onSuccess(JsonBaseResult result) {
                if (result.getCode() == 1) {
                    ToastUtils.show(screen, "\u5df2\u6253\u62db\u547c");
                } else {
                    ToastUtils.show(screen, result.getMsg());
                }
            }
        });
    }
}
