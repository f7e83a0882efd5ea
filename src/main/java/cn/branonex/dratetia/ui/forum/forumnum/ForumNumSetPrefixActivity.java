/*
 * Lets the user edit a forum's number prefix and number length and submit them. init reads fid,
 * prefix and length from the intent and falls back to length "2". It then builds the toolbar, the
 * views and the click listener, in that order. The length button opens a list dialog whose choice
 * is written into lengthTv. The toolbar's confirm item closes the screen when nothing changed;
 * otherwise it validates the input, posts fid, prefix and nolen, and returns RESULT_OK to the
 * caller on success.
 */
package cn.branonex.dratetia.ui.forum.forumnum;

import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.extra.menu.MenuHelper;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.utils.ArrayUtils;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.utils.StringUtils;
import cn.branonex.dratetia.widget.dialog.ListDialog;

import com.c.a.a.RequestParams;
import com.net.http.client.callback.JsonHttpCallback;

import org.apache.http.Header;

/**
 * 设置会号的前缀和长度
 */
public class ForumNumSetPrefixActivity extends BaseActivity {

    /**
     * The only lengths offered in the dialog; the chosen string is sent unchanged as nolen.
     */
    private String[] lengthOptions = { "2", "3", "4", "5", "6" };
    private String fid;
    private String forumNumLength;// 没有长度时默认为2位
    private String prefix;// 有可能为空
    /**
     * Holds the prefix being edited; its text is sent as the prefix parameter.
     */
    private EditText priceEt;
    private View lengthBtn;
    private TextView lengthTv;
    private ListDialog lengthDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forum_num_set_prefix;
    }

    @Override
    protected void init() {
        fid = getIntent().getStringExtra("extra_fid");
        prefix = getIntent().getStringExtra("extra_prefix");
        forumNumLength = getIntent().getStringExtra("extra_forum_num_length");
        if (TextUtils.isEmpty(forumNumLength)) {
            forumNumLength = "2";
        }

        initToolbar();
        initPrefixViews();
        initListeners();
    }

    private void initListeners() {
        // lengthBtn is assigned in initPrefixViews, so this must run after it.
        lengthBtn.setOnClickListener(this);
    }

    private void initPrefixViews() {
        lengthDialog = new ListDialog(this, lengthOptions, 3);
        // The current length is preselected only when the returned index is non-negative;
        // otherwise setSelection is not called.
        int selected = ArrayUtils.indexOf(lengthOptions, forumNumLength);
        if(selected >= 0) {
	        lengthDialog.setSelection(selected);
		}
        lengthDialog.setOnItemSelectListener(new ListDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(int which) {
                // lengthTv is assigned later in this method, but this callback runs only after the
                // dialog is shown, by which time it is set.
                lengthTv.setText(lengthOptions[which]);
            }
        });
        lengthBtn = findViewById(R.id.forum_num_length_btn);
        lengthTv = (TextView)findViewById(R.id.forum_num_length_tv);
        priceEt = (EditText)findViewById(R.id.forum_num_price_et);
        if (!TextUtils.isEmpty(prefix)) {
            priceEt.setText(prefix);
            // Places the cursor after the existing prefix.
            priceEt.setSelection(prefix.length());
        }
        if (!TextUtils.isEmpty(forumNumLength)) {
            lengthTv.setText(forumNumLength);
        }
    }

    private void initToolbar() {
        getToolbar().setTitle("前缀和长度");
        setBackNavigation();
        MenuHelper.addMenuItem(toolbar.getMenu(), this, 0, 1, 1, "确定").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 1) {
                    // An unchanged form closes without a request. When no prefix extra was passed,
                    // prefix is null, so this check never matches and the form goes on to
                    // validation and submission.
                    if (priceEt.getText().toString().equals(prefix) && lengthTv.getText().toString().equals(forumNumLength)) {
                        ForumNumSetPrefixActivity.this.finish();
                    } else {
	                    if(checkInput()){
		                    RequestParams params = new RequestParams();
		                    String price = priceEt.getText().toString();
		                    params.a("fid", fid);
		                    // An empty prefix field is left out of the request, while nolen is
		                    // always sent.
		                    if (!TextUtils.isEmpty(price)) {
		                        params.a("prefix", price);
		                    }
		                    params.a("nolen", lengthTv.getText().toString());
		                    ForumApi.setForumNumPrefix(params, new JsonHttpCallback<JsonBaseResult>() {
		                        @Override
		                        public void onSuccess(JsonBaseResult t) {
		                            if (t.getCode() == 1) {
		                                tipDialog.showSuccess("修改成功");
		                                // RESULT_OK tells the opening screen to reload the prefix
		                                // and length.
		                                setResult(RESULT_OK);
		                                finish();
		                            } else {
		                                tipDialog.showFail(t.getMsg());
		                            }
		                        }
		                        @Override
		                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		                            tipDialog.showNetworkError();
		                        }
		                        @Override
		                        public void onStart() {
		                            tipDialog.showLoading("正在提交...");
		                        }
		                    });
	                    }
                    }
                }
                return false;
            }
        });
    }

    private boolean checkInput() {
	    boolean flag = false;
	    // The length must be non-empty. An empty prefix is accepted, and a non-empty one is
	    // rejected when StringUtils.countChineseLength reports more than 6. Each failure shows a
	    // toast and returns false.
	    if(TextUtils.isEmpty(lengthTv.getText().toString())){
		    ToastUtils.show(this, "请设置会号长度");
	    } else if (!TextUtils.isEmpty(priceEt.getText().toString()) && StringUtils.countChineseLength(priceEt.getText().toString()) > 6){
             ToastUtils.show(this, "前缀必须1-6个汉字，或者1-12个字符");
         } else {
		    flag = true;
	    }
	    return flag;
    }

    @Override
    public void onClick(View v) {
        if (lengthBtn == v) {
            lengthDialog.show();
        }
    }
    @Override
    protected void onDestroy() {
        // Dismisses the tip dialog, which the submit callbacks may still be showing, before the
        // activity is torn down.
        tipDialog.dismiss();
        super.onDestroy();
    }
}
