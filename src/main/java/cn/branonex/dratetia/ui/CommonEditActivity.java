/*
 * Single-field text editor configured by intent extras: title, starting text, hint, line count,
 * and minimum and maximum length. The toolbar's text item validates the trimmed input and, if it
 * passes, returns the text under "extrs_ret" with RESULT_OK. The navigation button and back key
 * instead return the current text under "extrs_ret_no_confirm". They set RESULT_OK only when that
 * text differs from the starting text. All setup runs in initViews, which reads the extras before
 * binding views and ends by toggling the keyboard.
 */
package cn.branonex.dratetia.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.extra.helper.ToolbarHelper;
import cn.branonex.dratetia.utils.StringUtils;

import com.dratetia.support.clutils.helper.ViewFinder;

public class CommonEditActivity extends BaseActivity implements TextWatcher {

    private TextView hintView;
    private EditText editText;
    private View clearButton;
    private TextView countView;

    private String titleText;
    private String initialContent;
    private String hintText;
    /**
     * The defaults applied in initViews are one line, a minimum of 1 and a maximum of 10.
     */
    private int maxLines;
    private int minLength;
    private int maxLength;

    @Override
    protected int getLayoutId() {
        return R.layout.common_activity_edit;
    }

    private void setupToolbar() {
        setBackNavigation();
        if (!TextUtils.isEmpty(titleText)) {
            getToolbar2().setTitle(titleText);
        }
        // Adds the confirm item with id 1, which the click listener below checks.
        ToolbarHelper.addTextMenuItem(toolbar.getMenu(), this, 0, 1, 1, "");
        getToolbar2().setOnMenuItemClickListener(menuItem -> {
            if (menuItem.getItemId() == 1) {
                if (validateInput()) {
                    hideKeyboard();
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("extrs_ret", editText.getText().toString());
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
            }
            return false;
        });
        // Replaces the finish-only listener set by setBackNavigation, so navigation goes through
        // onCancelEdit.
        getToolbar2().setNavigationOnClickListener(v -> onCancelEdit());
    }

    private void onCancelEdit() {
        hideKeyboard();
        Intent resultIntent = new Intent();
        resultIntent.putExtra("extrs_ret_no_confirm", editText.getText().toString());
        // If the text is unchanged, no result is set and the caller gets the default
        // RESULT_CANCELED. Without extra_content, initialContent is null, so even an empty field
        // counts as changed.
        if (!TextUtils.equals(initialContent, editText.getText().toString())) {
            setResult(RESULT_OK, resultIntent);
        }
        finish();
    }

    private void showToast(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private boolean validateInput() {
        if (editText == null) {
            return false;
        }
        // Checks use the trimmed text: "  ab " is checked as "ab". The untrimmed text is what gets
        // returned.
        String realContent = editText.getText().toString().trim();

        // With minLength 0, empty input passes. Otherwise empty input gets the generic empty
        // message before the length message.
        if (minLength != 0 && TextUtils.isEmpty(realContent)) {
            showToast("输入内容不能为空");
            return false;
        }

        // The minimum is checked with String.length and the maximum with StringUtils.getCharWidth.
        // For example, with minLength 2, the input "a" fails with a message naming the title and
        // 2.
        if (realContent.length() < minLength) {
            showToast(String.format("%s长度不能小于%d个字", (!TextUtils.isEmpty(titleText) ? titleText : ""), minLength));
            return false;
        }

        if (StringUtils.getCharWidth(realContent) > maxLength) {
            showToast(String.format("%s长度不能大于%d个字", (!TextUtils.isEmpty(titleText) ? titleText : ""), maxLength));
            return false;
        }

        return true;
    }

    private void setupViews() {
        editText.setMaxLines(maxLines);
        editText.addTextChangedListener(this);
        clearButton.setOnClickListener(this);
        if (!TextUtils.isEmpty(hintText)) {
            hintView.setText(hintText);
            hintView.setVisibility(View.VISIBLE);
        } else {
            hintView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(initialContent)) {
            editText.setText(initialContent);
            editText.setSelection(initialContent.length());
        }
        // The count view shows the maximum length once. onTextChanged does not update it.
        countView.setText(String.valueOf(maxLength));
    }

    @Override
    public void onBackPressed() {
        onCancelEdit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.edit_clear) {
            // Setting empty text fires onTextChanged, which hides the clear button.
            editText.setText("");
        }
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

    @Override
    protected View getFocusedView() {
        return editText;
    }

    @Override
    protected void initViews() {
        titleText = getIntent().getStringExtra("extra_title");
        initialContent = getIntent().getStringExtra("extra_content");
        hintText = getIntent().getStringExtra("extra_hint");
        maxLines = getIntent().getIntExtra("extra_max_line", 1);
        minLength = getIntent().getIntExtra("extra_min_size", 1);
        maxLength = getIntent().getIntExtra("extra_max_size", 10);
        // The extras must be read first because setupToolbar and setupViews use them. setupToolbar
        // touches only the toolbar, so it can run before bindViews.
        setupToolbar();
        bindViews(new ViewFinder(this));
        setupViews();
        toggleKeyboard();
    }

    private void bindViews(ViewFinder finder) {
        hintView = (TextView) finder.find(R.id.edit_hint);
        editText = (EditText) finder.find(R.id.edit_input);
        clearButton = finder.find(R.id.edit_clear);
        countView = (TextView) finder.find(R.id.edit_count);
    }
}
