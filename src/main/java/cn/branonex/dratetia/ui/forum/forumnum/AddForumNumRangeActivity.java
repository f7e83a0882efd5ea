/*
 * Lets a forum manager add a contiguous block of forum numbers, all at one price. Both range
 * fields are watched as they change, and once each has been edited a prompt line reports the count
 * or the problem. Pressing add checks the range and price, then posts start, end, forum id and
 * money through ForumApi.addForumNums. The reply leads to a result dialog, an offer to set the
 * number length, or an error. A successful reply sets hasAdded, which makes finish() report
 * RESULT_OK to the caller.
 */
package cn.branonex.dratetia.ui.forum.forumnum;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.model.forum.JsonAddForumNumRangeModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.utils.NumberUtils;
import cn.branonex.dratetia.utils.ToastUtils;

import com.c.a.a.RequestParams;
import com.dratetia.libraries.clui.dialog.AlertDialogBuilder;
import com.net.http.client.callback.JsonHttpCallback;

import org.apache.http.Header;

/**
 * 按范围添加会号
 */
public class AddForumNumRangeActivity extends BaseActivity {
    
    /**
     * Read from the "extra_fid" extra and sent as "fid"; it is also passed on to the
     * length-setting screen. It is null if the extra is absent.
     */
    private String forumId;
    
    private Button addButton;
    private EditText startEditText;
    private EditText endEditText;
    private EditText priceEditText;
    private TextView promptView;
    
    /**
     * Both flags only ever go from false to true. updatePrompt stays silent until each field has
     * had at least one edit, so the user gets no warning about the end field while still typing
     * the start.
     */
    private boolean startChanged;
    private boolean endChanged;
    
    /**
     * Set by any reply with code 1 and never reset, so a later failed request still leaves the
     * result as RESULT_OK.
     */
    private boolean hasAdded;
    
    @Override
    public void finish() {
        // -1 is Activity.RESULT_OK. It is set only when something was added, so a caller that
        // started this screen for a result can tell whether to reload.
        if (hasAdded) {
            setResult(-1);
        }
        super.finish();
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_forum_num_range;
    }
    
    @Override
    protected void init() {
        forumId = getIntent().getStringExtra("extra_fid");
        setupToolbar();
        initRangeViews();
        bindListeners();
    }
    
    // 初始化Toolbar
    private void setupToolbar() {
        getToolbar().setTitle("按范围添加");
        showBackButton();
    }
    
    // 初始化views
    private void initRangeViews() {
        addButton = (Button) findViewById(R.id.range_add_forum_num_btn);
        priceEditText = (EditText) findViewById(R.id.forum_num_price_et);
        startEditText = (EditText) findViewById(R.id.forum_num_start_et);
        endEditText = (EditText) findViewById(R.id.forum_num_end_et);
        promptView = (TextView) findViewById(R.id.forum_num_prompt);
    }
    
