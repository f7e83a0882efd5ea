/*
 * Lets the user edit a plate number, prefilled from the intent, and returns it to the caller. The
 * confirm menu item checks the trimmed text with StringUtils.isPlateNumber. On success it finishes
 * with RESULT_OK and the value under extra_carno; otherwise a toast asks for a valid number and
 * the screen stays open. A TextWatcher keeps the clear button visible only while the field holds
 * text.
 */
package cn.branonex.dratetia.ui.carcard;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.extra.menu.MenuHelper;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.utils.StringUtils;
import cn.branonex.dratetia.utils.ToastUtils;

import com.dratetia.support.clutils.helper.ViewFinder;

/**
 * 扫描结果编辑页面
 */
public class ScanResultEditActivity extends BaseActivity implements TextWatcher {

    private View clearButton;
    private EditText inputEdit;
    /**
     * Text from the intent; when it is null or empty the field starts blank.
     */
    private String initialContent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_result_edit;
    }

    @Override
    protected void initViews() {
        initialContent = getIntent().getStringExtra("extra_content");
        setupToolbar();
        ViewFinder viewFinder = new ViewFinder(this);
        bindViews(viewFinder);
        setupListeners();

        // The keyboard is opened on entry so typing can start without tapping the field.
        showKeyBoard(inputEdit);
    }

    private void setupToolbar() {
        setBackNavigation();
        getToolbar().setTitle("车牌号");
        // The confirm item gets id 1, which the listener below matches.
        MenuHelper.addTextMenu(toolbar.getMenu(), this, Menu.NONE, 1, 1, "确定");
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 1) {
                    if(validateInput()){

                        Intent data = new Intent();
                        // The same trimmed text that validateInput just accepted is what gets
                        // returned.
                        data.putExtra("extra_carno", inputEdit.getText().toString().trim());
                        setResult(Activity.RESULT_OK,data);
                        finish();
                    }
                }
                return false;
            }
        });
    }

    private void bindViews(ViewFinder viewFinder) {
        inputEdit = (EditText) viewFinder.find(R.id.common_edit_input);
        clearButton = viewFinder.find(R.id.common_edit_clear_btn);
    }

    private void setupListeners() {
        // The listener is registered before the initial text is set, so setText below triggers
        // onTextChanged and the clear button matches the prefilled text.
        inputEdit.addTextChangedListener(this);
        // Clear button taps are handled by this activity's onClick.
        clearButton.setOnClickListener(this);
        if (!TextUtils.isEmpty(initialContent)) {
            inputEdit.setText(initialContent);
            // Places the cursor after the last character of the prefilled text.
            inputEdit.setSelection(initialContent.length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_edit_clear_btn:
                // Setting empty text fires onTextChanged, which hides the clear button.
                inputEdit.setText("");
                break;
        }
    }

    @Override
    protected View getFocusedView() {
        return inputEdit;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s)) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    /**
     * 验证车牌格式是否正确
     */
    private boolean validateInput() {

        // When the field is not bound this returns false, so confirm does nothing.
        if(inputEdit!=null){
            String carNo = inputEdit.getText().toString().trim();
            if(!StringUtils.isPlateNumber(carNo)){
                ToastUtils.show(this, "请输入正确车牌号");
            }else{
                return true;
            }
        }
        return false;
    }

}
