/*
 * Second step of activity creation: the user types a title, may tick up to two remark options, and
 * submits. initData reads a preset title and fid from the intent, binds views, pre-fills the title
 * and asks the server for permission data through PermissionCallback. submit checks the title,
 * joins the ticked remarks, reads the saved location from LocationPrefs and posts all of it with
 * NetworkApi.postActivity, whose outcome goes to SubmitCallback.
 */
package cn.branonex.dratetia.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.NetworkApi;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.utils.StringUtils;
import cn.branonex.dratetia.utils.prefs.LocationPrefs;
import com.c.a.a.RequestParams;
import com.dratetia.support.clutils.helper.ViewFinder;

public class ActivityCreateStepTwoActivity extends BaseActivity {

    String fid;
    private String presetTitle;

    private EditText titleEdit;
    private Button submitButton;
    CheckBox checkBox1;
    CheckBox checkBox2;
    TextView remark1View;
    TextView remark2View;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_activity_create_step_two;
    }

    @Override
    protected void initData() {
        // Both extras may be null; a null or empty preset title leaves the field blank, and a null
        // or empty fid is left out of the request.
        presetTitle = getIntent().getStringExtra("extar_title");
        fid = getIntent().getStringExtra("extar_fid");

        initTitleBar();
        bindViews(new ViewFinder(this));
        setupViews();
    }

    private void initTitleBar() {
        initBaseTitle();
        getTitleBar().setTitle("发起活动");
    }

    private void bindViews(ViewFinder finder) {
        titleEdit = (EditText) finder.findViewById(R.id.edit);
        submitButton = (Button) finder.findViewById(R.id.activity_create_btn);
        checkBox1 = (CheckBox) finder.findViewById(R.id.activity_create_cb1);
        checkBox2 = (CheckBox) finder.findViewById(R.id.activity_create_cb2);
        remark1View = (TextView) finder.findViewById(R.id.activity_create_biezhu_tv1);
        remark2View = (TextView) finder.findViewById(R.id.activity_create_biezhu_tv2);
    }

    private void setupViews() {
        if (!TextUtils.isEmpty(presetTitle)) {
            titleEdit.setText(presetTitle);
            // Puts the cursor after the preset text so typing continues at its end.
            titleEdit.setSelection(titleEdit.length());
        }
        submitButton.setOnClickListener(this);
        loadPermission();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_create_btn:
                submit();
                break;
            default:
                break;
        }
    }

    public void loadPermission() {
        NetworkApi.getPermission(new PermissionCallback(this));
    }

    public void submit() {
        String title = titleEdit.getText().toString();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.show(this, "请填写活动");
            return;
        }
        // The lower bound counts chars with length while the upper bound uses
        // StringUtils.getCharWidth, so the two can measure the same title differently; a single
        // character always fails here.
        if (title.length() < 2 || StringUtils.getCharWidth(title) > 28f ) {
            ToastUtils.show(this, "字数必须在2~28个汉字");
            return;
        }
        // Remark text comes from the label of each ticked box. The second is preceded by a space,
        // so with only box two ticked and label "B" the result is " B", which is not empty and is
        // sent.
        StringBuilder remarkBuilder = new StringBuilder();
        if (checkBox1.isChecked()) {
            String remark = remark1View.getText().toString();
            if(!TextUtils.isEmpty(remark)) {
                remarkBuilder.append(remark);
            }
        }
        if (checkBox2.isChecked()) {
            String remark = remark2View.getText().toString();
            if(!TextUtils.isEmpty(remark)) {
                remarkBuilder.append(" ");
                remarkBuilder.append(remark);
            }
        }
        String remark = remarkBuilder.toString();
        // Values are whatever LocationPrefs last stored, null when a key is missing; they are
        // added to params with no check.
        String lat = LocationPrefs.getString(this, "pre_location_lat", null);
        String lng = LocationPrefs.getString(this, "pre_location_lng", null);
        String province = LocationPrefs.getString(this, "pre_location_province", null);
        String city = LocationPrefs.getString(this, "pre_location_city", null);
        String cityCode = LocationPrefs.getString(this, "pre_location_city_code", null);
        String address = LocationPrefs.getString(this, "pre_location_address", null);
        RequestParams params = new RequestParams();
        // The server receives the typed title with the fixed prefix 我想 in front of it.
        params.a("title", "我想"+title);
        if (!TextUtils.isEmpty(fid)) {
            params.a("fid", fid);
        }
        params.a("lat", lat);
        params.a("lng", lng);
        params.a("province", province);
        params.a("city", city);
        params.a("bd_citycode", cityCode);
        params.a("address", address);
        if (!TextUtils.isEmpty(remark)) {
            params.a("remark", remark);
        }
        // Success or failure of the post is handled by SubmitCallback.
        NetworkApi.postActivity(params, new SubmitCallback(this));
    }

}
