/*
 * Edits a forum's intro (type 5) or announcement (type 6), with a live count of the characters
 * left. initViews reads the extras, then initViews5 builds the editor and counter, then
 * initToolbar sets the title, hint and broadcast action. initToolbar uses views found in
 * initViews5, so that order must hold. The menu item calls saveContent, which validates, posts to
 * updateForumIntro and, on code 1, broadcasts the new text under the chosen action. Dismissing any
 * tip dialog finishes the activity.
 */
package cn.branonex.dratetia.ui.forum;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v7.widget.Toolbar;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.utils.StringUtils;
import cn.branonex.dratetia.utils.ToastUtils;

import com.dratetia.libraries.clui.text.RichEditText;
import com.dratetia.libraries.clui.tips.dialog.TipDialog;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clutils.helper.ViewFinder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.Map;

public class UpdateForumInfoActivity extends BaseActivity {

    /**
     * 5 or 6; a missing extra gives -1, which matches no case, so there is no title, no counter
     * and no intro or affiche parameter.
     */
    private int editType;

    private String forumId;

    private TextView hintView, countView;

    private ImageView clearButton;

    private RichEditText contentEditor;

    private ViewFinder viewFinder;

    private String hintText = "";

    private String initialContent = "";

    /**
     * Limits are measured with StringUtils.getCharWidth, rounded, not with String.length.
     */
    private int introMaxLength = 150;

    private int afficheMaxLength = 100;

    /* 是否需要提示字数外表标记 */
    private boolean nearLimitPending = true, limitReachedPending = true;

