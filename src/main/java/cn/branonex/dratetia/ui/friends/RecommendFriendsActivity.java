/*
 * Fetches recommended users from UserApi.getRecommUsers and lists them with a FollowAdapter.
 * loadRecommendations shows the loading view and both callbacks hide it. A body that is missing or
 * has a code other than 1 is ignored, and the list keeps its previous content. showRecommendations
 * fills the sign field of each model from its description and replaces the adapter's items. A
 * RESULT_OK from any started activity triggers a fresh load.
 */
package cn.branonex.dratetia.ui.friends;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.UserApi;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.main.JsonRecommUser;
import cn.branonex.dratetia.model.main.RecommUserModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.friends.invite.FollowAdapter;

import cn.branonex.dratetia.widget.PageAlertView;
import com.dratetia.support.cldata.DataFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐盆友列表
 */
public class RecommendFriendsActivity extends BaseActivity {

    private PageAlertView alertView;
    private ListView listView;
    private View loadingView;

    private FollowAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recommend_friends;
    }

    private void loadRecommendations() {
        DataFactory.create(UserApi.class).getRecommUsers(100).enqueue(new Callback<JsonRecommUser>() {
            @Override
            public void onResponse(Call<JsonRecommUser> call, Response<JsonRecommUser> response) {
                loadingView.setVisibility(View.GONE);
                // The loading view is already hidden at this point, so an unusable body ends
                // silently with no alert and an unchanged list.
                if (response.body() == null || response.body().getCode() != 1) return;

                showRecommendations(response.body());
            }

            @Override
            public void onFailure(Call<JsonRecommUser> call, Throwable t) {
                // Failure shows the network alert but does not clear the rows from an earlier
                // load.
                alertView.showMessage("", R.drawable.alert_wifi);
                loadingView.setVisibility(View.GONE);
            }
        });

        // Set after enqueue; the callbacks run later on the main thread, so they still hide it
        // afterwards.
        loadingView.setVisibility(View.VISIBLE);
    }

    private void initTitle() {
        setBackNavigation();
        getToolbar2().setTitle("");
    }

    private void findViews() {
        loadingView = findViewById(R.id.loading_container);
        alertView = (PageAlertView) findViewById(R.id.alertView);
        listView = (ListView) findViewById(R.id.follow_list);
        adapter = new FollowAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            loadRecommendations();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initViews() {
        initTitle();
        findViews();

        loadRecommendations();
    }

    private void showRecommendations(JsonRecommUser data) {

        List<RecommUserModel> models = data.getData();

        List<UserInfo> userInfoList = new ArrayList<>();
        if (models != null) {
            for (RecommUserModel model : models) {
                // Copies the description into sign, so whatever the adapter reads from sign
                // carries the recommendation text.
                model.setSign(model.getDescription());

                // Each RecommUserModel is added as-is, since it is a UserInfo; no new objects are
                // made.
                userInfoList.add(model);
            }
        }

        // Clearing first makes a reload replace the list rather than append to it.
        adapter.clearItems();

        // An empty result shows a "no recommended car friends" message; addItems still runs with
        // the empty list.
        if (userInfoList.size() == 0) {
            alertView.showMessage("没有推荐车友", R.drawable.alert_history);
        } else {
            alertView.hide();
        }

        adapter.addItems(userInfoList);

    }

    @Override
    public void onClick(View v) {

    }
}
