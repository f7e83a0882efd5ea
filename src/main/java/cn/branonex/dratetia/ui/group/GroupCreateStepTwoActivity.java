/*
 * Second step of creating a group: the screen collects a name, a summary, a logo and an optional
 * place, then posts them through GroupApi.createGroup. The create model from the intent supplies
 * fid and type. Name and summary are edited in CommonEditActivity (request codes 10001 and 10002)
 * and the place in LocationActivity (10003). Meanwhile each LocationHelper update runs a
 * one-result POI search that pre-fills the place until the user picks one. A cropped logo is
 * uploaded at once and its returned temp value is kept for the create request. On success the
 * screen broadcasts the new group, bumps the stored group count and opens the completion screen.
 */
package cn.branonex.dratetia.ui.group;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.api.GroupApi;
import cn.branonex.dratetia.app.Analytics;
import cn.branonex.dratetia.model.group.CreateGroupStatusModel;
import cn.branonex.dratetia.model.group.GroupModel;
import cn.branonex.dratetia.model.group.JsonGroupModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.CommonEditActivity;
import cn.branonex.dratetia.ui.message.location.LocationActivity;
import cn.branonex.dratetia.utils.LocationHelper;
import cn.branonex.dratetia.utils.PhotoTaker;
import cn.branonex.dratetia.utils.StringUtils;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.utils.account.AccountUtils;
import cn.branonex.dratetia.widget.dialog.ActionSheetDialog;
import cn.branonex.dratetia.widget.dialog.ActionSheetItem;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.c.a.a.RequestParams;
import com.dratetia.support.clutils.helper.ViewFinder;
import com.google.gson.JsonObject;
import com.net.http.client.RequestHandle;
import com.net.http.client.callback.JsonHttpCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.apache.http.Header;

public class GroupCreateStepTwoActivity extends BaseActivity {

