/*
 * Each level is a new instance of this activity, started for result with its own category list in
 * the intent. A picked leaf finishes its level with RESULT_OK and the category. Each parent's
 * onActivityResult forwards that same intent and finishes, so the whole stack unwinds back to the
 * first caller. The selected id is passed unchanged to every level so the adapter can mark it.
 * Find walks the same tree to turn a stored id back into its category.
 */
package com.dratetia.module.feedback;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.module.base.ui.CLBaseActivity;
import com.dratetia.module.feedback.adapter.FeedbackIssueCategoryAdapter;
import com.dratetia.module.feedback.model.FeedbackTypeModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks the category of a piece of feedback, one level per screen: a category with
 * sub-categories opens the next level, a category without them is the answer. The picked category
 * comes back to the caller under {@link #EXTRA_CATEGORY}, through every level opened on the way.
 */
public class FeedbackIssueCategoriesActivity extends CLBaseActivity {
    public static final String EXTRA_CATEGORIES = "categories";
    public static final String EXTRA_SELECTED_ID = "selected_id";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CATEGORY = "category";

    /**
     * Used only for the child levels this activity opens itself.
     */
    private static final int REQUEST_SUB_CATEGORIES = 1;

    public interface CategorySelectListener {
        /** A category without sub-categories was picked. */
        void onCategorySelected(FeedbackTypeModel category);

        /** A category with sub-categories was tapped. */
        void onOpenSubCategories(FeedbackTypeModel category);
    }

    private String selectedId;

    public static void startForResult(Activity activity, List<FeedbackTypeModel> categories, String selectedId,
                                      String title, int requestCode) {
        activity.startActivityForResult(intent(activity, categories, selectedId, title), requestCode);
    }

    static Intent intent(Activity activity, List<FeedbackTypeModel> categories, String selectedId, String title) {
        Intent intent = new Intent(activity, FeedbackIssueCategoriesActivity.class);
        // Copies into an ArrayList because putExtra needs a Serializable list, and
        // FeedbackTypeModel is Serializable. A null list becomes an empty one, which gives an
        // empty screen.
        intent.putExtra(EXTRA_CATEGORIES, categories == null ? new ArrayList<FeedbackTypeModel>()
                : new ArrayList<>(categories));
        intent.putExtra(EXTRA_SELECTED_ID, selectedId);
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.clfb_activity_issue_categories;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initView() {
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // The first level gets a null title from the form and shows the default. Sub-levels get
        // the tapped category's name.
        setTitle(TextUtils.isEmpty(title) ? getString(R.string.clfb_issue_category_title) : title);
        selectedId = getIntent().getStringExtra(EXTRA_SELECTED_ID);
        Serializable extra = getIntent().getSerializableExtra(EXTRA_CATEGORIES);
        // Any extra that is not a List falls back to an empty list. The cast to the element type
        // is unchecked.
        List<FeedbackTypeModel> categories = extra instanceof List
                ? (List<FeedbackTypeModel>) extra : new ArrayList<FeedbackTypeModel>();

        RecyclerView list = findViewById(R.id.clfb_categories_rv);
        list.setLayoutManager(new LinearLayoutManager(this));
        FeedbackIssueCategoryAdapter adapter = new FeedbackIssueCategoryAdapter(this, categories);
        adapter.setSelectedId(selectedId);
        adapter.setListener(new CategorySelectListener() {
            @Override
            public void onCategorySelected(FeedbackTypeModel category) {
                Intent data = new Intent();
                data.putExtra(EXTRA_CATEGORY, category);
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onOpenSubCategories(FeedbackTypeModel category) {
                // The sub-category list may be null; intent() turns it into an empty list.
                startActivityForResult(intent(FeedbackIssueCategoriesActivity.this, category.getSubCategories(),
                        selectedId, category.getName()), REQUEST_SUB_CATEGORIES);
            }
        });
        list.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child closed with back returns RESULT_CANCELED, so this level stays open for another
        // pick.
        if (requestCode == REQUEST_SUB_CATEGORIES && resultCode == RESULT_OK) {
            // Forwards the child's intent as it is, so EXTRA_CATEGORY reaches the caller from any
            // depth.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * The category with the given id among the categories and their sub-categories, or null.
     */
    @Nullable
    public static FeedbackTypeModel find(@Nullable List<FeedbackTypeModel> categories, @Nullable String id) {
        // A null list or an empty id finds nothing.
        if (categories == null || TextUtils.isEmpty(id)) {
            return null;
        }
        // The search is depth-first, and each category is checked before its children. For [A{id
        // "1", subs [B{id "2"}]}], id "2" misses A and then finds B inside A's sub-categories.
        // With duplicate ids, the first one in this order wins.
        for (FeedbackTypeModel category : categories) {
            if (TextUtils.equals(id, category.getId())) {
                return category;
            }
            FeedbackTypeModel found = find(category.getSubCategories(), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
