/*
 * A single edit screen for several one-line user fields, chosen by the integer "type" extra:
 * nickname, email, signature, a head-icon nickname variant, a friend's remark name and a group
 * identity description. initViews reads the extras, then initViews29 wires the editor and
 * setupToolbar sets the title, tip and send action. Sending branches by type: remarks go to
 * UserApi.setFriendName, identity descriptions come back as an activity result, the head-icon type
 * only broadcasts locally, and the rest post through ApiHelper.submitTask. A successful save
 * broadcasts the new text under the type's resultAction and closes the screen.
 */
package cn.branonex.dratetia.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import account.core.data.user.session.UserSession;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ApiHelper;
import cn.branonex.dratetia.api.UserApi;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.model.task.JsonTaskComplete;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.util.TextFormatUtils;
import cn.branonex.dratetia.utils.StringUtils;
import cn.branonex.dratetia.utils.ToastUtils;

import com.dratetia.libraries.clui.text.RichEditText;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clutils.helper.ViewFinder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.Map;

public class UpdateUserInfoActivity extends BaseActivity {

    /**
     * Holds one of the TYPE_* values, or -1 when the extra is absent; almost every branch here
     * depends on it.
     */
    private int type;
    private String info = "";
    /**
     * Holds the last text the watcher saw, starting from the "content" extra or "" when it is
     * missing. Comparing against it lets onTextChanged tell real edits from the echo of its own
     * setText calls.
     */
    private String content = "";
    /**
     * Width budget for signatures. The counter shows this minus the current width, so the count
     * can go negative.
     */
    private int maxLength = 30;

    private String userId;
    private RichEditText contentEdit;
    /**
     * Caret offset that is restored after the watcher rewrites the text. It starts at the end of
     * the initial content.
     */
    private int cursorPos;
    private ProgressBar progressBar;
    private TextView tipText;
    private TextView countText;
    private ImageView clearButton;
    private ViewFinder viewFinder;
    /**
     * Local broadcast action sent on success. setupToolbar sets it per type and leaves it null for
     * email and group identity.
     */
    private String resultAction;
    private JsonTaskComplete taskResult;
    private String topicId;
    private String identityDesc;
    private String groupId;

    @Override
    public void onClick(View v) {
    }

