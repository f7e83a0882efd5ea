/*
 * Loads the list of default avatars from UserApi once on start and hands it to
 * DefaultAvatarAdapter, showing a loading box while the request runs. A network error, an empty
 * body or a result code other than 1 just hides the box and leaves the list as it was. onDestroy
 * recycles the list's images and releases the adapter before the base teardown.
 */
package cn.branonex.dratetia.ui.profile;

import android.view.View;
import android.widget.ListView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.UserApi;
import cn.branonex.dratetia.model.profile.BisDefaultAvatarModel;
import cn.branonex.dratetia.model.profile.JsonDefaultAvatarModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.profile.adapter.DefaultAvatarAdapter;
import cn.branonex.dratetia.utils.ViewUtils;

import com.dratetia.support.cldata.DataFactory;

import java.util.List;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DefaultAvatarActivity extends BaseActivity  {

    private View loadingView;

    private ListView avatarListView;
    private DefaultAvatarAdapter avatarAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.ui_activity_default_avatar;
    }

    @Override
    public void onClick(View v) {

    }

    private void setupToolbar() {
        setBackNavigation();
        getToolbar2().setTitle("");

    }

    private void loadAvatars() {
        DataFactory.create(UserApi.class).getDefaultAvatar().enqueue(new Callback<JsonDefaultAvatarModel>() {
            @Override
            public void onResponse(Call<JsonDefaultAvatarModel> call, Response<JsonDefaultAvatarModel> response) {
                loadingView.setVisibility(View.GONE);
                // Code 1 is the only success code accepted here.
                if (response.body() == null || response.body().getCode() != 1) {
                    return;
                }

                List<BisDefaultAvatarModel> avatarList = response.body().getData();
                avatarAdapter.setData(avatarList);
            }

            @Override
            public void onFailure(Call<JsonDefaultAvatarModel> call, Throwable th) {
                loadingView.setVisibility(View.GONE);
            }
        });

        // Showing the box after enqueue still comes before the callbacks, which Retrofit delivers
        // later on the main thread, so they can hide it.
        loadingView.setVisibility(View.VISIBLE);
    }

    private void setupViews() {
        loadingView = findViewById(R.id.cll_alert_box);

        avatarListView = findViewById(R.id.avatar_list_view);
        avatarAdapter = new DefaultAvatarAdapter(this);
        avatarListView.setAdapter(avatarAdapter);
    }

    @Override
    protected void onDestroy() {
        // Images are recycled while the list view still exists, before super.onDestroy().
        ViewUtils.recycleViewImages(avatarListView);
        avatarAdapter.release();
        loadingView.setVisibility(View.GONE);

        super.onDestroy();
    }

    @Override
    protected void initViews() {
        setupToolbar();
        setupViews();
        loadAvatars();
    }
}
