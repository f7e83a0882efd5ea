/*
 * Screen for choosing identity tags, working in one of two modes picked by the type extra. In
 * result mode (TYPE_RESULT, also the default) it only lists categories, and any identity picked
 * deeper in the flow is handed straight back to the caller. In the other mode it keeps an editable
 * list of at most three selected identities. Identities are added through search or category
 * results in onActivityResult and removed by tapping them. The list is saved as comma-joined ids
 * through the server API. The modified flag tracks unsaved edits and guards every exit path with a
 * confirm dialog, while resultChanged makes exits report RESULT_OK after any successful save.
 */
package cn.branonex.dratetia.ui.identity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.IdentityApi;
import cn.branonex.dratetia.result.ResultKt;
import cn.branonex.dratetia.extra.helper.ToolbarHelper;
import cn.branonex.dratetia.model.identity.IdentityCategoryModel;
import cn.branonex.dratetia.model.identity.IdentityModel;
import cn.branonex.dratetia.model.identity.JsonIdentityCategoryModel;
import cn.branonex.dratetia.model.identity.JsonIdentityStatus;
import cn.branonex.dratetia.model.identity.JsonSetIdentityModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.widget.dialog.SearchDialog;

import com.dratetia.libraries.clui.dialog.AlertDialogs;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clutils.utils.DensityUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SetIdentityActivity extends BaseActivity {
    /**
     * Optional list of the user's current identities; when present it is shown as given and no
     * server load is made.
     */
    public static final String EXTRA_MY_INDENTITY = "extra_my_indentity";
    // 显示类型
    public static final String EXTRA_TYPE = "extra_type";
    // 用于被调用返回结果
    public static final int TYPE_RESULT = 1001;

    private View loadingView;
    private View searchButton;
    private LinearLayout selectedTitleLayout;
    private View manageButton;
    private View selectedDivider;
    private LinearLayout categoryContainer;
    private LinearLayout selectedContainer;
    private LayoutInflater inflater;

    // 页面跳转的来源类型
    private int type;

    /**
     * True while the selected list holds edits that have not been saved; set on each add or remove
     * and cleared only by a successful save.
     */
    private boolean modified;

    /**
     * Set after the first successful save so that every later exit path reports RESULT_OK to the
     * caller.
     */
    private boolean resultChanged;

    /**
     * Posts the delayed finish or navigation after a success tip, giving the tip 200 ms to be
     * seen.
     */
    private Handler handler5 = new Handler();

    // 原始身份标签
    private final List<IdentityModel> originalIdentities = new ArrayList<>();
    // 已经选择的身份标签
    private List<IdentityModel> selectedIdentities = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_indentity;
    }

    /**
     * One-pixel full-width line placed between category rows.
     */
    private View createDivider() {
        View splitView = new View(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                1);
        splitView.setLayoutParams(params);
        splitView.setBackgroundColor(getResources().getColor(R.color.divider));
        return splitView;
    }

    /**
     * Requires findViews to have run first, otherwise both buttons are still null.
     */
    private void bindListeners() {
        searchButton.setOnClickListener(this);
        manageButton.setOnClickListener(this);
    }

    /**
     * The text menu item with id 1 is added only in edit mode; the back navigation is set up in
     * both modes.
     */
    private void setupToolbar() {
        if (type == TYPE_RESULT) {
            // 只显示身份列表
            getToolbar2().setTitle("");
        } else {
            getToolbar2().setTitle("");
            ToolbarHelper.addTextMenuItem(toolbar.getMenu(), this, 0, 1, 1,
                            "")
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Menu item 1 saves: with no edits it just shows success and closes,
                            // otherwise it uploads the list and finishes on success.
                            if (item.getItemId() == 1) {
                                if (!modified) {
                                    tips.showTip("设置身份成功", R.drawable.bbs_tips_ic_suc);
                                    handler5.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (resultChanged) {
                                                setResult(RESULT_OK);
                                            }
                                            finish();
                                        }
                                    }, 200);
                                } else {
                                    // Passing true makes the successful save finish the screen
                                    // with RESULT_OK instead of opening the status list.
                                    setTranslucentStatus(true);
                                }
                            }
                            return false;
                        }
                    });
        }

        getToolbar2().setNavigationIcon(R.drawable.core_theme_ic_back);
        getToolbar2().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same exit rule as onBackPressed: leave at once if nothing is unsaved,
                // otherwise ask first.
                if (!modified) {
                    if (resultChanged) {
                        setResult(RESULT_OK);
                    }
                    finish();
                } else {
                    AlertDialogs.create(SetIdentityActivity.this)
                            .setMessage("确定不保存就退出吗")
                            .setPositiveButton("", new DialogInterface
                                    .OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int
                                                            which) {
                                    if (resultChanged) {
                                        setResult(RESULT_OK);
                                    }
                                    finish();
                                }
                            }).setNegativeButton("", null)
                            .show();
                }
            }
        });
    }

    private void findViews() {
        loadingView = findViewById(R.id.loading);
        searchButton = findViewById(R.id.search);
        selectedTitleLayout = findViewById(R.id.selected_title_layout);
        manageButton = findViewById(R.id.manage);
        selectedDivider = findViewById(R.id.selected_divider);
        categoryContainer = findViewById(R.id.identity_category_container);
        selectedContainer = findViewById(R.id.selected_identity_container);
    }

    /**
     * Fetches all identity categories; the response is copied into a fresh mutable list because
     * showCategories may insert an entry at its front.
     */
    private void loadCategories() {
        DataFactory.create(IdentityApi.class).getIdentityCategories().enqueue(new Callback<JsonIdentityCategoryModel>() {
            @Override
            public void onResponse(Call<JsonIdentityCategoryModel> call,
                          Response<JsonIdentityCategoryModel> response) {
                // Hides the spinner on any server response, so in edit mode this call also ends
                // the loading state begun in initViews.
                loadingView.setVisibility(View.GONE);
                ResultKt.handleSuccess(response, model -> {
                    List<IdentityCategoryModel> list = new ArrayList<>();
                    if (model.getData() != null) {
                        list.addAll(model.getData());
                    }
                    showCategories(list);
                    return null;
                });
            }

            @Override
            public void onFailure(Call<JsonIdentityCategoryModel> call, Throwable t) {
                ToastUtils.showLongToast(SetIdentityActivity.this, "");
            }
        });
    }

    /**
     * 刷新选择身份显示
     */
    private void refreshSelectedViews() {
        // The title and divider are shown only when at least one identity is selected.
        if (selectedIdentities.size() > 0) {
            selectedTitleLayout.setVisibility(View.VISIBLE);
            selectedDivider.setVisibility(View.VISIBLE);
        } else {
            selectedTitleLayout.setVisibility(View.GONE);
            selectedDivider.setVisibility(View.GONE);
        }
        selectedContainer.removeAllViews();
        // 每行显示三个
        int totalRows = selectedIdentities.size() % 3 == 0
                ? selectedIdentities.size() / 3
                : selectedIdentities.size() / 3 +
                1;
        // Rows hold three chips each, rounded up; for example 4 selected gives 4 % 3 = 1, so 4 / 3
        // + 1 = 2 rows, and 0 selected gives no rows.
        final int padding = DensityUtils.dip2px(8.0F);
        LinearLayout rowLayout;
        for (int j = 0; j < totalRows; j++) {
            rowLayout = new LinearLayout(SetIdentityActivity.this);
            rowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup
                    .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Always inflates three cells per row; cells past the end of the list stay INVISIBLE
            // so the last row keeps the same column widths.
            for (int k = j * 3; k < (j + 1) * 3; k++) {
                View identityView = inflater.inflate(R.layout.app_identity_campus_set_item2, rowLayout, false);
                if (k < selectedIdentities.size()) {
                    final IdentityModel identity = selectedIdentities.get(k);
                    final LinearLayout identityLayout = identityView.findViewById(R.id
                            .selected_identity_layout);
                    final TextView identityTextView = identityView.findViewById(R.id.selected_identity_textView);
                    identityTextView.setText(identity.getName());
                    // Authenticated identities get the orange text, medal icon and honor
                    // background; the rest use the plain style.
                    if (identity.getAuth_status() == 1) {
                        identityTextView.setTextColor(0xffff8d00);
                        identityTextView.setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.core_ic_honor_medal, 0, 0, 0);
                        identityLayout.setBackgroundResource(R.drawable.honor_campus_identity_bg);

                    } else {
                        identityTextView.setTextColor(0xff333333);
                        identityTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                        identityLayout.setBackgroundResource(R.drawable.campus_identity_bg);

                    }
                    identityLayout.setPadding(0, padding, 0, padding);
                    identityView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removing a chip marks the list unsaved and rebuilds every row, so
                            // the remaining chips move up to fill the gap.
                            modified = true;
                            selectedIdentities.remove(identity);
                            refreshSelectedViews();
                        }
                    });
                } else {
                    // 填充占位
                    identityView.setVisibility(View.INVISIBLE);
                }
                rowLayout.addView(identityView);
            }
            selectedContainer.addView(rowLayout);
        }
    }

    private void openStatusList() {
        startActivity(new Intent(this, IdentityStatusListActivity.class));
    }

    /**
     * Loads the user's identities when none were passed in; sorts them with IdentityComparator and
     * keeps the same contents in both lists.
     */
    private void loadMyIdentities() {
        DataFactory.create(IdentityApi.class).getUserIdentityStatus().enqueue(new Callback<JsonIdentityStatus>() {
            @Override
            public void onResponse(Call<JsonIdentityStatus> call, Response<JsonIdentityStatus> response) {
                ResultKt.handleSuccess(response, model -> {
                    List<IdentityModel> identityModels = model.getData();
                    if (identityModels != null && identityModels.size() != 0) {
                        // 排序
                        Collections.sort(identityModels, new IdentityComparator());
                        // Both lists receive the same objects, so the later remove calls match
                        // them again.
                        selectedIdentities.clear();
                        selectedIdentities.addAll(identityModels);

                        originalIdentities.clear();
                        originalIdentities.addAll(identityModels);

                        // Honor tags are dropped from both lists, so neither the editable list nor
                        // the reference list ever holds them after this load.
                        Iterator<IdentityModel> it = selectedIdentities.iterator();
                        while (it.hasNext()) {
                            IdentityModel identity = it.next();
                            // 把荣誉标签过滤掉
                            if (identity.getIf_honor() == 1) {
                                it.remove();
                                originalIdentities.remove(identity);
                            }
                        }
                    }
                    // Also runs when the server returns no identities, which hides the selected
                    // section.
                    refreshSelectedViews();
                    return null;
                });
            }

            @Override
            public void onFailure(Call<JsonIdentityStatus> call, Throwable t) {
                // The spinner is hidden only on failure here; on success it is left to
                // loadCategories.
                loadingView.setVisibility(View.GONE);
                refreshSelectedViews();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts results from the category list (request code 100, started in createCategoryView)
        // and from request code 1000; a result without result_identity is ignored.
        if ((requestCode == 100 || requestCode == 1000) && resultCode == RESULT_OK && data != null) {
            if (data.getParcelableExtra("result_identity") == null) {
                return;
            }

            // In edit mode the returned identity is added to the list; in result mode it is
            // forwarded to this screen's caller.
            if (type != TYPE_RESULT) {
                IdentityModel model = data.getParcelableExtra("result_identity");
                boolean equal = false;

                // Duplicates are detected by id, not by object, because the returned identity is a
                // new parcelled copy.
                for (int i = 0; i < selectedIdentities.size(); i++) {
                    IdentityModel selectIdentity = selectedIdentities.get(i);
                    if (selectIdentity != null && TextUtils.equals(selectIdentity.getId(), model.getId())) {
                        equal = true;
                        break;
                    }
                }

                if (equal) {
                    ToastUtils.showShortToast(SetIdentityActivity.this, "不能重复选择");
                } else {
                    // The limit is checked only after the duplicate test, so with three selected a
                    // repeated pick still reports the duplicate message.
                    if (selectedIdentities.size() == 3) {
                        ToastUtils.showShortToast(SetIdentityActivity.this, "最多设置3个身份");
                    } else {
                        modified = true;
                        boolean isHoner = false;
                        // If the id matches an identity the user already had, that stored object
                        // is reused so its auth status is kept; authenticated ones go to the front
                        // of the list, others to the end.
                        for (int i = 0, l = originalIdentities.size(); i < l; i++) {
                            if (originalIdentities.get(i) != null && TextUtils.equals
                                    (originalIdentities.get(i).getId(), model.getId())) {
                                // 已认证的标签排在最前
                                if (originalIdentities.get(i).getAuth_status() == 1) {
                                    selectedIdentities.add(0, originalIdentities.get(i));
                                } else {
                                    selectedIdentities.add(originalIdentities.get(i));
                                }
                                isHoner = true;
                                break;
                            }
                        }
                        // An identity the user never had is appended as returned.
                        if (!isHoner) {
                            selectedIdentities.add(model);
                        }
                        refreshSelectedViews();
                    }
                }
            } else {
                // 返回选中的身份
                Intent intent = new Intent();
                // Hands the picked identity back unchanged under the same extra key.
                intent.putExtra("result_identity", (IdentityModel) data.getParcelableExtra
                        ("result_identity"));
                setResult(RESULT_OK, intent);
                finish();
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Unsaved edits trigger a discard confirmation; confirming still reports RESULT_OK if an
        // earlier save succeeded.
        if (!modified) {
            super.onBackPressed();
        } else {
            AlertDialogs.create(SetIdentityActivity.this)
                    .setMessage("确定不保存就退出吗")
                    .setPositiveButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (resultChanged) {
                                setResult(RESULT_OK);
                            }
                            finish();
                        }
                    })
                    .setNegativeButton("", null)
                    .show();
        }
    }

    @Override
    public void onClick(View view) {
        // The search fragment receives the current mode so it can act on the pick for this screen.
        if (view == searchButton) {
            // 搜索
            SearchDialog.launchForResult(this, FragmentSearchIdentity.newInstance(type), "");
        } else if (view == manageButton) {
            // 进入身份管理
            if (!modified) {
                openStatusList();
            } else {
                // With unsaved edits the user is asked to save first; confirming saves and then
                // opens the status list instead of finishing.
                AlertDialogs.create(SetIdentityActivity.this)
                        .setMessage("你的身份标签有改动，是否保存并继续")
                        .setPositiveButton("", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setTranslucentStatus(false);
                            }
                        }).setNegativeButton("", null).show();
            }

        }
    }

    @Override
    protected void initViews() {
        // Must run before refreshSelectedViews or showCategories, which both inflate through it.
        inflater = LayoutInflater.from(this);

        // Missing extra falls back to TYPE_RESULT, the list-only mode.
        type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_RESULT);

        setupToolbar();

        // setupToolbar runs before findViews because it touches only the toolbar, but the loading
        // view below needs findViews to have run.
        findViews();

        bindListeners();

        // 显示转圈动画
        loadingView.setVisibility(View.VISIBLE);

        // 我的身份
        if (type == TYPE_RESULT) {
            selectedDivider.setVisibility(View.GONE);
        } else {
            selectedDivider.setVisibility(View.VISIBLE);
            // An identity list passed in is used as given, without the sorting and honor filtering
            // that loadMyIdentities applies.
            List<IdentityModel> identities = getIntent().getParcelableArrayListExtra(EXTRA_MY_INDENTITY);
            if (identities == null) {
                loadMyIdentities();
            } else {
                selectedIdentities.clear();
                selectedIdentities.addAll(identities);
                originalIdentities.clear();
                originalIdentities.addAll(identities);
                refreshSelectedViews();
            }
        }

        // Categories load in both modes and in parallel with the identity request.
        loadCategories();
    }

    /**
     * Saves the selected ids; for example ids 12 and 7 are sent as "12,7", and an empty list sends
     * an empty string.
     */
    private void setTranslucentStatus(final boolean finishActivity) {
        StringBuilder identitiesBuilder = new StringBuilder();
        for (int i = 0; i < selectedIdentities.size(); i++) {
            // A comma is added only once the builder holds text, so the joined string never starts
            // with a separator.
            if (!TextUtils.isEmpty(identitiesBuilder)) {
                identitiesBuilder.append(",");
            }
            identitiesBuilder.append(selectedIdentities.get(i).getId());
        }
        tips.showLoading("");
        DataFactory.create(IdentityApi.class).setIdentity(identitiesBuilder.toString()).enqueue(new Callback<JsonSetIdentityModel>
                () {
            @Override
            public void onResponse(Call<JsonSetIdentityModel> call, Response<JsonSetIdentityModel> response) {
                // On success the saved list becomes the new reference, the unsaved flag clears and
                // other screens are told through the local broadcast.
                ResultKt.handleResult(response, successResponse -> {
                    tips.showSuccess("设置身份成功");
                    localBroadcastManager.sendBroadcast(new Intent("action_edit_identity"));
                    originalIdentities.clear();
                    originalIdentities.addAll(selectedIdentities);
                    modified = false;
                    resultChanged = true;
                    // After 200 ms either finishes with RESULT_OK or opens the status list,
                    // depending on the caller's flag.
                    handler5.postDelayed(() -> {
                        if (finishActivity) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            openStatusList();
                        }
                    }, 200);

                    return null;
                }, failedResponse -> {
                    // On a server error or network failure the edit state is left untouched, so
                    // modified stays true and exits still ask for confirmation.
                    tips.showError(failedResponse);
                    return null;
                });
            }

            @Override
            public void onFailure(Call<JsonSetIdentityModel> call, Throwable t) {
                tips.showNetError();
            }
        });
    }

    /**
     * Rebuilds the category rows, with each visible category followed by a divider.
     */
    private void showCategories(List<IdentityCategoryModel> categories) {
        categoryContainer.removeAllViews();
        // 在最前面加一个 id 为 -1 的分类
        if (type == TYPE_RESULT) {
            // Result mode adds an entry with id -1 at the front; tapping it returns that category
            // itself as the result.
            IdentityCategoryModel all = new IdentityCategoryModel();
            all.setId("-1");
            all.setName("");
            categories.add(0, all);
        }
        if (categories != null && categories.size() > 0) {
            // Categories whose if_hide equals 1 are skipped, so they add neither a row nor a
            // divider.
            for (int i = 0; i < categories.size(); i++) {
                // 1:隐藏
                if (categories.get(i).getIf_hide() != 1) {
                    View v = createCategoryView(categories.get(i));
                    categoryContainer.addView(v);
                    View divider = createDivider();
                    categoryContainer.addView(divider);
                }
            }
            // Because every visible category adds a view plus a divider, the last child is always
            // a divider and is removed here.
            if (categoryContainer.getChildCount() > 1) {
                // 去掉最后一个分割线
                categoryContainer.removeViewAt(categoryContainer.getChildCount() - 1);
            }
        }
    }

    /**
     * Opens the screen in the given mode through a plain startActivity call.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, SetIdentityActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    private View createCategoryView(final IdentityCategoryModel category) {
        View v = inflater.inflate(R.layout.app_identity_campus_set_item, null);
        final TextView titleTextView = v.findViewById(R.id.category_title_textView);
        titleTextView.setText(category.getName());
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the -1 entry in result mode returns at once; every other category opens its
                // identity list with request code 100, whose pick comes back through
                // onActivityResult.
                if ((type == TYPE_RESULT && "-1".equals(category.getId()))) {
                    Intent intent = new Intent();
                    intent.putExtra("result_identity", category);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    IdentityListByCateActivity.start(SetIdentityActivity.this, category, type, 100);
                }
            }
        });
        return v;
    }

}
