/*
 * Lets the user pick at most five tags, typed into the input or tapped in a suggestion list that
 * is refetched from the courier client on every edit, and returns them to the caller. initViews
 * reads the incoming "tags" string list first, builds the views next, and restores those tags
 * last, because addTagView needs the flow layout and the empty hint to exist. selectedTags and the
 * flow layout's chip views are added and removed together, so the list mirrors the chips on
 * screen. Saving joins selectedTags with commas into one "tags" string extra.
 */
package cn.branonex.dratetia.ui.question;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.utils.ViewTouchAreaUtils;

import cn.branonex.dratetia.ui.forum.widget.FlowLayout;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;

import java.util.ArrayList;
import java.util.List;

/**
 * [标签 - 添加标签页面]
 */
public class QuestionAddTagActivity extends BaseActivity {

    private EditText inputEdit;
    private ImageView removeButton;

    /**
     * Filled only by joinTags at save time; holds the comma-joined text sent back as the "tags"
     * extra.
     */
    private StringBuilder tagBuilder;
    /**
     * Chosen tag strings in the order their chips were added; used for duplicate checks, for
     * filtering suggestions and for the result.
     */
    private ArrayList<String> selectedTags;
    private FlowLayout tagLayout;
    private RecyclerView tagListView;
    private TagAdapter suggestionAdapter;
    private TextView emptyView;
    private TextView addButton;
    private TextView countView;
    /**
     * Tags passed in by the caller as a string array list; null when the intent or the extra is
     * absent.
     */
    private ArrayList<String> intentTags;
    /**
     * Looked up once when the activity object is built; the suggestion query is skipped while it
     * is null.
     */
    AppCourierClient courierClient = CourierManager.getInstance().getClient(AppCourierClient.class);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_add_tag;
    }

    private void setupViews() {
        tagBuilder = new StringBuilder();
        selectedTags = new ArrayList<>();

        getToolbar2().setTitle("添加标签");
        getToolbar2().addMenu(R.menu.save_menu);
        getToolbar2().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The result is always RESULT_OK; with no tag selected the builder stays empty and
                // the intent carries no "tags" extra, so callers must handle its absence.
                if (item.getItemId() == R.id.action_save) {
                    joinTags(selectedTags);
                    Intent intent = new Intent();
                    if (!TextUtils.isEmpty(tagBuilder.toString())) {
                        intent.putExtra("tags", tagBuilder.toString());
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                }
                return false;
            }
        });
        tagLayout = findViewById(R.id.asksuggest_flow);
        addButton = findViewById(R.id.atv_queall);
        countView = findViewById(R.id.atv_count);
        emptyView = findViewById(R.id.atv_selected);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = inputEdit.getText().toString();
                // The trim check rejects input made only of spaces, such as "   ", while the
                // untrimmed text is what gets stored.
                if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(tag.trim())) {
                    tips.showMessage("标签不能为空哦");
                } else {
                    // The limit counts the chars of the untrimmed text, so " abcdef" with a
                    // leading space (7 chars) is refused; on refusal the field keeps its text so
                    // the user can shorten it.
                    if (tag.length() > 6) {
                        tips.showMessage("标签字数不能超过6个字");
                        return;
                    } else {
                        // The field is cleared before the duplicate check, so a duplicate entry is
                        // wiped as well.
                        inputEdit.setText("");
                        if (selectedTags.contains(tag)) {
                            tips.showMessage("标题已添加");
                        } else {
                            addTagView(tag);
                        }
                    }
                }

            }
        });


        // Assigned after the add button's listener is installed; that listener reads inputEdit
        // only when clicked, by which time this has run.
        inputEdit = findViewById(R.id.asksuggest_input);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text or a lone "%" clears the suggestion list instead of querying.
                String input = inputEdit.getText().toString();
                if (!TextUtils.isEmpty(input) && !TextUtils.equals(input, "%") && courierClient != null) {
                    List<String> tags = courierClient.getTagLike(input);
                    // Already-selected tags are dropped from the fetched list, so a chosen tag is
                    // not offered again in this refresh.
                    for(String tag:selectedTags){
                        tags.remove(tag);
                    }
                    suggestionAdapter.setItems(tags);
                } else {
                    suggestionAdapter.setItems(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        tagListView = findViewById(R.id.asksuggest_listview);
        tagListView.setLayoutManager(new LinearLayoutManager(this));
        suggestionAdapter = new TagAdapter();
        tagListView.setAdapter(suggestionAdapter);

        // The 11-char label is coloured in two runs: chars 0 to 3 ("已添加") in the darker grey and
        // chars 3 to 11 (the bracketed note) in the lighter one; changing the text means changing
        // both end indices. The 5 in the text matches the cap in addTagView.
        Spannable wordToSpan = new SpannableString("已添加(最多添加5个)");
        wordToSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#313131")), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordToSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#818181")), 3, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        countView.setText(wordToSpan);
    }

    private void readIntentTags() {
        if (getIntent() != null) {
            intentTags = getIntent().getStringArrayListExtra("tags");
        }
    }

    private void restoreTags() {
        // Caller tags go through addTagView, so any beyond the fifth are refused with the limit
        // message; duplicates among them are not filtered.
        if (intentTags != null && !intentTags.isEmpty()) {
            addTags(intentTags);
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initViews() {
        // Order matters: the intent is read first, and tags are restored only after setupViews has
        // found tagLayout and emptyView.
        readIntentTags();
        setupViews();
        restoreTags();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Suggestion list adapter; keeps its own list, which setItems refills from the caller's list.
     */
    private class TagAdapter extends RecyclerView.Adapter {

        private List<String> items = new ArrayList<String>();

        @Override
        public int getItemCount() {
            if (!items.isEmpty()) {
                return items.size();
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            TagViewHolder tagHolder = (TagViewHolder) holder;

            // A row whose text is empty gets neither text nor a click listener.
            if (!TextUtils.isEmpty(items.get(position))) {
                tagHolder.titleView.setText(items.get(position));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read again at click time because setItems may have
                        // replaced the data since binding; NO_POSITION means the row is no longer
                        // in the data.
                        int position = holder.getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        final String tag = items.get(position);
                        // Same duplicate rule as the add button; the chosen row stays in the
                        // suggestion list.
                        if(selectedTags.contains(tag)){
                            tips.showMessage("标题已添加");
                        }else {
                            addTagView(tag);
                        }
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflater = LayoutInflater.from(parent.getContext()).inflate(R.layout.auto_complete_tag_item, parent, false);
            return new TagViewHolder(inflater);
        }

        /**
         * Replaces every item; null just empties the list. The whole list is redrawn by
         * notifyDataSetChanged.
         */
        public void setItems(List<String> list) {
            this.items.clear();
            if (list != null) {
                this.items.addAll(list);
            }
            notifyDataSetChanged();
        }


        private class TagViewHolder extends RecyclerView.ViewHolder {

            private final TextView titleView;

            public TagViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.asksuggest_tag_title);
            }
        }

    }

    /**
     * Appends each tag plus a comma, then deletes the trailing comma: ["车", "油耗"] gives "车,油耗,"
     * trimmed to "车,油耗". An empty list leaves the builder untouched.
     */
    private void joinTags(ArrayList<String> tags) {
        if (!tags.isEmpty()) {
            for (String tag : tags) {
                tagBuilder.append(tag).append(",");
            }
            tagBuilder.delete(tagBuilder.length() - 1, tagBuilder.length());
        }
    }

    private void addTagView(final String tag) {
        // The cap is taken from the chip count in tagLayout, not from selectedTags; a sixth call
        // shows the limit message and adds nothing. No duplicate check is made here; callers do
        // it.
        if (tagLayout.getChildCount() >= 5) {
            tips.showMessage("已经达到添加标签上限");
            return;
        }
        selectedTags.add(tag);
        final View tagView = View.inflate(this, R.layout.auto_complete_tag_result_item, null);
        TextView titleView = (TextView) tagView.findViewById(R.id.asksuggest_tag_title);
        // The field is overwritten on every call; the listener below uses the tagView and tag
        // captured for this chip.
        removeButton = (ImageView) tagView.findViewById(R.id.asktaglist_remove);
        titleView.setText(tag);
        // Enlarges the remove icon's touch target by 5 dp on two sides and 10 dp on the other two,
        // converted to pixels.
        ViewTouchAreaUtils.expandTouchArea(removeButton, DensityUtils.dp2px(5.0f),
                DensityUtils.dp2px(5.0f), DensityUtils.dp2px(10.0f),
                DensityUtils.dp2px(10.0f));
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tagLayout.removeView(tagView);
                // Removes the first equal string, keeping selectedTags in step with the chips;
                // removing the last chip brings the empty hint back.
                selectedTags.remove(tag);
                if (tagLayout.getChildCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }


        });
        tagLayout.addView(tagView);
        // Right after addView the count is at least one, so this branch hides the empty hint.
        if (tagLayout.getChildCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void addTags(ArrayList<String> tags) {
        for (String tag : tags) {
            addTagView(tag);
        }
    }
}