    private View nameView;
    private TextView nameValue;
    private View summaryView;
    private TextView summaryValue;
    /**
     * Holds the summary text that validateInput and createGroup read; summaryValue is shown in its
     * place when the edit screen returns an empty summary.
     */
    private TextView summaryValue2;
    /**
     * Set either by the nearby POI search or by the LocationActivity result; createGroup sends
     * show_addr "0" when it is null and "1" plus the POI fields otherwise.
     */
    PoiItem poiItem;
    private View logoView;
    private ImageView logoValue;
    private View locationView;
    private TextView locationValue;
    private Button createButton;
    private PhotoTaker photoTaker;
    private String poiName;
    /**
     * Only the create request is kept here, so onDestroy can cancel it; the logo upload is not
     * tracked.
     */
    private RequestHandle requestHandle;
    /**
     * Stays null until an upload answers with code 0; while null, createGroup leaves out the logo
     * parameter.
     */
    private String logoUrl;
    /**
     * createGroup calls getFid and getType on this, so the "group_create_model" extra must be
     * present.
     */
    private CreateGroupStatusModel createModel;
    private LocationHelper.LocationListener locationListener;
    /**
     * Becomes true once LocationActivity returns RESULT_OK; after that, nearby search results no
     * longer overwrite poiItem or the label.
     */
    private boolean locationChosen;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_create_step_two;
    }

    @Override
    protected void init() {
        createModel = getIntent().getParcelableExtra("group_create_model");
        poiName = getIntent().getStringExtra("extra_poi_name");
        // Built before setListeners runs, because setListeners installs the crop listener on it.
        photoTaker = new PhotoTaker(this);
        setupTitle();
        bindViews(new ViewFinder(this));
        setListeners();
    }

    private void setupTitle() {
        initBaseTitle();
        getTitleBar().setTitle("创建群组(2/2)");
    }

    private void bindViews(ViewFinder finder) {
        nameView = finder.find(R.id.group_create_step_two_name);
        nameValue = (TextView) finder.find(R.id.group_create_step_two_name_val);
        summaryView = finder.find(R.id.group_create_step_two_summary);
        summaryValue = (TextView) finder.find(R.id.group_create_step_two_summary_val);
        summaryValue2 = (TextView) finder.find(R.id.group_create_step_two_summary_val2);
        logoView = finder.find(R.id.group_create_step_two_logo);
        logoValue = (ImageView) finder.find(R.id.group_create_step_two_logo_val);
        locationView = finder.find(R.id.group_create_step_two_location);
        locationValue = (TextView) finder.find(R.id.group_create_step_two_location_val);
        createButton = (Button) finder.find(R.id.group_create_btn);
    }

    private void setListeners() {

        // Registers the location listener and starts updates; onDestroy removes the listener
        // again.
        setupLocation();

        nameView.setOnClickListener(this);
        summaryView.setOnClickListener(this);
        createButton.setOnClickListener(this);
        logoView.setOnClickListener(this);
        locationView.setOnClickListener(this);

        // A place name passed in from the previous step pre-fills the group name; it still has to
        // pass validateInput.
        if (!TextUtils.isEmpty(poiName)) {
            nameValue.setText(poiName);
        }

        // Shows the cropped image at once, then uploads the file in the background; returns true
        // whatever the upload outcome.
        photoTaker.setCropListener(new PhotoTaker.CropListener() {
            @Override
            public boolean onCropped(String path, Uri uri) {
                File face;
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = false;
                Bitmap bmp = BitmapFactory.decodeFile(path, opts);
                logoValue.setImageBitmap(bmp);
                try {
                    face = new File(path);
                    // The upload is asynchronous, so tapping create before it answers sends the
                    // request without the new logo.
                    ForumApi.uploadImage(face, new JsonHttpCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            handleResponse((JsonObject) o);
                        }

                        public void handleResponse(JsonObject response) {
                            // This endpoint reports success with code 0, unlike the create
                            // endpoint, which checks for 1.
                            int code = response.get("code").getAsInt();
                            if (code == 0) {
                                JsonObject data = response.get("data").getAsJsonObject();
                                logoUrl = data.get("temp").getAsString();
                            } else {
                                ToastUtils.show(GroupCreateStepTwoActivity.this, "图片上传出错");
                            }
                        }
                    }, "temp", 1);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Request codes 10001 (name), 10002 (summary) and 10003 (place) must match the cases in
        // onActivityResult.
        switch (v.getId()) {
            case R.id.group_create_step_two_name:
                // The edit screen gets the current name plus limits of 2 to 10 characters and 2
                // lines, the same range validateInput enforces.
                Intent nameIntent = new Intent(this, CommonEditActivity.class);
                nameIntent.putExtra("extra_title", "群名称");
                nameIntent.putExtra("extra_content", nameValue.getText().toString());
                nameIntent.putExtra("extra_hint", "群名称限定10个字以内");
                nameIntent.putExtra("extra_max_line", 2);
                nameIntent.putExtra("extra_min_size", 2);
                nameIntent.putExtra("extra_max_size", 10);
                startActivityForResult(nameIntent, 10001);
                break;
            case R.id.group_create_step_two_summary:
                Intent summIntent = new Intent(this, CommonEditActivity.class);
                summIntent.putExtra("extra_title", "群简介");
                // Pre-filled from summaryValue2, the view that holds real text, not from the
                // placeholder.
                summIntent.putExtra("extra_content", summaryValue2.getText().toString());
                summIntent.putExtra("extra_hint", "群详情限定150个字以内");
                summIntent.putExtra("extra_max_line", 5);
                summIntent.putExtra("extra_min_size", 4);
                summIntent.putExtra("extra_max_size", 150);
                startActivityForResult(summIntent, 10002);
                break;
            case R.id.group_create_btn:
                // The click is tracked before validation, so it is counted even when validateInput
                // rejects the input.
                Analytics.track(this, "250_group_create_click", "3");
                createGroup();
                break;
            case R.id.group_create_step_two_logo:
                showPhotoDialog(this);
                break;
            case R.id.group_create_step_two_location:
                Intent locatIntent = new Intent(this, LocationActivity.class);
                locatIntent.putExtra("handler_type", 10002);
                startActivityForResult(locatIntent, 10003);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        LocationHelper.getInstance(this).removeListener(locationListener);
        if (null != requestHandle) {
            // Cancelling stops the callback from driving tipDialog or starting the next screen
            // after the activity is gone.
            requestHandle.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Position 0 takes a photo and position 1 picks from the gallery; either result comes back
     * through onActivityResult to photoTaker and then to the crop listener.
     */
    public void showPhotoDialog(Context context) {
        ArrayList<ActionSheetItem> items = new ArrayList<>();
        ActionSheetItem item = new ActionSheetItem();
        item.setText("立即拍照");

        ActionSheetItem item1 = new ActionSheetItem();
        item1.setText("相册导入");
        items.add(item);
        items.add(item1);
        final ActionSheetDialog dialog = new ActionSheetDialog(context, items);
        dialog.setListener(new ActionSheetDialog.ActionDialogListener() {
            @Override
            public void onClickPb(int position) {
                switch (position) {
                    case 0:
                        photoTaker.takePhoto();
                        break;
                    case 1:
                        photoTaker.pickImage();
                        break;
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every result goes to photoTaker first, whatever its request or result code; the switch
        // below reacts only to 10001–10003 with RESULT_OK.
        photoTaker.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10001:
                    // Cases 10001 and 10002 read data without a null check, so the edit screen
                    // must return an Intent along with RESULT_OK.
                    String val1 = data.getStringExtra("extrs_ret");
                    nameValue.setText(val1);
                    break;
                case 10002:
                    String val = data.getStringExtra("extrs_ret");
                    // An empty summary hides summaryValue2 and shows the placeholder view instead;
                    // non-empty text goes into summaryValue2.
                    if (TextUtils.isEmpty(val)) {
                        summaryValue.setVisibility(View.VISIBLE);
                        summaryValue2.setVisibility(View.GONE);
                    } else {
                        summaryValue.setVisibility(View.GONE);
                        summaryValue2.setVisibility(View.VISIBLE);
                        summaryValue2.setText(val);
                    }
                    break;
                case 10003:
                    // Set even when no POI comes back, so a "hide" choice also stops later search
                    // results from filling the place.
                    locationChosen = true;
                    if (data != null) {
                        poiItem = data.getParcelableExtra("location_poi_info");
                        if (poiItem == null) {
                            locationValue.setText("隐藏");
                        } else {
                            locationValue.setText(poiItem.getTitle());
                        }
                    } else {
                        locationValue.setText("隐藏");
                    }
                    break;
            }
        }
    }

    private void setupLocation() {
        locationListener = new LocationHelper.LocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Empty keyword and city, page 0 and page size 1 ask for just one POI; the bound
                // below limits it to 500 m around the fix, sorted by distance, so it is the
                // closest one.
                PoiSearch.Query query = new PoiSearch.Query("", "");
                query.setPageNum(0);
                query.setPageSize(1);

                PoiSearch poiSearch = new PoiSearch(GroupCreateStepTwoActivity.this, query);
                LatLonPoint point = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                poiSearch.setBound(new PoiSearch.SearchBound(point, 500, true));
                poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                    @Override
                    public void onPoiSearched(PoiResult result, int errid) {
                        // Failed or empty searches are ignored, and the label keeps its last
                        // value.
                        if (result != null && errid == AMapException.CODE_AMAP_SUCCESS) {
                            ArrayList<PoiItem> items = result.getPois();
                            if (items != null && items.size() > 0 && !locationChosen) {
                                // Each location update re-runs the search, and each result
                                // replaces poiItem and the label until the user picks one.
                                poiItem = items.get(0);
                                locationValue.setText(poiItem.getTitle());
                            }
                        }
                    }

                    @Override
                    public void onPoiItemSearched(PoiItem item, int errid) {
                    }
                });
                poiSearch.searchPOIAsyn();
            }

            @Override
            public void onLocationFailed() {

            }
        };

        LocationHelper.getInstance(this).addListener(locationListener);
        LocationHelper.getInstance(this).start();
    }

    /**
     * Checks run in order and only the first failure shows a toast: empty name, then name length,
     * then empty summary. For example, the name "a" passes the empty check but fails length() < 2.
     * The summary is only checked for being non-empty here.
     */
    private boolean validateInput() {
        String groupName = nameValue.getText().toString().trim();
        String groupIntro = summaryValue2.getText().toString().trim();
        if (TextUtils.isEmpty(groupName)) {
            ToastUtils.show(this, "请输入群名称");
        } else if (groupName.length() < 2 || StringUtils.getLength(groupName) > 10) {
            ToastUtils.show(this, "群名称长度限定在2-10个字之间");
        } else if (TextUtils.isEmpty(groupIntro)) {
            ToastUtils.show(this, "请输入群简介");
        } else {
            return true;
        }
        return false;
    }

    private void createGroup() {
        if (validateInput()) {

            RequestParams params = new RequestParams();
            // fid is sent only when present; type is always sent.
            String fid = createModel.getFid();
            if (!TextUtils.isEmpty(fid)) {
                params.a("fid", createModel.getFid());
            }
            String name = nameValue.getText().toString().trim();
            params.a("name", name);
            String description = summaryValue2.getText().toString().trim();
            params.a("description", description);
            params.a("type", createModel.getType());
            if (!TextUtils.isEmpty(logoUrl)) {
                params.a("logo", logoUrl);
            }
            if (poiItem == null) {
                params.a("show_addr", "0");
            } else {
                params.a("show_addr", "1");
                // Adds the chosen POI's fields to the request through LocationHelper.
                LocationHelper.addPoiParams(params, poiItem);
            }

            // The handle is kept so that onDestroy can cancel a request that is still pending.
            requestHandle = GroupApi.createGroup(params, new JsonHttpCallback() {
                @Override
                public void onSuccess(Object o) {
                    handleResponse((JsonGroupModel) o);
                }

                @Override
                public void onStart() {
                    // The loading dialog shown here is dismissed on success or replaced by a
                    // result message on error.
                    tipDialog.showLoading("加载中");
                }

                public void handleResponse(JsonGroupModel response) {
                    // Code 1 means success for this endpoint.
                    if (response.getCode() == 1) {
                        GroupModel group = response.getData();
                        Intent intent = new Intent("action_group_create_success");
                        intent.putExtra("group_create_model", group);
                        // The local broadcast carries the new GroupModel to in-process receivers
                        // of "action_group_create_success".
                        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);

                        String ct = AccountUtils.getString(GroupCreateStepTwoActivity.this, AccountUtils.KEY_GROUP_COUNT);
                        // The stored count is a string: for example, "3" is parsed, incremented
                        // and saved back as "4".
                        int intCt = StringUtils.parseIntSafe(ct) + 1;
                        AccountUtils.putString(GroupCreateStepTwoActivity.this, AccountUtils.KEY_GROUP_COUNT, String.valueOf(intCt));

                        tipDialog.dismiss();
                        Intent comIntent = new Intent(GroupCreateStepTwoActivity.this, GroupCreateCompleteActivity.class);
                        comIntent.putExtra("group_create_model", group);
                        startActivity(comIntent);
                        // Finishing removes this form from the back stack, so Back from the
                        // completion screen does not return to it.
                        finish();
                    } else {
                        tipDialog.showResult(response.getMsg(), false);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
                    // On a network failure the form stays as filled in, so the user can tap create
                    // again.
                    tipDialog.showResult("网络错误，请重试", false);
                }
            });

        }
    }

}