    // 绑定监听器
    private void bindListeners() {
        // The activity itself is the click listener; onClick sends only addButton clicks to
        // submitRange.
        addButton.setOnClickListener(this);
        priceEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Editable editable = priceEditText.getText();
                if (hasFocus) {
                    // When the price field gains focus, the cursor moves to the end of any
                    // existing text, so typing appends instead of inserting where the user tapped.
                    priceEditText.setSelection(editable.length());
                }
            }
        });
        startEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged also fires on deletions, so clearing a field still marks it as
                // changed and refreshes the prompt.
                startChanged = true;
                updatePrompt();
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        endEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                endChanged = true;
                updatePrompt();
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    
    /**
     * 更新数字范围说明
     */
    private void updatePrompt() {
        // The checks run in order: both fields filled, neither over 6 characters, start below end,
        // then a span under 200. The first that fails decides the message.
        if (startChanged && endChanged) {
            String start = startEditText.getText().toString();
            String end = endEditText.getText().toString();
            
            promptView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
                // Length is measured on the raw text before parsing, so "000123" counts as 6
                // characters and passes.
                if (start.length() > 6 || end.length() > 6) {
                    promptView.setText("会号长度不允许超过6位");
                    promptView.setTextColor(0xFFF12C2C);
                } else if (NumberUtils.parseInt(start, 0) >= NumberUtils.parseInt(end, 0)) {
                    promptView.setText("请正确填写会号范围");
                    promptView.setTextColor(0xFFF12C2C);
                } else {
                    // The test start + 200 <= end means a count of 201 or more is too many. For
                    // example, 1 to 200 gives 200 numbers and passes, while 1 to 201 gives 201 and
                    // shows the limit message. The text still shows the full requested count.
                    if (NumberUtils.parseInt(start, 0) + 200 <= NumberUtils.parseInt(end, 0)) {
                        promptView.setText("从" + start + "至" + end + "，共" + (NumberUtils.toInt(end) - NumberUtils.toInt(start) + 1) + "个。超出范围，一次最多可以添加200个会号。");
                        promptView.setTextColor(0xFFF12C2C);
                    } else {
                        // The count includes both ends: 10 to 19 shows 共10个. This is the only
                        // branch that uses the non-error color.
                        promptView.setText("从" + start + "至" + end + "，共" + (NumberUtils.toInt(end) - NumberUtils.toInt(start)+ 1) + "个");
                        promptView.setTextColor(0xFF888888);
                    }
                }
            } else {
                // Shown when either field is empty after both have been touched.
                promptView.setText("请填写会号范围");
                promptView.setTextColor(0xFFF12C2C);
            }
        }
    }
    
    /**
     * 提交
     */
    private void submitRange() {
        // Before the price is checked, only emptiness and start-before-end are tested here. The
        // 6-character and 200-number messages come only from updatePrompt.
        String first = startEditText.getText().toString();
        String last = endEditText.getText().toString();
        
        if (TextUtils.isEmpty(first) || TextUtils.isEmpty(first) || NumberUtils.parseInt(first, 0) >= NumberUtils.parseInt(last, 0)) {
            ToastUtils.show(this, "请正确填写会号范围");
            return;
        }
        
        String money = priceEditText.getText().toString();
        // The price must be non-empty and at most 9999; exactly 9999 passes because the test is
        // strictly greater. An empty price moves focus to its field so the user can type at once.
        if (TextUtils.isEmpty(money)) {
            ToastUtils.show(this, "请先输入价格");
            priceEditText.requestFocus();
            return;
        } else if (NumberUtils.parseFloat(money, 0.0F) > 9999) {
            ToastUtils.show(this, "会号价格不能超过9999元");
            return;
        }
        
        RequestParams params = new RequestParams();
        // The range is sent as parsed integers, so leading zeros typed in the fields are not sent.
        // The price is sent as the raw text.
        params.a("start_no", NumberUtils.parseInt(first, 0));
        params.a("end_no", NumberUtils.parseInt(last, 0));
        params.a("fid", forumId);
        params.a("money", money);
        ForumApi.addForumNums(
                params, new JsonHttpCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        JsonAddForumNumRangeModel jsonModel = (JsonAddForumNumRangeModel) result;
                        // Code 1 means success; 3524 and every other code are handled in the
                        // branches below.
                        if (jsonModel.getCode() == 1) {
                            JsonAddForumNumRangeModel.BisAddForumNumRangeModel model = jsonModel.getData();
                            // A missing data object is replaced by an empty model, so the count
                            // getters below still have an object to read.
                            if (model == null) {
                                model = new JsonAddForumNumRangeModel.BisAddForumNumRangeModel();
                            }
                            tipDialog.hide();
                            
                            // Set before the dialog appears, so leaving the screen from here
                            // returns RESULT_OK.
                            hasAdded = true;
                            
                            String message;
                            // Both counts above zero show both; only the added count above zero
                            // shows the added count; anything else shows the failure text with the
                            // filtered count. For example, make_nums 150 and filter_nums 50 gives
                            // "成功添加了150个会号，有50个已添加或已发放".
                            if (NumberUtils.toInt(model.getMake_nums()) > 0 && NumberUtils.toInt(model.getFilter_nums()) > 0) {
                                message = "成功添加了" + model.getMake_nums() + "个会号，有" + model.getFilter_nums() +
                                        "个已添加或已发放";
                            } else if (NumberUtils.toInt(model.getMake_nums()) > 0) {
                                message = "成功添加了" + model.getMake_nums() + "个会号";
                            } else {
                                message = "添加失败，" + model.getFilter_nums() + "个会号已添加或已发放";
                            }
                            
                            AlertDialogBuilder.create(AddForumNumRangeActivity.this).setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                        } else if (jsonModel.getCode() == 3524) {
                            tipDialog.hide();
                            
                            AlertDialogBuilder.create(AddForumNumRangeActivity.this).setMessage("请先设置会号长度").setNegativeButton("取消", null).setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(AddForumNumRangeActivity.this,
                                                    ForumNumSetPrefixActivity.class);
                                            intent.putExtra("extra_fid", forumId);
                                            startActivity(intent);
                                        }
                                    }).show();
                        } else {
                            // For any other code, the tip dialog shows the server's own message.
                            tipDialog.showError(jsonModel.getMsg());
                        }
                    }
                    
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                                          Throwable throwable) {
                        tipDialog.showNetworkError();
                    }
                    
                    @Override
                    public void onStart() {
                        // The loading state shown here is later hidden or replaced by whichever
                        // branch handles the reply.
                        tipDialog.showLoading("正在提交..");
                    }
                });
    }
    
    @Override
    public void onClick(View v) {
        if (v == addButton) {
            submitRange();
        }
    }
}