    /**
     * Finds the views, installs the text watcher, fills in the initial text and hint, wires the
     * clear button and asks for the keyboard. type and content must already be set. The watcher is
     * added before the initial setText, so it also sees that first fill.
     */
    private void initViews29() {
        viewFinder = new ViewFinder(this);
        contentEdit = (RichEditText) viewFinder.find(R.id.content_edit);
        clearButton = (ImageView) viewFinder.find(R.id.clear);
        tipText = (TextView) viewFinder.find(R.id.tip_message);
        progressBar = (ProgressBar) viewFinder.find(R.id.pb_refresh);
        countText = (TextView) viewFinder.find(R.id.count_text);
        // Only signatures show the remaining-count label, which starts at the full 30.
        if (type == UpdateUserInfoActivity.TYPE_SIGN_NATURE) {
            countText.setVisibility(View.VISIBLE);
            countText.setText(maxLength + "");
        }
        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (type == UpdateUserInfoActivity.TYPE_SIGN_NATURE) {
                    // The remaining count is the budget minus the rounded char width of the plain
                    // text. For example, a width of 12.4 rounds to 12, which leaves 18.
                    int remainNum = maxLength - Math.round(StringUtils.getCharWidth(contentEdit.getOriginalText().toString()));
                    // A different string means a user edit, so it is remembered and the caret goes
                    // after the inserted run (start + count). An equal string is the echo of the
                    // watcher's own setText, so only the caret is restored.
                    if (!content.equals(s.toString())) {
                        cursorPos = start + count;
                        content = s.toString();
                        // Multi-character inserts, such as a paste, are written back through
                        // setText. That call re-enters this method with an equal string, and the
                        // re-entered pass updates the counter, so this pass returns early.
                        if (count > 1) {
                            contentEdit.setText(content);
                            contentEdit.setSelection(cursorPos);
                            return;
                        }
                    } else {
                        contentEdit.setSelection(cursorPos);
                    }
                    if (countText != null) {
                        countText.setText(String.valueOf(remainNum));
                        // The count turns red once it is over the budget and stays grey otherwise.
                        if (remainNum < 0) {
                            countText.setTextColor(0xffee2200);
                        } else {
                            countText.setTextColor(0xff999999);
                        }
                    }
                } else if (type == UpdateUserInfoActivity.TYPE_NI_NAME) {
                    // Nicknames get the same echo and caret handling as signatures, but without
                    // the counter.
                    if (!content.equals(s.toString())) {
                        cursorPos = start + count;
                        content = s.toString();
                        if (count > 1) {
                            contentEdit.setText(content);
                            contentEdit.setSelection(cursorPos);
                            return;
                        }
                    } else {
                        contentEdit.setSelection(cursorPos);
                    }
                } else if (type == TYPE_FRIEND_REMARK) {
                    if (!content.equals(s.toString())) {
                        cursorPos = start + count;
                        content = s.toString();
                        if (count > 1) {
                            contentEdit.setText(content);
                            contentEdit.setSelection(cursorPos);
                            return;
                        }
                    } else {
                        contentEdit.setSelection(cursorPos);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Signatures keep the clear button hidden. Other types show it only while the
                // editor holds text.
                if (type == UpdateUserInfoActivity.TYPE_SIGN_NATURE) {

                } else {
                    if (TextUtils.isEmpty(s)) {
                        clearButton.setVisibility(View.GONE);
                    } else {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        contentEdit.setText(TextFormatUtils.format(content));
        contentEdit.setHint(TextFormatUtils.format(info));
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentEdit.setText("");
            }
        });

        // Requests the soft keyboard on the editor 300 ms after setup, through a new Handler on
        // this thread's looper.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(contentEdit, 0);
            }
        }, 300);
        onInitFinished();
    }

    /**
     * Sets up the send menu and, by type, the title, tip text, line count, clear-button visibility
     * and resultAction. It reads tipText and contentEdit, so initViews29 must run first.
     */
    private void setupToolbar() {
        setBackNavigation();
        getToolbar2().inflateMenuRes(R.menu.discovery_topic_lun_detail_send);
        // The listener returns false on every path, including the early validation exits.
        getToolbar2().setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_send) {
                if (type == UpdateUserInfoActivity.TYPE_FRIEND_REMARK) {
                    submitRemark();
                } else if (type == TYPE_GROUP_IDENTITY) {
                    // Group identity text is checked here, not in checkInput: it must be non-empty
                    // and at most 3000 chars by String.length. It then goes back to the caller
                    // under "identity_desc" with no network call.
                    String desc = contentEdit.getOriginalText().toString();

                    if (TextUtils.isEmpty(desc)) {
                        ToastUtils.showShortToast(UpdateUserInfoActivity.this, "描述信息不能为空");
                        return false;
                    }
                    if (desc.length() > 3000) {
                        ToastUtils.showShortToast(UpdateUserInfoActivity.this, "描述信息不能超过3000字");
                        return false;
                    }

                    Intent data = new Intent();
                    data.putExtra("identity_desc", contentEdit.getOriginalText().toString());
                    setResult(Activity.RESULT_OK, data);
                    finish();
                } else {
                    submitInfo();
                }
            }
            return false;
        });

        String title = "";
        // An unknown type leaves the title empty and the layout's own tip text unchanged.
        switch (type) {
            case UpdateUserInfoActivity.TYPE_NI_NAME:
                title = "编辑昵称";
                tipText.setText("最多可输入8个字");
                clearButton.setVisibility(View.VISIBLE);
                resultAction = "req_receiver_update_niname";
                break;
            case UpdateUserInfoActivity.TYPE_EMAIL:
                title = "编辑邮箱";
                tipText.setText("例如：admin@mail.example");
                clearButton.setVisibility(View.VISIBLE);
                break;
            case UpdateUserInfoActivity.TYPE_SIGN_NATURE:
                title = "编辑签名";
                tipText.setText("字数限制在30");
                contentEdit.setLines(7);
                clearButton.setVisibility(View.GONE);
                resultAction = "req_receiver_update_sign";
                break;
            // The head-icon type edits a nickname and shares the nickname broadcast action.
            case UpdateUserInfoActivity.TYPE_HEAD_ICON:
                title = "新昵称";
                tipText.setText("最多可输入8个字");
                clearButton.setVisibility(View.VISIBLE);
                resultAction = "req_receiver_update_niname";
                break;

            case UpdateUserInfoActivity.TYPE_FRIEND_REMARK:
                title = "备注名";
                tipText.setText("备注名长度为1-10个字");
                clearButton.setVisibility(View.GONE);
                resultAction = "req_reciver_update_beizhu";
                break;
            case TYPE_GROUP_IDENTITY:
                title = "认证描述";
                tipText.setText("请输入认证身份的描述信息");
                contentEdit.setLines(7);
                clearButton.setVisibility(View.GONE);
                break;
            default:
        }

        getToolbar2().setTitle(title);
    }

    /**
     * 提交修改用户信息
     */
    private void submitInfo() {
        // The trimmed plain text is what gets validated and sent. checkInput rejects empty text
        // and widths outside the type's range.
        final String nContent = contentEdit.getOriginalText().toString().trim();
        if (!checkInput(nContent)) {
            return;
        }
        // The head-icon type skips the server and hands the text to receivers through a local
        // broadcast.
        if (type == UpdateUserInfoActivity.TYPE_HEAD_ICON) {
            Intent intent = new Intent(resultAction);
            intent.putExtra("content", nContent);
            localBroadcastManager.sendBroadcast(intent);
            finish();
        } else {
            // Nickname, email and signature put their field in the body. Other types send an empty map.
            Map<String, String> body = new HashMap<String, String>();
            switch (type) {
                case UpdateUserInfoActivity.TYPE_NI_NAME:
                    body.put("nick", nContent);
                    break;
                case UpdateUserInfoActivity.TYPE_EMAIL:
                    body.put("email", nContent);
                    break;
                case UpdateUserInfoActivity.TYPE_SIGN_NATURE:
                    body.put("signature", nContent);
                    break;
                default:
                    break;
            }
            tips.showLoading("正在提交...");
            ApiHelper.submitTask(body, new Callback<JsonTaskComplete>() {

                @Override
                public void onResponse(Call<JsonTaskComplete> call, Response<JsonTaskComplete> response) {
                    JsonTaskComplete response1 = response.body();
                    // A null body, such as on a non-2xx or unparsable reply, is shown as a network
                    // error.
                    if (response1 == null) {
                        tips.showNetworkError();
                        return;
                    }
                    // Code 1 means success. Only then is the session nickname updated, the change
                    // broadcast and the screen closed. Any other code shows the server message and
                    // keeps the screen open.
                    if (response1.getCode() == 1) {
                        if (type == UpdateUserInfoActivity.TYPE_NI_NAME) {
                            UserSession.setNickname(UpdateUserInfoActivity.this, nContent);
                        }
                        Intent intent = new Intent(resultAction);
                        intent.putExtra("content", nContent);
                        localBroadcastManager.sendBroadcast(intent);
                        finish();
                    } else {
                        tips.showTip(response1.getMsg(), false);
                    }
                }

                @Override
                public void onFailure(Call<JsonTaskComplete> call, Throwable t) {
                    tips.showNetworkError();
                }
            });

        }
    }

    @Override
    public void finish() {
        try {
            if (tips != null)
                tips.dismiss();
        } catch (Exception e) {
        }
        hideKeyboard();
        super.finish();
    }

    /**
     * These are the values of the "type" extra that select the edit mode.
     */
    private final static int TYPE_NI_NAME = 1;
    private final static int TYPE_EMAIL = 2;
    private final static int TYPE_SIGN_NATURE = 3;
    private final static int TYPE_FRIEND_REMARK = 5;
    private final static int TYPE_HEAD_ICON = 4;
    private final static int TYPE_GROUP_IDENTITY = 8;

    @Override
    public void initViews() {
        type = getIntent().getIntExtra("type", -1);
        userId = getIntent().getStringExtra("userid");
        info = getIntent().getStringExtra("info");
        content = getIntent().getStringExtra("content");
        topicId = getIntent().getStringExtra("topic_id");
        identityDesc = getIntent().getStringExtra("identity_desc");

        if (content == null) {
            content = "";
        }
        groupId = getIntent().getStringExtra("extra_gid");
        if (content != null) {
            cursorPos = content.length();
        }
        // Cancelling the tip dialog finishes the activity.
        tips.setCancelCallback(this::finish);
        initViews29();
        setupToolbar();
    }

    /**
     * This path does not call checkInput. Its only limit is a width of at most 10 on non-empty
     * text, so an empty remark is sent as is.
     */
    public void submitRemark() {
        final String content = contentEdit.getOriginalText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            if (StringUtils.getCharWidth(content) > 10) {
                ToastUtils.showShortToast(this, "备注名长度为1-10个字");
                return;
            }
        }

        // The result defaults to canceled, so leaving before a success reports no change.
        setResult(Activity.RESULT_CANCELED);

        DataFactory.create(UserApi.class)
                .setFriendName(userId, content)
                .enqueue(new Callback<JsonTaskComplete>() {
                    @Override
                    public void onResponse(Call<JsonTaskComplete> call, Response<JsonTaskComplete> response) {
                        if (response.body() == null) {
                            tips.showNetworkError();
                            return;
                        }
                        // On code 1 the new name is cached under the user id in
                        // AppInitializer.stringCache and broadcast. The result is then set to OK
                        // before finishing.
                        if (response.body().getCode() == 1) {
                            taskResult = response.body();
                            tips.showSuccess("提交成功");

                            Intent intent = new Intent(resultAction);
                            intent.putExtra("content", content);

                            AppInitializer.stringCache.put(userId, content);
                            localBroadcastManager.sendBroadcast(intent);

                            setResult(Activity.RESULT_OK);
                            finish();

                        } else {
                            tips.showError(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonTaskComplete> call, Throwable t) {
                        tips.showNetworkError();
                    }
                });
        // The loading tip is shown after enqueue. Retrofit delivers the callbacks later on the
        // main thread, so the tip is up before they replace it.
        tips.showLoading("正在提交...");
    }

    /**
     * Validates by type using the float from StringUtils.getCharWidth. Nickname, head-icon and
     * remark need a width from 1 to 8, and signature allows at most 30. Email and other types only
     * need non-empty text. For example, a width of 8.5 fails the nickname check.
     */
    public boolean checkInput(String content) {
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShortToast(this, "输入信息为空");
            return false;
        }
        float nLength = StringUtils.getCharWidth(content);

        if (type == UpdateUserInfoActivity.TYPE_NI_NAME) {

            if (nLength < 1 || nLength > 8) {
                ToastUtils.showShortToast(this, "用户名必须为1~8个字之内");
                return false;
            }

        } else if (type == UpdateUserInfoActivity.TYPE_HEAD_ICON) {

            if (nLength < 1 || nLength > 8) {
                ToastUtils.showShortToast(this, "用户名必须为1~8个字之内");
                return false;
            }

        } else if (type == UpdateUserInfoActivity.TYPE_SIGN_NATURE) {
            if (nLength > 30) {
                ToastUtils.showShortToast(this, "用户签名不能超过30个字");
                return false;
            }
        } else if (type == TYPE_FRIEND_REMARK) {
            if (nLength < 1 || nLength > 8) {
                ToastUtils.showShortToast(this, "备注名必须为1~8个字之内");
                return false;
            }
        }

        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_updateinfo;
    }

    private void onInitFinished() {
    }
}
