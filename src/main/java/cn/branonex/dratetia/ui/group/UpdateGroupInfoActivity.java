/*
 * This activity edits a group's profile: name, description, logo, location, join verification,
 * member visibility and managers. The group comes in as a Parcelable extra, and initData binds the
 * views, attaches listeners and fills the screen through refreshViews. Name, description, location
 * and managers are edited in other activities started for results 10001 to 10004, and
 * onActivityResult turns most of those results into requestUpdate calls. A cropped logo is
 * uploaded with ForumApi first, and its returned "temp" value is then sent through requestUpdate.
 * Each change touches the local group model and views only after the server reports success, and
 * setResult(RESULT_OK) tells the caller the group changed.
 */
package cn.branonex.dratetia.ui.group;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.GroupApi;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.group.GroupModel;
import cn.branonex.dratetia.model.location.PoiModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.CommonEditActivity;
import cn.branonex.dratetia.ui.forum.utils.ImageOptions;
import cn.branonex.dratetia.ui.forum.utils.NumberUtils;
import cn.branonex.dratetia.ui.message.location.LocationActivity;
import cn.branonex.dratetia.utils.PhotoTaker;
import cn.branonex.dratetia.utils.account.AccountUtils;
import cn.branonex.dratetia.utils.LocationHelper;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.widget.dialog.ActionSheetDialog;
import cn.branonex.dratetia.widget.dialog.ActionSheetItem;

import com.amap.api.services.core.PoiItem;
import com.c.a.a.RequestParams;
import com.dratetia.support.clutils.helper.ViewFinder;
import com.net.http.client.RequestHandle;
import com.net.http.client.callback.JsonHttpCallback;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 
 * 群信息修改页面
 *
 */
public class UpdateGroupInfoActivity extends BaseActivity
{
    /**
     * Handles camera capture, gallery picking and cropping; its crop listener is attached in
     * bindListeners, and onActivityResult forwards every result to it.
     */
    private PhotoTaker photoTaker;
    
    /**
     * The group being edited, read from the launching intent; its setters are called after each
     * successful update so later redraws and requests see the new values.
     */
    private GroupModel group;
    
    private ImageView logoImage;
    private TextView nameText;
    /**
     * summaryHint and summaryText are never visible together: the hint shows when the description
     * is empty, the text otherwise.
     */
    private TextView summaryText, summaryHint;
    private TextView locationText;
    private TextView managersText;
    
    private View nameLayout, summaryLayout, logoLayout, locationLayout;
    private Button createButton;
    /**
     * The member toggle being checked means members are hidden (hide_members "1"), not shown.
     */
    private ToggleButton joinVerifyToggle, memberShowToggle;
    /**
     * Hidden together with memberToggleLayout when the group has a positive act2 id.
     */
    private View verifyToggleLayout;
    
    private View memberToggleLayout;
    
    /**
     * Visible only when the signed-in user's uid equals the group's uid.
     */
    private View setManagerLayout;
    
    private DisplayImageOptions imageOptions;
    
    /**
     * Holds only the most recent requestUpdate call so onDestroy can cancel it; toggle requests
     * and the logo upload are not stored here.
     */
    private RequestHandle requestHandle;
    
