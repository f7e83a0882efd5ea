/*
 * Lets a manager add forum numbers one at a time, each with a price, and lists the numbers added
 * during this visit. The input fields and the add button sit in a header view inside the list, so
 * they scroll with the added items held by ForumNumAddAdapter. Submitting sends "sing_no", the
 * forum id and the money through ForumApi.addForumNums. On code 1, the number is left-padded with
 * zeros to the length given in the intent and appended to the list. As in the range screen,
 * hasAdded makes finish() return RESULT_OK.
 */
package cn.branonex.dratetia.ui.forum.forumnum;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.forum.ForumNumModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.adapter.ForumNumAddAdapter;
import cn.branonex.dratetia.ui.forum.utils.NumberUtils;
import cn.branonex.dratetia.utils.ToastUtils;

import com.c.a.a.RequestParams;
import com.dratetia.libraries.clui.dialog.AlertDialogBuilder;
import com.net.http.client.callback.JsonHttpCallback;

import org.apache.http.Header;

/**
 * 按单个添加会号
 */
public class AddForumNumSingleActivity extends BaseActivity {
    
    private String forumId;
    
    private ListView listView;
    private ForumNumAddAdapter adapter;
    private Button addButton;
    private EditText numberEditText;
    private EditText priceEditText;
    private View headerView;
    
    private boolean hasAdded;
    /**
     * Kept as the string from "extra_forum_num_length" and converted with NumberUtils.toInt only
     * when padding a confirmed number.
     */
    private String numLength;
    
    @Override
    public void finish() {
        // -1 is Activity.RESULT_OK, set only after at least one successful add.
        if (hasAdded) {
            setResult(-1);
        }
        super.finish();
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_forum_num_single;
    }
    
    @Override
    protected void init() {
        forumId = getIntent().getStringExtra("extra_fid");
        numLength = getIntent().getStringExtra("extra_forum_num_length");
        setupToolbar();
        initSingleViews();
        bindListeners();
    }
    
    private void bindListeners() {
        addButton.setOnClickListener(this);
        priceEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Editable editable = priceEditText.getText();
                if (hasFocus) {
                    // Places the cursor after any existing price so new input appends.
                    priceEditText.setSelection(editable.length());
                }
            }
        });
    }
    
    private void setupToolbar() {
        getToolbar().setTitle("逐个添加");
        showBackButton();
    }
    
    private void initSingleViews() {
        
        listView = (ListView) findViewById(R.id.added_forum_num_listview);
        // Inflated without a parent because the ListView attaches it as a header below.
        headerView = LayoutInflater.from(this).inflate(R.layout.single_add_forum_num_headview, null);
        
        addButton = (Button) headerView.findViewById(R.id.add_forum_num_btn);
        numberEditText = (EditText) headerView.findViewById(R.id.forum_num_et);
        priceEditText = (EditText) headerView.findViewById(R.id.forum_num_price_et);
        
        // The header is added before setAdapter, the order older ListView versions require.
        listView.addHeaderView(headerView);
        
        adapter = new ForumNumAddAdapter(this);
        listView.setAdapter(adapter);
    }
    
    @Override
    public void onClick(View v) {
        if (v == addButton) {
            submitSingle();
        }
    }
    
    private void submitSingle() {
        // number and money are final because the callback reads them after the request returns, to
        // build the list entry.
        final String number = numberEditText.getText().toString();
        if (TextUtils.isEmpty(number)) {
            ToastUtils.show(this, "请填写要添加的会号");
            return;
        }
        final String money = priceEditText.getText().toString();
        
        // Same price rules as the range screen: the price must be non-empty and may not exceed
        // 9999.
        if (TextUtils.isEmpty(money)) {
            ToastUtils.show(this, "请先输入价格");
            priceEditText.requestFocus();
            return;
        } else if (NumberUtils.parseFloat(money, 0.0F) > 9999) {
            ToastUtils.show(this, "会号价格不能超过9999元");
            return;
        }
        
        RequestParams params = new RequestParams();
        // The number goes out exactly as typed, not parsed, so leading zeros are kept.
        params.a("sing_no", number);
        params.a("fid", forumId);
        params.a("money", money);
        ForumApi.addForumNums(
                params, new JsonHttpCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        JsonBaseResult jsonModel = (JsonBaseResult) result;
                        if (jsonModel.getCode() == 1) {
                            hasAdded = true;
                            
                            tipDialog.showSuccess("添加成功");
                            ForumNumModel model = new ForumNumModel();
                            // Example: a length of 6 and the input "42" give four inserts, making
                            // "000042". Input already at or over the length is left unchanged. The
                            // loop bound uses the original string, whose length stays fixed while
                            // num grows.
                            StringBuilder num = new StringBuilder(number);
                            int length = NumberUtils.toInt(numLength);
                            if (number.length() < length) {
                                for (int i = 0; i < length - number.length(); i++) {
                                    num = num.insert(0, '0');
                                }
                            }
                            model.setNo(num.toString());
                            model.setMoney(money);
                            // The list shows only numbers the server confirmed in this session; it
                            // is never loaded from the server.
                            adapter.addItem(model);
                        } else if (jsonModel.getCode() == 3524) {
                            // The loading dialog is closed and the user is offered the
                            // length-setting screen for this forum.
                            tipDialog.hide();
                            
                            AlertDialogBuilder.create(AddForumNumSingleActivity.this).setMessage("请先设置会号长度").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface
                                    .OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(AddForumNumSingleActivity.this, ForumNumSetPrefixActivity.class);
                                    intent.putExtra("extra_fid", forumId);
                                    startActivity(intent);
                                }
                            }).show();
                        } else {
                            // For any other code, the tip dialog shows the server's message.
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
                        tipDialog.showLoading("正在提交..");
                    }
                });
    }
}
