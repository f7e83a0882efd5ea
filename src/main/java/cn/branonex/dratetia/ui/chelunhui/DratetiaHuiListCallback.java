package cn.branonex.dratetia.ui.chelunhui;

import android.view.View;

import cn.branonex.dratetia.model.chelunhui.JsonCreatingDratetiaHuiListModel;

import com.net.http.client.callback.JsonHttpCallback;

/** The answer of the clubs being created, shown on the list screen; its loading view shows while it loads. */
class DratetiaHuiListCallback extends JsonHttpCallback<JsonCreatingDratetiaHuiListModel> {

    private final CreatingDratetiaHuiListActivity screen;

    DratetiaHuiListCallback(CreatingDratetiaHuiListActivity screen) {
        this.screen = screen;
    }

    @Override
    public void onStart() {
        screen.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(JsonCreatingDratetiaHuiListModel result) {
        screen.renderList(result);
    }

    @Override
    public void onFinish() {
        screen.loadingView.setVisibility(View.GONE);
    }
}
