/*
 * Lets the signed-in user review and edit their cars. loadCars fetches them through
 * IdentityApi.getUserCars into both the cars list and EditCarsListAdapter. The toolbar add action
 * checks the pending authentication status before opening VIPUserAuthActivity, and results from
 * that screen reload the list. Photo results, car-number results and car category broadcasts are
 * handed to PhotoTaker and the adapter. The cars field mirrors what the adapter holds, and it is
 * what the add rules read.
 */
package cn.branonex.dratetia.ui.profile;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.IdentityApi;
import cn.branonex.dratetia.api.UserApi;
import cn.branonex.dratetia.result.ResultKt;
import cn.branonex.dratetia.app.EventTracker;
import cn.branonex.dratetia.extra.helper.ToolbarHelper;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.model.profile.CarCardModel;
import cn.branonex.dratetia.model.profile.JsonCarCardListModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.profile.adapter.EditCarsListAdapter;
import cn.branonex.dratetia.utils.PhotoTaker;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.utils.prefs.UserPrefs;

import com.dratetia.libraries.clui.dialog.AlertDialogs;
import cn.branonex.dratetia.widget.PageAlertView;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clutils.utils.ScreenUtils;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class ProfileEditCarsActivity extends BaseActivity {
    private PhotoTaker photoTaker;
    private EditCarsListAdapter carsAdapter;
    private RecyclerView recyclerView;
    private PageAlertView emptyView;
    private View loadingView;

    /**
     * Copy of the last loaded car list; onAddCarClick inspects only its first entry.
     */
    private List<CarCardModel> cars = new ArrayList<>();

    /**
     * Auth id from the "extra_auth_id" extra, handed to the adapter as its current auth id.
     */
    private String authId;

    private void initToolbar() {
        setBackNavigation();
        getToolbar2().setTitle("编辑车辆");
        ToolbarHelper.initMenu(getToolbar2(), R.menu.edit_cars_menu);
        getToolbar2().setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.menu_add_car) {
                onAddCarClick();
            }
            // Returning false leaves the menu click unconsumed even after it is handled.
            return false;
        });
    }

    private void initViews21() {
        loadingView = findViewById(R.id.search_loading_view);
        emptyView = findViewById(R.id.alert_view);
        recyclerView = findViewById(R.id.vote_me_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        int screenWidth = ScreenUtils.getScreenWidth(this);
        // The adapter receives the screen width and the PhotoTaker, which is why initViews creates
        // photoTaker before calling this method.
        carsAdapter = new EditCarsListAdapter(this, screenWidth, photoTaker);
        carsAdapter.setCurrentAuthId(authId);
        recyclerView.setAdapter(carsAdapter);
    }

    private void onAddCarClick() {
        loadingView.setVisibility(View.VISIBLE);
        // The loading view covers the auth apply status request and is hidden again on both
        // response and failure.
        DataFactory.createApi(UserApi.class).getAuthApplyStatus().enqueue(new Callback<JsonGlobalResult<JsonObject>>() {
            @Override
            public void onResponse(@NonNull Call<JsonGlobalResult<JsonObject>> call, @NonNull Response<JsonGlobalResult<JsonObject>> response) {
                loadingView.setVisibility(View.GONE);
                ResultKt.handleGlobalResult(response, r -> {
                    // status 1: a car is still under review
                    if (r.get("status").getAsInt() == 1) {
                        tips.showWarning("你有车辆正在审核中，不能添加车辆");
                    } else {
                        // With no car under review and at least one car, only the first car's auth
                        // flag decides. An authenticated first car allows adding another car, and
                        // an unauthenticated one opens a dialog offering to certify that car
                        // instead. With no cars, authentication starts with empty fields. Every
                        // path uses request code 1000, which reloads the list on RESULT_OK.
                        if (cars.size() > 0) {
                            if (cars.get(0).isAuth()) {
                                EventTracker.logEventWithValueDebug(ProfileEditCarsActivity.this, "300_user_center_click", "添加第二辆车");
                                VIPUserAuthActivity.startAddForResult(ProfileEditCarsActivity.this, 1000);
                            } else {
                                AlertDialogs.create(ProfileEditCarsActivity.this)
                                        .setMessage("有一辆爱车未认证，无法添加新车")
                                        .setPositiveButton("申请认证", (dialog, which) -> {
                                            VIPUserAuthActivity.startForResult(ProfileEditCarsActivity.this, "",
                                                    cars.get(0).getCarid(),
                                                    cars.get(0).getCar_name(),
                                                    cars.get(0).getSmall_logo(),
                                                    "", 1000);
                                        })
                                        .setNegativeButton("取消", null)
                                        .show();
                            }
                        } else {
                            VIPUserAuthActivity.startForResult(ProfileEditCarsActivity.this, "", "", "",
                                    "", "", 1000);
                        }
                    }
                    // These lambdas are Kotlin functions called from ResultKt, so they return
                    // null; the second one receives the error message and toasts it.
                    return null;
                }, msg -> {
                    ToastUtils.showShortToast(ProfileEditCarsActivity.this, msg);
                    return null;
                });
            }

            @Override
            public void onFailure(@NonNull Call<JsonGlobalResult<JsonObject>> call, @NonNull Throwable throwable) {
                ToastUtils.showShortToast(ProfileEditCarsActivity.this, "网络不给力");
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PhotoTaker sees every result first, whatever the request code, before the codes handled
        // here.
        photoTaker.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            loadCars();
        }
        // Codes 200 and 201 supply a car number under the scan_no or car_no extra, which is passed
        // to the adapter regardless of result code; a null intent is ignored.
        if (requestCode == 200) {
            if (data != null) {
                String scanNo = data.getStringExtra("scan_no");
                carsAdapter.updateCarNo(scanNo);
            }
        } else if (requestCode == 201) {
            if (data != null) {
                String carNo = data.getStringExtra("car_no");
                carsAdapter.updateCarNo(carNo);
            }
        }
    }

    @Override
    protected void initViews() {
        authId = getIntent().getStringExtra("extra_auth_id");
        // Order matters: authId and photoTaker must exist before initViews21 builds the adapter
        // with them, and loadCars needs the adapter and views in place.
        photoTaker = new PhotoTaker(this);
        initToolbar();
        initViews21();
        loadCars();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void loadCars() {
        // Loads cars for the uid stored in UserPrefs, that is, the current user.
        DataFactory.createApi(IdentityApi.class).getUserCars(UserPrefs.getUid(this)).enqueue(new Callback<JsonCarCardListModel>() {
            @Override
            public void onResponse(@NonNull Call<JsonCarCardListModel> call, @NonNull Response<JsonCarCardListModel> response) {
                loadingView.setVisibility(View.GONE);
                ResultKt.handleSuccess(response, result -> {
                    JsonCarCardListModel.BisCarCardListModel data = result.getData();
                    // Null data is replaced with an empty model, so a missing list falls into the
                    // empty-view branch instead of throwing.
                    if (data == null) {
                        data = new JsonCarCardListModel.BisCarCardListModel();
                    }
                    List<CarCardModel> usercard = data.getUsercard();
                    // Both the local list and the adapter are cleared before refilling, so
                    // repeated loads do not duplicate entries.
                    cars.clear();
                    carsAdapter.clearCars();
                    if (usercard != null) {
                        cars.addAll(usercard);
                        carsAdapter.replaceCars(usercard);
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.hide();
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.showEmpty("没有添加车辆", R.drawable.alert_history);
                    }
                    carsAdapter.notifyDataSetChanged();
                    return null;
                });
            }

            @Override
            public void onFailure(@NonNull Call<JsonCarCardListModel> call, @NonNull Throwable throwable) {
                loadingView.setVisibility(View.GONE);
                // On failure, the network error view appears only when the adapter holds no cars,
                // so a failed reload keeps earlier cars visible.
                if (carsAdapter.getItemCount() == 0) {
                    emptyView.showNetworkError();
                }
            }
        });
        // Shown once the request is queued; both callbacks hide it again.
        loadingView.setVisibility(View.VISIBLE);
    }


    @Override
    protected boolean shouldRegisterReceiver(IntentFilter filter) {
        filter.addAction("receiver_tag_car_model");
        return true;
    }

    @Override
    protected void handleBroadcast(Intent intent) {
        if ("receiver_tag_car_model".equals(intent.getAction())) {
            // The whole broadcast intent is passed on, so the adapter reads whatever extras it
            // carries.
            carsAdapter.applyCarCategory(intent);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile_edit_cars;
    }
}
