/*
 * initView reads the opening extras and wires the category row, the submit button and a toolbar
 * item leading to FeedbackRecordsActivity. initData fetches the category tree. pickCategory hands
 * that tree to FeedbackIssueCategoriesActivity, and initData also searches it to show the preset
 * category's name. categoryId starts as the passed "type" and is replaced by whatever the picker
 * returns. submit sends it with the trimmed text, the trimmed contact and the passed extra.
 */
package com.dratetia.module.feedback;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.MenuItemCompat;

import com.dratetia.libraries.clui.tips.TipToast;
import com.dratetia.module.base.ui.CLBaseActivity;
import com.dratetia.module.feedback.api.FeedbackApi;
import com.dratetia.module.feedback.model.FeedbackResult;
import com.dratetia.module.feedback.model.FeedbackTypeModel;
import com.dratetia.module.feedback.widget.toolbar.FeedbackMenuItemProvider;
import com.dratetia.support.cldata.DataFactory;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The feedback form (route "clfeedback"/"fillFeedback"): the category (picked from the service's
 * categories), the text and a way to reach the user, sent to the feedback service. The opening
 * screen may pass the category id ("type"), a starting text ("content") and something to send
 * along ("extra"). The toolbar leads to the feedback sent earlier.
 */
public class FillFeedbackActivity extends CLBaseActivity {
    /**
     * Matched in onActivityResult to recognise the picker's result.
     */
    static final int REQUEST_CATEGORY = 1;

    private TextView categoryView;
    private EditText contentView;
    private EditText contactView;
    private View submitView;

    /**
     * Stays null until a successful load. pickCategory uses that to retry the load.
     */
    private List<FeedbackTypeModel> categories;
    private String categoryId;
    private String extra;
    /**
     * True from the moment a request is sent until either of its callbacks runs.
     */
    private boolean submitting;

    @Override
    protected int getLayoutId() {
        return R.layout.clfb_activity_fill_feedback;
    }

    @Override
    protected void initView() {
        setTitle(getString(R.string.clfb_fill_feedback_title));
        categoryView = findViewById(R.id.clfb_category_tv);
        contentView = findViewById(R.id.clfb_content_et);
        contactView = findViewById(R.id.clfb_contact_et);
        submitView = findViewById(R.id.clfb_submit_btn);

        // Null when the screen opens without "type", so the user must pick a category before
        // sending.
        categoryId = getIntent().getStringExtra("type");
        extra = getIntent().getStringExtra("extra");
        String content = getIntent().getStringExtra("content");
        // An empty or missing starting text leaves the field as the layout has it.
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }

        categoryView.setOnClickListener(v -> pickCategory());
        submitView.setOnClickListener(v -> submit());

        // With no toolbar in the layout, there is no way to reach the records from this screen.
        if (getToolbar() != null) {
            MenuItem records = getToolbar().getMenu().add(R.string.clfb_my_feedback);
            records.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            MenuItemCompat.setActionProvider(records, new FeedbackMenuItemProvider(this));
            // When the provider supplies an action view, both it and the menu item open the
            // records, so a tap reaches openRecords whichever one takes it.
            View actionView = records.getActionView();
            if (actionView != null) {
                FeedbackMenuItemProvider.setTitle(records, getString(R.string.clfb_my_feedback));
                actionView.setOnClickListener(v -> openRecords());
            }
            records.setOnMenuItemClickListener(item -> {
                openRecords();
                return true;
            });
        }
    }

    @Override
    protected void initData() {
        DataFactory.create(FeedbackApi.class).getCategories().enqueue(new Callback<FeedbackResult<List<FeedbackTypeModel>>>() {
            @Override
            public void onResponse(Call<FeedbackResult<List<FeedbackTypeModel>>> call,
                                   Response<FeedbackResult<List<FeedbackTypeModel>>> response) {
                FeedbackResult<List<FeedbackTypeModel>> body = response.body();
                // Only a successful answer with data replaces the categories. Anything else leaves
                // them as they were.
                if (body != null && body.isSuccess() && body.getData() != null) {
                    categories = body.getData();
                    // With a null or empty categoryId, find returns null and the row keeps its
                    // text. With an id missing from the tree, the same happens.
                    FeedbackTypeModel category = FeedbackIssueCategoriesActivity.find(categories, categoryId);
                    if (category != null) {
                        categoryView.setText(category.getName());
                    }
                }
            }

            @Override
            public void onFailure(Call<FeedbackResult<List<FeedbackTypeModel>>> call, Throwable t) {
            }
        });
    }

    private void openRecords() {
        startActivity(new Intent(this, FeedbackRecordsActivity.class));
    }

    private void pickCategory() {
        // While the categories are unavailable, a tap shows a tip and starts the load again. The
        // picker opens on a later tap, once the load has succeeded.
        if (categories == null || categories.isEmpty()) {
            TipToast.show(this, getString(R.string.clfb_categories_unavailable));
            initData();
            return;
        }
        // The null title makes the picker show its default title. The current categoryId lets it
        // mark the present choice.
        FeedbackIssueCategoriesActivity.startForResult(this, categories, categoryId, null, REQUEST_CATEGORY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one that returns no data, leaves the current category unchanged.
        if (requestCode == REQUEST_CATEGORY && resultCode == RESULT_OK && data != null) {
            FeedbackTypeModel category =
                    (FeedbackTypeModel) data.getSerializableExtra(FeedbackIssueCategoriesActivity.EXTRA_CATEGORY);
            if (category != null) {
                categoryId = category.getId();
                categoryView.setText(category.getName());
            }
        }
    }

    /**
     * Sends the form once it has a category and a text; one request at a time. The form closes
     * when the service took it, and stays with its text when it did not.
     */
    void submit() {
        // Extra taps while a request is in flight are ignored.
        if (submitting) {
            return;
        }
        if (TextUtils.isEmpty(categoryId)) {
            TipToast.show(this, getString(R.string.clfb_pick_category));
            return;
        }
        // Trimmed first, so text made only of spaces counts as empty.
        String content = contentView.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            TipToast.show(this, getString(R.string.clfb_enter_content));
            return;
        }
        // The flag and the disabled button are set before enqueueing and both reset in each
        // callback, so a failed send can be retried.
        submitting = true;
        submitView.setEnabled(false);
        DataFactory.create(FeedbackApi.class)
                .submit(categoryId, content, contactView.getText().toString().trim(), extra)
                .enqueue(new Callback<FeedbackResult<Object>>() {
                    @Override
                    public void onResponse(Call<FeedbackResult<Object>> call, Response<FeedbackResult<Object>> response) {
                        submitting = false;
                        submitView.setEnabled(true);
                        FeedbackResult<Object> body = response.body();
                        // Only code 1 closes the form. Any other answer keeps the text and shows
                        // the service's msg when it has one, or a generic failure text otherwise.
                        if (body != null && body.isSuccess()) {
                            TipToast.show(FillFeedbackActivity.this, getString(R.string.clfb_submit_success));
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            TipToast.show(FillFeedbackActivity.this, body != null && !TextUtils.isEmpty(body.getMsg())
                                    ? body.getMsg() : getString(R.string.clfb_submit_failed));
                        }
                    }

                    @Override
                    public void onFailure(Call<FeedbackResult<Object>> call, Throwable t) {
                        // A network failure keeps the form as well and shows the generic failure
                        // text.
                        submitting = false;
                        submitView.setEnabled(true);
                        TipToast.show(FillFeedbackActivity.this, getString(R.string.clfb_submit_failed));
                    }
                });
    }
}