    /**
     * The "temp" string from a successful image upload; it is sent as the "logo" value and then
     * written into the group with setLogo.
     */
    private String logoTemp;
    
    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_update_group_info;
    }

    @Override
    protected void initData()
    {
        group = getIntent().getParcelableExtra("extra_group_model");
        
        // photoTaker must exist before bindListeners runs, because that method sets its crop
        // listener.
        photoTaker = new PhotoTaker(this);
        
        imageOptions = ImageOptions.defaultOptions();
        
        initTitle();
        // Views are bound before listeners are attached and before refreshViews writes into them;
        // reordering these calls would hit null fields.
        bindViews(new ViewFinder(this));
        bindListeners();
        
        refreshViews();
    }
    
    private void refreshViews()
    {
        // With no group extra the views keep their layout defaults.
        if (group != null) {
            nameText.setText(group.getName());
            
            String sum = group.getDescription();
            if (TextUtils.isEmpty(sum)) {
                summaryHint.setVisibility(View.VISIBLE);
                summaryText.setVisibility(View.GONE);
            } else {
                summaryHint.setVisibility(View.GONE);
                summaryText.setVisibility(View.VISIBLE);
                summaryText.setText(sum);
            }
            
            // Location shows the POI name only when show_addr is "1" and a name exists; "1" with
            // no name gives "请选择", and any other show_addr value gives "不显示".
            if ("1".equals(group.getShow_addr())) {
                if (group.getPoi_info() != null && !TextUtils.isEmpty(group.getPoi_info().getPoi_name())) {
                    locationText.setText(group.getPoi_info().getPoi_name());
                } else {
                    locationText.setText("请选择");
                }
            } else {
                locationText.setText("不显示");
            }
            
            // 绑定到活动，就不显示这两个选项了
            if (isAct2Bound()) {
                verifyToggleLayout.setVisibility(View.GONE);
                memberToggleLayout.setVisibility(View.GONE);
            } else {
                verifyToggleLayout.setVisibility(View.VISIBLE);
                memberToggleLayout.setVisibility(View.VISIBLE);
                // Both toggles are set from "1"/other string flags; any value other than "1",
                // including null, leaves the toggle unchecked.
                joinVerifyToggle.setChecked("1".equals(group.getJoin_limit()));
                memberShowToggle.setChecked("1".equals(group.getHide_members()));
            }
            
            if (AccountUtils.getUid(this).equals(group.getUid())) {
                setManagerLayout.setVisibility(View.VISIBLE);
            } else {
                setManagerLayout.setVisibility(View.GONE);
            }
            // Shown as current count over the type's limit, e.g. 2 managers with a limit of 5
            // gives "2/5".
            managersText.setText(group.getManagers() + "/" + group.getType().getManagers());
            
            // ImageLoader fetches the logo asynchronously with the default display options built
            // in initData.
            ImageLoader.getInstance().displayImage(group.getLogo(), logoImage, imageOptions);
            
        }
    }
    
    private void initTitle()
    {
        initBaseTitle();
        getTitleBar().setTitle("修改群信息");
    }
    
    /**
     * True only when a group is present and its act2 id, passed through NumberUtils.toInt, is
     * above zero, e.g. "12" gives 12 and counts as bound.
     */
    private boolean isAct2Bound()
    {
        return group != null && NumberUtils.toInt(group.getAct2_id()) > 0;
    }
    
    /**
     * Most views come through the ViewFinder; the two manager views use findViewById. The summary
     * hint is the "_val" view and the real text is "_val2".
     */
    private void bindViews(ViewFinder pFinder)
    {
        nameLayout = pFinder.find(R.id.group_update_name);
        nameText = (TextView) pFinder.find(R.id.group_update_name_val);
        
        summaryLayout = pFinder.find(R.id.group_update_summary);
        summaryHint = (TextView) pFinder.find(R.id.group_update_summary_val);
        summaryText = (TextView) pFinder.find(R.id.group_update_summary_val2);
        
        logoLayout = pFinder.find(R.id.group_update_logo);
        logoImage = (ImageView) pFinder.find(R.id.group_update_logo_val);
        
        locationLayout = pFinder.find(R.id.group_update_location);
        locationText = (TextView) pFinder.find(R.id.group_update_location_val);
        
        createButton = (Button) pFinder.find(R.id.group_create_btn);
        joinVerifyToggle = (ToggleButton) pFinder.find(R.id.group_join_verify_toggle);
        memberShowToggle = (ToggleButton) pFinder.find(R.id.group_member_isshow_toggle);
        memberToggleLayout = pFinder.find(R.id.member_toggle_layout);
        verifyToggleLayout = pFinder.find(R.id.verify_toggle_layout);
        
        setManagerLayout = findViewById(R.id.group_set_manager_layout);
        managersText = (TextView) findViewById(R.id.group_set_manager_text);
    }
    
    /**
     * The five rows and the manager row send clicks to this activity's onClick; the two toggles
     * get their own listeners and so bypass onClick.
     */
    private void bindListeners()
    {
        nameLayout.setOnClickListener(this);
        summaryLayout.setOnClickListener(this);
        createButton.setOnClickListener(this);
        logoLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        
        setManagerLayout.setOnClickListener(this);
        
        // 拍照回调
        photoTaker.setCropListener(new PhotoTaker.CropListener() {
            
            @Override
            public boolean onCropped(String path, Uri uri)
            {
                // The cropped file is decoded at full size and shown at once as a preview, before
                // the upload result is known.
                BitmapFactory.Options option = new BitmapFactory.Options();
                option.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(path, option);

                logoImage.setImageBitmap(bitmap);
                
                File file;
                try {
                    file = new File(path);
                    // The upload callback chains into requestUpdate, so the logo change reaches
                    // the group only after two successful calls: the upload and then the group
                    // update.
                    ForumApi.uploadImage(file, new JsonHttpCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            // The callback delivers a Gson JsonObject here, unlike updateGroup
                            // callbacks, which deliver a JsonBaseResult.
                            handleUpload((com.google.gson.JsonObject) object);
                        }
                        
                        @Override
                        public void onStart() {
                            super.onStart();
                        }
                        
                        /**
                         * 处理图片上传接口
                         * @param result
                         */
                        public void handleUpload(com.google.gson.JsonObject result) {
                            // For this upload response, code 0 means success, whereas the group
                            // update treats code 1 as success.
                            if (result.get("code").getAsInt() == 0) {
                                logoTemp = result.get("data").getAsJsonObject().get("temp").getAsString();
                                
                                RequestParams params = new RequestParams();
                                params.a("gid", group.getId());
                                // The "logo" key is added only for a non-empty temp value; "gid"
                                // is always sent.
                                if (!TextUtils.isEmpty(logoTemp)) {
                                    params.a("logo", logoTemp);
                                }
                                
                                requestUpdate(params, new UpdateCallback() {
                                    
                                    @Override
                                    public void onUpdated()
                                    {
                                        // Runs only after the server accepts the update, so a
                                        // failed update leaves group's logo unchanged even though
                                        // the preview already shows the new image.
                                        group.setLogo(logoTemp);
                                    }
                                });
                                
                                
                            } else {
                                ToastUtils.show(UpdateGroupInfoActivity.this, "图片上传出错");
                            }
                        }
                        
                        /**
                         * 图片上传失败
                         */
                        @Override
                        public void onFailure(int arg0, Header[] headers, String arg2, Throwable arg3) {
                            super.onFailure(arg0, headers, arg2, arg3);
                        }
                    }, "temp", 1);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Every path, including exceptions, returns true to PhotoTaker.
                return true;
            }
        });
        
        memberShowToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // ToggleButton flips its checked state before calling the click listener, so isOn
                // is the state the user just chose.
                final boolean isOn = memberShowToggle.isChecked();
                
                RequestParams params = new RequestParams();
                params.a("gid", group.getId());
                // Sent as 1 for hide and 0 for show, mirroring the "1"/"0" string kept in the
                // model on success.
                params.a("hide_members", isOn ? 1 : 0);
                GroupApi.updateGroup(params, new JsonHttpCallback() {
                    
                    @Override
                    public void onSuccess(Object object) {
                        handleResult((JsonBaseResult) object);
                    }
                    
                    @Override
                    public void onStart() {
                        tipDialog.showLoading("提交中...");
                    }

                    public void handleResult(JsonBaseResult result) {
                        // Code 1 is success for updateGroup; any other code shows the server's
                        // message.
                        if (result.getCode() == 1) {
                            tipDialog.showSuccess("设置成功");
                            group.setHide_members(isOn ? "1" : "0");
                            // Tells the caller the group changed, even though the screen stays
                            // open.
                            setResult(RESULT_OK);
                        } else {
                            tipDialog.showFail(result.getMsg());
                            // Reverting with setChecked does not fire the OnClickListener, so the
                            // rollback sends no new request.
                            memberShowToggle.setChecked(!isOn);
                        }
                    }
                    
                    @Override
                    public void onFailure(int arg0, Header[] headers, String arg2, Throwable arg3) {
                        tipDialog.showNetworkError();
                        // A network failure also reverts the toggle to its state before the click.
                        memberShowToggle.setChecked(!isOn);
                    }
                        
                });
            }
        });
        
        // Same flow as the member toggle, for the "join_limit" flag; on success only the model's
        // join_limit is updated.
        joinVerifyToggle.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                final boolean isOn = joinVerifyToggle.isChecked();
                
                RequestParams params = new RequestParams();
                params.a("gid", group.getId());
                params.a("join_limit", isOn ? 1 : 0);
                GroupApi.updateGroup(params, new JsonHttpCallback() {
                    
                    @Override
                    public void onSuccess(Object object) {
                        handleResult((JsonBaseResult) object);
                    }
                    
                    @Override
                    public void onStart() {
                        tipDialog.showLoading("提交中...");
                    }

                    public void handleResult(JsonBaseResult result) {
                        if (result.getCode() == 1) {
                            tipDialog.showSuccess("设置成功");
                            group.setJoin_limit(isOn ? "1" : "0");
                        } else {
                            tipDialog.showFail(result.getMsg());
                            joinVerifyToggle.setChecked(!isOn);
                        }
                    }
                    
                    @Override
                    public void onFailure(int arg0, Header[] headers, String arg2, Throwable arg3) {
                        tipDialog.showNetworkError();
                        joinVerifyToggle.setChecked(!isOn);
                    }
                        
                });
            }
        });
        
        
    }
    
    @Override
    public void onClick(View v)
    {
        // Click dispatch for the rows registered in bindListeners; the toggles never reach here.
        switch (v.getId()) {
            case R.id.group_update_logo:
                showPhotoDialog(this);
                break;
            case R.id.group_update_name:
                // Opens the shared editor prefilled with the current name, limited to 2 to 10
                // characters on at most 2 lines; the answer returns as request 10001.
                Intent intent = new Intent(this, CommonEditActivity.class);
                intent.putExtra("extra_title", "群名称");
                intent.putExtra("extra_content", nameText.getText().toString());
                intent.putExtra("extra_hint", "大于2个字小于10个字");
                intent.putExtra("extra_max_line", 2);
                intent.putExtra("extra_min_size", 2);
                intent.putExtra("extra_max_size", 10);
                startActivityForResult(intent, 10001);
                break;
            case R.id.group_update_summary:
                // Prefills from summaryText, which is empty when only the hint is showing; allows
                // 4 to 150 characters on up to 5 lines and returns as request 10002.
                intent = new Intent(this, CommonEditActivity.class);
                intent.putExtra("extra_title", "群简介");
                intent.putExtra("extra_content", summaryText.getText().toString());
                intent.putExtra("extra_hint", "大于4个字小于150个字");
                intent.putExtra("extra_max_line", 5);
                intent.putExtra("extra_min_size", 4);
                intent.putExtra("extra_max_size", 150);
                startActivityForResult(intent, 10002);
                break;
            case R.id.group_update_location:
                intent = new Intent(this, LocationActivity.class);
                // handler_type 10002 is passed to LocationActivity as is and is separate from the
                // request code 10003 used below.
                intent.putExtra("handler_type", 10002);
                // The picker is told the address is hidden whenever show_addr is anything but "1".
                if ("1".equals(group.getShow_addr())) {
                    intent.putExtra("extra_is_hide_addr", false);
                } else {
                    intent.putExtra("extra_is_hide_addr", true);
                }
                startActivityForResult(intent, 10003);
                break;
            case R.id.group_set_manager_layout:
                // Passes the group id and the type's manager limit; the new count returns as
                // request 10004.
                GroupManagerActivity.start(this, group.getId(), group.getType().getManagers(), 10004);
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onDestroy()
    {
        // Only the latest requestUpdate call is cancelled here.
        if (requestHandle != null) {
            requestHandle.cancel(true);
        }
        super.onDestroy();
    }
    
    /**
     * Builds a two-item action sheet: position 0 takes a photo, position 1 picks from the gallery,
     * and either choice closes the dialog.
     */
    public void showPhotoDialog(Context context) {

        final ArrayList<ActionSheetItem> items = new ArrayList<ActionSheetItem>();
        ActionSheetItem item1 = new ActionSheetItem();
        item1.setTextColor(R.color.black);
        item1.setText("立即拍照");
        ActionSheetItem item2 = new ActionSheetItem();
        item2.setTextColor(R.color.black);
        item2.setText("相册导入");
        items.add(item1);
        items.add(item2);

        final ActionSheetDialog dialog = new ActionSheetDialog(context, items);
        dialog.setActionDialogListener(new ActionSheetDialog.ActionDialogListener() {

            @Override
            public void onClickPb(int position) {
                switch (position) {
                    case 0:
                        photoTaker.takePhoto();
                        break;
                    case 1:
                        photoTaker.pickImage();
                        break;
                    default:
                        break;
                }
                dialog.dismiss();

            }
        });
        dialog.show();

    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // PhotoTaker sees every result first, whatever the code or result, so camera, gallery and
        // crop results reach its crop listener; the switch below then handles this activity's own
        // request codes.
        photoTaker.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10001:
                    // The edited text comes back under the "extrs_ret" key; the model and nameText
                    // change only inside onUpdated, so a rejected update keeps the old name on
                    // screen.
                    final String newName = data.getStringExtra("extrs_ret");
                    RequestParams params = new RequestParams();
                    params.a("gid", group.getId());
                    params.a("name", newName);
                    
                    requestUpdate(params, new UpdateCallback() {
                        
                        @Override
                        public void onUpdated()
                        {
                            group.setName(newName);
                            nameText.setText(newName);
                        }
                    });
                   
                    
                    break;
                case 10002:
                    // An empty new description switches back to the hint view after a successful
                    // update, matching refreshViews.
                    final String newSummary = data.getStringExtra("extrs_ret");
                    params = new RequestParams();
                    params.a("gid", group.getId());
                    params.a("description", newSummary);
                    
                    requestUpdate(params, new UpdateCallback() {
                        
                        @Override
                        public void onUpdated()
                        {
                            group.setDescription(newSummary);
                            if (TextUtils.isEmpty(newSummary)) {
                                summaryHint.setVisibility(View.VISIBLE);
                                summaryText.setVisibility(View.GONE);
                            } else {
                                summaryHint.setVisibility(View.GONE);
                                summaryText.setVisibility(View.VISIBLE);
                                summaryText.setText(newSummary);
                            }
                        }
                    });
                    
                    
                    break;
                    
                case 10003:
                    // With no data the case falls through to the "不显示" text below without sending
                    // any request.
                    if (data != null)
                    {
                        final PoiItem poiItem = (PoiItem) data.getParcelableExtra("location_poi_info");
                        
                        // A null POI means no location was chosen, so "不显示" is shown at once,
                        // before the request returns.
                        if (poiItem == null) {
                            locationText.setText("不显示");
                        } 
                        
                        params = new RequestParams();
                        params.a("gid", group.getId());
                        // show_addr is "0" without a POI and "1" with one, and the model is set to
                        // the same value on success.
                        if (poiItem == null) {
                            params.a("show_addr", "0");
                        } else {
                            params.a("show_addr", "1");
                        }
                        
                        
                        // The possibly null poiItem goes to LocationHelper.addPoiParams together
                        // with the params before the request is sent.
                        LocationHelper.addPoiParams(params, poiItem);
                        
                        requestUpdate(params, new UpdateCallback() {
                            @Override
                            public void onUpdated()
                            {
                                if (poiItem == null) {
                                    group.setShow_addr("0");
                                    locationText.setText("不显示");
                                } else {
                                    group.setShow_addr("1");
                                    // Converts the picker's PoiItem into the model's PoiModel:
                                    // latitude and longitude as strings (e.g. 39.9 becomes
                                    // "39.9"), title as name and POI id as uid, so refreshViews
                                    // can show the name later.
                                    PoiModel poiModel = new PoiModel();
                                    poiModel.setPoi_lat(String.valueOf(poiItem.getLatLonPoint().getLatitude()));
                                    poiModel.setPoi_lng(String.valueOf(poiItem.getLatLonPoint().getLongitude()));
                                    poiModel.setPoi_name(poiItem.getTitle());
                                    poiModel.setPoi_uid(poiItem.getPoiId());
                                    
                                    group.setPoi_info(poiModel);
                                    locationText.setText(poiItem.getTitle());
                                }
                            }
                        });
                        
                        // This break ends the case when data was present; only a null data reaches
                        // the lines below.
                        break;
                     }
                    
                    locationText.setText("不显示");
                    break;
                    
                case 10004:
                    if (data != null) {
                        // The manager screen returns the new count under "c_manager", 0 if absent;
                        // the label and model update at once, with no request from this screen.
                        int managersCount = data.getIntExtra("c_manager", 0);
                        managersText.setText(managersCount + "/" + group.getType().getManagers());
                        group.setManagers(managersCount);
                        setResult(RESULT_OK);
                    }
                    break;
            }
        }
    }
    
    /**
     * Shared update path for name, description, location and logo: a loading dialog opens on
     * start, and code 1 dismisses it, runs the callback and sets RESULT_OK. Any other code or a
     * network failure shows an error and never runs the callback, so the model and views stay as
     * they were.
     */
    private void requestUpdate(RequestParams params, final UpdateCallback callback) {
        requestHandle = GroupApi.updateGroup(params, new JsonHttpCallback() {
            
            @Override
            public void onSuccess(Object object) {
                handleResult((JsonBaseResult) object);
            }
            
            @Override
            public void onStart() {
                tipDialog.showLoading("加载中");
            }

            public void handleResult(JsonBaseResult result) {
                if (result.getCode() == 1) {
                    tipDialog.dismiss();
                    
                    callback.onUpdated();
                    setResult(RESULT_OK);
                } else {
                    tipDialog.showFail(result.getMsg());
                }
            }
            
            @Override
            public void onFailure(int arg0, Header[] headers, String arg2, Throwable arg3) {
                tipDialog.showFail("网络错误，请重试");
            }
                
        });
    }
    
    /**
     * Holds the local changes to apply only after the server accepts an update.
     */
    private interface UpdateCallback {
        public void onUpdated();
    }

}
