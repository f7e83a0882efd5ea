/*
 * Edits one forum member's car number or phone number and sends the change to the server. An
 * extra_type of 10001 selects car-number mode, and any other value selects phone mode. initViews
 * reads the intent extras first, then builds the toolbar, views and listeners, because those steps
 * depend on type, initialData and isManager. The toolbar action validates the input, builds a
 * request map and hands it to submitModify. On success submitModify returns the saved value and
 * the toggle state to the caller under extra_data and extra_bool.
 */
package cn.branonex.dratetia.ui.forum.forumnum;

import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.AuthUserApi;
import cn.branonex.dratetia.result.ResultKt;
import cn.branonex.dratetia.extra.helper.ToolbarHelper;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.discovery.tools.widget.dialog.ProvinceDialog;
import cn.branonex.dratetia.ui.forum.util.TextFormatUtils;
import cn.branonex.dratetia.ui.profile.utils.CarNoValidator;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.utils.prefs.UserPrefs;

import com.dratetia.support.cldata.DataFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改车牌和车主的手机号
 */
public class ModifyForumMemTextInfoActivity extends BaseActivity {

    /**
     * 10001 selects car-number mode; when the extra is missing the default 10000 gives phone mode.
     */
    private int type;
    private String fid;
    private String userId;
    private String initialData;
    private boolean initialChecked;
    private boolean isManager;

    private ProvinceDialog prefixPicker;
    private EditText inputEdit;
    private View managerHintView;
    private View managerToggleView;
    private ToggleButton showToggle;
    private TextView hintText;
    private TextView prefixText;
    /**
     * Set just before the request so the success callback returns exactly the value that was sent.
     */
    private String pendingValue = "";

    private void initViews7() {
        prefixPicker = new ProvinceDialog(this);
        inputEdit = findViewById(R.id.input);
        managerHintView = findViewById(R.id.manager_hint);
        managerToggleView = findViewById(R.id.manager_toggle);
        showToggle = findViewById(R.id.toggle);
        hintText = findViewById(R.id.hint);
        prefixText = findViewById(R.id.province);
        // In car-number mode the first character of initialData goes to the prefix and the rest to
        // the input, so "K12345" gives prefix "K" and input "12345"; the AllCaps filter uppercases
        // what is typed.
        if (type == 10001) {
            inputEdit.setHint("");
            inputEdit.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
            hintText.setText("便于会长管理");
            prefixText.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(initialData)) {
                inputEdit.setText(initialData.substring(1).toUpperCase());
                prefixText.setText(initialData.substring(0, 1));
            }
            showToggle.setChecked(initialChecked);
        } else {
            inputEdit.setHint("请输入手机号");
            hintText.setText("便于会长和成员之间联系");
            inputEdit.setText(initialData);
            showToggle.setChecked(initialChecked);
            prefixText.setVisibility(View.GONE);
        }
        // A manager editing someone else gets no visibility toggle, which matches the submit
        // methods leaving the show flag out of the request in that case.
        if (isManager && !UserPrefs.getUid(this).equals(userId)) {
            managerHintView.setVisibility(View.GONE);
            managerToggleView.setVisibility(View.GONE);
        }
    }

    private void submitCarNo() {
        String input = inputEdit.getText().toString();
        // Only the typed part is validated; the prefix is added afterwards.
        if (!CarNoValidator.isValidCode(input)) {
            ToastUtils.show(this, "");
            return;
        }

        // For example, prefix "K" and input "ab12" give "KAB12".
        String str = prefixText.getText().toString() + input;
        pendingValue = str.toUpperCase();

        Map<String, String> map = new HashMap<>();
        map.put("carno", pendingValue);
        map.put("uid", userId);
        map.put("", fid);
        // The show flag goes in only when the toggle is shown, as "1" for checked and "0" for
        // unchecked.
        if (!isManager || UserPrefs.getUid(this).equals(userId)) {
            if (showToggle.isChecked()) {
                map.put("show_carno", "1");
            } else {
                map.put("show_carno", "0");
            }
        }

        submitModify(map);
    }

    private void submitPhone() {
        String str = inputEdit.getText().toString();
        if (!TextFormatUtils.isPhoneNumber(str)) {
            ToastUtils.show(this, "");
            return;
        }

        pendingValue = str;
        Map<String, String> map = new HashMap<>();
        map.put("phone", str);
        map.put("uid", userId);
        map.put("", fid);
        // Same rule as for the car number: no show_phone flag when a manager edits another member.
        if (!isManager || UserPrefs.getUid(this).equals(userId)) {
            if (showToggle.isChecked()) {
                map.put("show_phone", "1");
            } else {
                map.put("show_phone", "0");
            }
        }

        submitModify(map);
    }

    private void setListeners() {
        prefixPicker.setOnSelectListener(new ProvinceDialog.OnSelectListener() {
            @Override
            public void onSelect(String province) {
                prefixText.setText(province);
                inputEdit.requestFocus();
            }
        });
        prefixText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefixPicker.show();
            }
        });
    }

    private void setupToolbar() {
        if (type == 10001) {
            getToolbar2().setTitle("");
        } else {
            getToolbar2().setTitle("");
        }
        setBackNavigation();
        MenuItem item = ToolbarHelper.addTextMenuItem(
                toolbar.getMenu(), this, Menu.NONE, 1, Menu.FIRST, "");
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case Menu.FIRST:
                        if (type == 10001) {
                            submitCarNo();
                        } else {
                            submitPhone();
                        }
                        break;
                }
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The tip is dismissed before the activity is torn down, so a loading or result tip still
        // on screen closes with it.
        tips.dismiss();
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_forum_mem_text_info;
    }

    @Override
    protected void initViews() {
        type = getIntent().getIntExtra("extra_type", 10000);
        fid = getIntent().getStringExtra("extra_fid");
        userId = getIntent().getStringExtra("extra_uid");
        initialData = getIntent().getStringExtra("extra_data");
        initialChecked = getIntent().getBooleanExtra("extra_bool", false);
        isManager = getIntent().getBooleanExtra("extra_is_manager", false);

        setupToolbar();
        initViews7();
        setListeners();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Shows a loading tip and posts the map; handleResult runs the first lambda on success and the
     * second with the error text on failure, and a network failure shows the net-error tip. Only
     * success sets RESULT_OK and finishes, so the screen stays open for another try after any
     * error.
     */
    private void submitModify(Map<String, String> map) {
        tips.showLoading("");
        DataFactory.create(AuthUserApi.class).saveCardInfo(map)
                .enqueue(new Callback<JsonBaseResult>() {
                    @Override
                    public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {
                        ResultKt.handleResult(response, t -> {
                            Intent intent = new Intent();
                            intent.putExtra("extra_data", pendingValue);
                            // The toggle is read when the response arrives and is returned even
                            // when its flag was not part of the request.
                            intent.putExtra("extra_bool", showToggle.isChecked());
                            setResult(RESULT_OK, intent);
                            tips.showSuccess("", true);
                            finish();
                            return null;
                        }, errorMsg -> {
                            tips.showFail(errorMsg, false);
                            return null;
                        });
                    }

                    @Override
                    public void onFailure(Call<JsonBaseResult> call, Throwable t) {
                        tips.showNetError();
                    }
                });
    }
}
