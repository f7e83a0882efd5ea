/*
 * Lets the user pick up to three short remarks for an activity from a server-supplied list or
 * typed in by hand, then submits them. Three lists share the state: unselectedRemarks (server
 * offers not chosen), selectedRemarks (chosen, as RemarkItem) and customRemarks (typed text not
 * currently selected). loadRemarks fills these from the server and from the space-separated
 * "extra_remarks" string. Clicks and the add dialog then move entries between the lists and
 * rebuild both FlowLayouts. The toolbar's confirm item joins the selection with spaces, and
 * submitRemarks posts it, returning the same string under the same extra key.
 */
package cn.branonex.dratetia.ui.activity;

import android.content.Intent;
import android.os.Handler;
import androidx.appcompat.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ActivityApi;
import cn.branonex.dratetia.extra.menu.MenuHelper;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.activity.JsonActivityRemarkModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.widget.FlowLayout;
import cn.branonex.dratetia.utils.ToastUtils;

import com.c.a.a.RequestParams;
import com.dratetia.libraries.clui.dialog.AlertDialogBuilder;
import cn.branonex.dratetia.widget.PageAlertView;
import com.dratetia.libraries.clui.tips.dialog.LoadingTips;
import com.net.http.client.callback.JsonHttpCallback;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ActivityRemarkActivity extends BaseActivity {
    private Handler handler = new Handler();

    private FlowLayout selectedLayout;
    private FlowLayout unselectedLayout;
    private View addRemarkBtn;
    private ScrollView scrollContainer;
    private View loadingView;
    private PageAlertView alertView;

    private LayoutInflater inflater;

    private String remarks;
    private String actId;

    /**
     * Server-offered remarks not yet chosen, shown as tappable chips in unselectedLayout.
     */
    private List<String> unselectedRemarks = new ArrayList<>();
    /**
     * Typed remarks that are not selected. They appear in neither layout and serve only for the
     * duplicate check.
     */
    private List<String> customRemarks = new ArrayList<>();
    /**
     * Holds at most three entries. The limit is checked in selectRemark, the add button and the
     * dialog.
     */
    private List<RemarkItem> selectedRemarks = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_activity_remark;
    }

    @Override
    protected void initView() {
        remarks = getIntent().getStringExtra("extra_remarks");
        actId = getIntent().getStringExtra("extra_act_id");
        inflater = LayoutInflater.from(this);
        loadingTips.setOnCloseListener(new LoadingTips.OnCloseListener() {
            @Override
            public void onClose() {
                finish();
            }
        });
        initToolbar();
        bindViews();
        loadRemarks();
    }

    private void loadRemarks() {
        ActivityApi.getActivityRemarks(new JsonHttpCallback() {
            @Override
            public void onStart() {
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                alertView.showError();
            }

            @Override
            public void onSuccess(Object response) {
                handleResponse((JsonActivityRemarkModel) response);
            }

            public void handleResponse(JsonActivityRemarkModel data) {
                if (data.getCode() == 1) {
                    List<String> remarks = data.getData();
                    // A null list keeps the previous contents instead of clearing them.
                    if (remarks != null) {
                        unselectedRemarks.clear();
                        unselectedRemarks.addAll(remarks);
                    }

                    if (!TextUtils.isEmpty(ActivityRemarkActivity.this.remarks)) {
                        // The incoming string uses the same single-space format that the confirm
                        // item builds. Example: "A B" against the server list [A, C] gives
                        // selected [A type 0, B type 1] and unselected [C].
                        String[] selectedRemarks = ActivityRemarkActivity.this.remarks.split(" ");
                        for (int i = 0; i < selectedRemarks.length; i++) {
                            if (unselectedRemarks.contains(selectedRemarks[i])) {
                                RemarkItem item = new RemarkItem(selectedRemarks[i], 0);
                                // The local array shadows the field, so the field is reached
                                // through the outer instance.
                                ActivityRemarkActivity.this.selectedRemarks.add(item);
                                unselectedRemarks.remove(selectedRemarks[i]);
                            } else {
                                RemarkItem item = new RemarkItem(selectedRemarks[i], 1);
                                ActivityRemarkActivity.this.selectedRemarks.add(item);
                            }

                        }
                    }
                    // The scroll container is shown only after a code 1 response, so failures
                    // leave just the error view.
                    refreshSelectedViews();
                    refreshUnselectedViews();
                    scrollContainer.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Both layouts are rebuilt from scratch after every change, so the captured index always
     * matches the list as it is when the chips are drawn.
     */
    private void refreshSelectedViews() {
        selectedLayout.removeAllViews();
        for (int i = 0; i < selectedRemarks.size(); i++) {
            View item = inflater.inflate(R.layout.activity_selected_remark_item, selectedLayout, false);
            ((TextView) item.findViewById(R.id.item_tv)).setText(selectedRemarks.get(i).getText());
            final int position = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deselectRemark(selectedRemarks.get(position));
                }
            });
            selectedLayout.addView(item);
        }
    }

    private void refreshUnselectedViews() {
        unselectedLayout.removeAllViews();
        for (int i = 0; i < unselectedRemarks.size(); i++) {
            View item = inflater.inflate(R.layout.activity_unselected_remark_item, unselectedLayout, false);
            ((TextView) item.findViewById(R.id.item)).setText(unselectedRemarks.get(i));
            final int position = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectRemark(unselectedRemarks.get(position));
                }
            });
            unselectedLayout.addView(item);
        }
    }

    /**
     * A typed remark moves to customRemarks and leaves the screen. A server remark goes back to
     * the end of the unselected chips.
     */
    private void deselectRemark(RemarkItem item) {
        selectedRemarks.remove(item);

        if (item.getType() == 1) {
            customRemarks.add(item.getText());
        } else {
            unselectedRemarks.add(item.getText());
            refreshUnselectedViews();
        }
        refreshSelectedViews();
    }

    /**
     * At three selections a tip reports the limit and nothing moves.
     */
    private void selectRemark(String remark) {
        if (selectedRemarks.size() == 3) {
            loadingTips.show("备注最多限选3个", R.drawable.widget_tips_dialog_fail_icon);
        } else {
            RemarkItem item = new RemarkItem(remark, 0);
            selectedRemarks.add(item);
            unselectedRemarks.remove(remark);
            refreshUnselectedViews();
            refreshSelectedViews();
        }
    }

    private void showAddRemarkDialog() {
        View content = inflater.inflate(R.layout.dialog_beizhu_view, null);
        final EditText editText = (EditText) content.findViewById(R.id.beizhu_edit);
        View cancelBtn = content.findViewById(R.id.cancel);
        View sureBtn = content.findViewById(R.id.sure);

        final AlertDialog dialog = AlertDialogBuilder.with(this)
                .setView(content).show();

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickRemarkDismiss();
                dialog.dismiss();
            }
        });
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All whitespace is removed first, so a spaced entry becomes one word and cannot
                // break the space-separated format. The result must then be 2 to 5 characters
                // long.
                String text = editText.getText().toString().replaceAll("\\s", "");
                if (!TextUtils.isEmpty(text) && text.length() >= 2 && text.length() <= 5) {
                    // Text already present in any of the three lists is refused, including typed
                    // remarks that were deselected earlier.
                    if (containsRemark(text)) {
                        ToastUtils.show(ActivityRemarkActivity.this, "备注已存在");
                    } else {
                        onClickRemarkDismiss();
                        dialog.dismiss();
                        // A full selection stores the text only in customRemarks, so it is kept
                        // for the duplicate check but not selected.
                        if (selectedRemarks.size() == 3) {
                            customRemarks.add(text);
                        } else {
                            RemarkItem item = new RemarkItem(text, 1);
                            selectedRemarks.add(item);
                            refreshSelectedViews();
                        }
                    }
                } else {
                    ToastUtils.show(ActivityRemarkActivity.this, "备注长度不符合要求");
                }
            }
        });

        // The keyboard is requested 300 ms after the dialog is shown rather than right away.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyBoard(editText);
            }
        }, 300);
    }

    /** The remark box is closing: its keyboard goes with it. */
    private void onClickRemarkDismiss() {
        hideKeyboard();
    }

    /**
     * Scans the offered, selected and custom lists in that order and returns true on the first
     * exact match. Otherwise it returns false.
     */
    private boolean containsRemark(String remark) {
        boolean ret = false;
        for (int i = 0; i < unselectedRemarks.size(); i++) {
            if (remark.equals(unselectedRemarks.get(i))) {
                return true;
            }
        }

        for (int i = 0; i < selectedRemarks.size(); i++) {
            if (remark.equals(selectedRemarks.get(i).getText())) {
                return true;
            }
        }

        for (int i = 0; i < customRemarks.size(); i++) {
            if (remark.equals(customRemarks.get(i))) {
                return true;
            }
        }
        return ret;
    }

    private void bindViews() {
        selectedLayout = (FlowLayout) findViewById(R.id.activity_remark_selected_layout);
        unselectedLayout = (FlowLayout) findViewById(R.id.activity_remark_unselected_layout);
        addRemarkBtn = findViewById(R.id.add_remark_btn);
        alertView = (PageAlertView) findViewById(R.id.alert);
        scrollContainer = (ScrollView) findViewById(R.id.container);
        loadingView = findViewById(R.id.dratetia_loading_view);
        addRemarkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the dialog is blocked once three remarks are selected, with the same
                // limit tip as selectRemark.
                if (selectedRemarks.size() < 3) {
                    showAddRemarkDialog();
                } else {
                    loadingTips.show("备注最多限选3个", R.drawable.widget_tips_dialog_fail_icon);
                }
            }
        });
    }

    private void initToolbar() {
        getToolbar().setTitle("备注");
        initBaseTitle();

        // The confirm item gets id 1, which the click listener below checks for.
        MenuHelper.addMenuItem(toolbar.getMenu(), this, 0, 1, 1, "确定");
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 1) {
                    // Builds the texts joined by single spaces, e.g. [A, B] gives "A B". An empty
                    // selection submits an empty string.
                    String remarks = "";
                    for (int i = 0; i < selectedRemarks.size(); i++) {
                        if (TextUtils.isEmpty(remarks)) {
                            remarks += selectedRemarks.get(i).getText();
                        } else {
                            remarks += (" " + selectedRemarks.get(i).getText());
                        }
                    }
                    submitRemarks(remarks);
                }
                return false;
            }
        });
    }

    private void submitRemarks(final String remarks) {
        RequestParams params = new RequestParams();
        // The request carries the activity id from the intent and the joined remark string.
        params.put("act2_id", actId);
        params.put("remark", remarks);
        ActivityApi.submitRemark(this, params, new JsonHttpCallback() {
            @Override
            public void onStart() {
                loadingTips.show("正在提交..");
            }

            @Override
            public void onSuccess(Object response) {
                handleResult((JsonBaseResult) response);
            }

            public void handleResult(JsonBaseResult response) {
                if (response.getCode() == 1) {
                    Intent intent = new Intent();
                    // On code 1 the submitted string is returned under the key it arrived with, so
                    // the caller can pass it straight back next time.
                    intent.putExtra("extra_remarks", remarks);
                    ActivityRemarkActivity.this.setResult(RESULT_OK, intent);
                    loadingTips.showSuccess("提交成功", true);
                } else {
                    // On a server refusal the error tip is shown with false, while success uses
                    // true.
                    loadingTips.showError(response.getMsg(), false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A transport failure only hides the submitting tip and leaves the selection for
                // another try.
                loadingTips.hide();
            }
        });
    }
    
    // type 0: offered by the server, type 1: entered by the user
    private static final class RemarkItem {
        private String text;
        private int type = 0;

        public RemarkItem() {
        }

        public RemarkItem(String text, int type) {
            this.text = text;
            this.type = type;
        }

        public String getText() {
            return text;
        }

        public int getType() {
            return type;
        }

    }

    @Override
    public void onClick(View v) {

    }
}