    private void initToolbar() {
        setBackNavigation();

        getToolbar2().loadMenu(R.menu.menu_send_forum_feature);
        getToolbar2().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.menu_send_feature :
                        saveContent();
                        break;
                }
                return false;
            }
        });
        String title = "";
        switch (editType) {
            case 5 :
                title = "编辑车轮会简介";
                hintView.setText("字数限制在" + introMaxLength + "个");
                contentEditor.setLines(7);
                clearButton.setVisibility(View.GONE);
                // The action names the broadcast sent after a successful save; the saved text goes
                // in both the content and tag_update_content extras.
                action = "req_receiver_update_forum_desc";
                break;
            case 6 :
                title = "编辑车轮会公告";
                hintView.setText("字数限制在" + afficheMaxLength + "个");
                clearButton.setVisibility(View.GONE);
                contentEditor.setLines(7);
                action = "req_receiver_update_forum_inform";
                break;
        }
        getToolbar2().setTitle(title);
    }

    private String action;

    private void saveContent() {
        String content = contentEditor.getText().toString();
        // A null result from validateInput means the input is accepted; otherwise the message is
        // shown as a toast.
        String msg = validateInput(content);
        if (validateInput(content) != null) {
            ToastUtils.showShortToast(this, msg);
            return;
        }

        hideKeyboard();

        // The intent is built before the request so that the callback can add the saved text and
        // send it.
        final Intent intent = new Intent(action);
        intent.putExtra("content", content);

        Map<String, String> params = new HashMap<>();
        switch (editType) {
            case 5 :
                params.put("intro", content);
                break;
            case 6 :
                params.put("affiche", content);
                break;
        }
        // fid is always sent; whether intro or affiche is sent depends on editType.
        params.put("fid", forumId);
        DataFactory.create(ForumApi.class).updateForumIntro(params).enqueue(new Callback<JsonBaseResult>() {
            @Override
            public void onResponse(Call<JsonBaseResult> call2, Response<JsonBaseResult> response2) {
                JsonBaseResult result = response2.body();
                if (result == null) {
                    tips.showNetError();
                    return;
                }
                // Code 1 saves and broadcasts. Code 1020 shows its message as a result but sends
                // no broadcast. Any other code shows an error.
                if (result.getCode() == 1) {
                    tips.showResult("保存成功", true);
                    intent.putExtra("tag_update_content", content);
                    broadcastManager.sendBroadcast(intent);
                } else if (result.getCode() == 1020) {
                    tips.showResult(response2.body().getMsg(), true);
                } else {
                    tips.showError(response2.body().getMsg());
                }
            }

            @Override
            public void onFailure(Call<JsonBaseResult> call2, Throwable t) {
                tips.showNetError();
            }
        });

        tips.showLoading("正在保存...");
    }

    private void initViews5() {
        viewFinder = new ViewFinder(this);

        contentEditor = (RichEditText) viewFinder.find(R.id.send_topic_body);
        clearButton = (ImageView) viewFinder.find(R.id.clear_button);
        hintView = (TextView) viewFinder.find(R.id.send_body_hint);

        countView = (TextView) viewFinder.find(R.id.word_num);

        // This shows the full limit at first; the setText below fires the watcher, which replaces
        // it with the real count left.
        if (editType == 5) {
            countView.setVisibility(View.VISIBLE);
            countView.setText(String.valueOf(introMaxLength));
        } else if (editType == 6) {
            countView.setVisibility(View.VISIBLE);
            countView.setText(String.valueOf(afficheMaxLength));
        }

        contentEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Left = max minus the rounded width. For example, with max 150 and width 149.6,
                // round gives 150, so 0 are left and the counter turns red.
                int max = 0, num = 0;
                if (editType == 5) {
                    max = introMaxLength;
                    num = Math.round(StringUtils.getCharWidth(contentEditor.getOriginalText().toString()));
                    num = max - num;
                } else if (editType == 6) {
                    max = afficheMaxLength;
                    num = Math.round(StringUtils.getCharWidth(contentEditor.getOriginalText().toString()));
                    num = max - num;
                }

                if (num < 0) {
                    // Going over the limit puts back the last accepted text. Because setText fires
                    // this watcher again, that pass recounts the restored text.
                    contentEditor.setText(initialContent);
                    num = 0;
                }

                if (num == 0 && limitReachedPending) {
                    // 提示红色
                    countView.setTextColor(0xffff0000);
                    limitReachedPending = false;
                }
                if (num != 0) {
                    limitReachedPending = true;
                }

                // One character left turns the counter grey; red is shown only at zero.
                if (num == 1 && nearLimitPending) {
                    // 提示灰色
                    countView.setTextColor(0xff999999);
                    nearLimitPending = false;
                }

                if (num != -1) {
                    nearLimitPending = true;
                }

                // initialContent holds the last accepted text. When the editor's original text
                // differs, it is saved and written back, and the re-entered pass finds them equal
                // and stops.
                if (!TextUtils.equals(initialContent, contentEditor.getOriginalText().toString())) {
                    initialContent = contentEditor.getOriginalText().toString();
                    contentEditor.setText(initialContent);
                }

                // The cursor goes to the end of s, but never past the length of the original text.
                if (s.length() <= contentEditor.getOriginalText().toString().length())
                    contentEditor.setSelection(s.length());
                else
                    contentEditor.setSelection(contentEditor.getOriginalText().toString().length());

                if (num < 0) {
                    countView.setText(String.valueOf(0));
                } else {
                    countView.setText(String.valueOf(num));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Seeds the editor with the passed content; the watcher runs here and sets the real
        // counter.
        contentEditor.setText(initialContent);
        contentEditor.setSelection(contentEditor.getText().length());

        contentEditor.setHint(hintText);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentEditor.setText("");
            }
        });

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                m.showSoftInput(contentEditor, 0);
            }
        }, 300);

        initExtras();
    }

    private void initExtras() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_forum_content;
    }

    @Override
    public void finish() {
        // The keyboard is hidden before the activity closes, whether by back navigation or a
        // dismissed tip.
        hideKeyboard();
        super.finish();
    }

    @Override
    public void initViews() {
        editType = getIntent().getIntExtra("type", -1);
        forumId = getIntent().getStringExtra("f_id");
        hintText = getIntent().getStringExtra("info");
        initialContent = getIntent().getStringExtra("content");

        initViews5();
        initToolbar();

        // Success, error and network tips all end in this dismiss listener, so any reported
        // outcome closes the editor.
        tips.setOnDismissListener(new TipDialog.OnDismissListener() {
            @Override
            public void onDismiss() {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Returns null when the input is accepted. Only type 5 is checked, for empty input or a width
     * over introMaxLength (for example, 151 is rejected). Type 6 and any other type return null.
     */
    public String validateInput(String content) {
        String result = null;
        float num = StringUtils.getCharWidth(content);
        switch (editType) {
            case 5 :
                if (TextUtils.isEmpty(content)) {
                    result = "输入信息为空";
                    break;
                } else if (num > introMaxLength) {
                    result = "车轮会简介不能超过" + introMaxLength + "个字";
                    break;
                }
                break;
        }
        return result;
    }
}
