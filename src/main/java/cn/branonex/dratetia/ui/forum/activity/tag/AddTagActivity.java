/*
 * Lets the user edit a forum's tag list and save it to the server. The list arrives as parcelable
 * TagModel extras and is shown through TagListAdapter in a drag-sortable list. Rows can be
 * reordered, swiped away, or toggled between selected (type 1) and unselected (type 0); new names
 * pass validateTag and are appended as selected. Saving encodes the list with joinTags and sends
 * it with the forum id, and on success broadcasts the full list locally. Leaving through toolbar
 * back or the back key asks for confirmation whenever hasChanges reports edits.
 */
package cn.branonex.dratetia.ui.forum.activity.tag;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.extra.menu.MenuHelper;
import cn.branonex.dratetia.model.forum.json.JsonTagResult;
import cn.branonex.dratetia.model.forum.model.TagModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.widget.DragDeleteListView;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.utils.StringUtils;

import com.net.http.client.callback.JsonHttpCallback;
import com.dratetia.libraries.clui.dialog.AlertDialogBuilder;
import com.dratetia.libraries.clui.tips.dialog.LoadingTips;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class AddTagActivity extends BaseActivity {

    private DragDeleteListView tagListView;
    private ImageView addIcon;
    private EditText tagInputEdit;
    private Button submitButton;
    private View addLayout;
    //data
    private String forumId;
    private TagListAdapter tagAdapter;
    private List<TagModel> initialTags;

    /**
     * Removes the dragged tag from the backing list and reinserts it at the drop index, so the
     * index counts positions after removal. For example, dragging index 0 to 2 in [A,B,C] gives
     * [B,C,A].
     */
    private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {

            TagModel item = tagAdapter.getItem(from);
            tagAdapter.getTags().remove(item);
            tagAdapter.getTags().add(to, item);
            tagAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Deletes the swiped row and clears the adapter's selectedItem before redrawing.
     */
    private DragSortListView.RemoveListener removeListener = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {

            tagAdapter.getTags().remove(tagAdapter.getItem(which));
            tagAdapter.selectedItem = null;
            tagAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Above 0.8 of the scroll region, the speed becomes the tag count divided by 0.001 (5 tags
     * give 5000). Below that it grows linearly, e.g. w of 0.5 gives 5.
     */
    private DragSortListView.DragScrollProfile dragScrollProfile = new DragSortListView.DragScrollProfile() {
        @Override
        public float getSpeed(float w, long t) {
            if (w > 0.8f) {
                return ((float) tagAdapter.getCount()) / 0.001f;
            } else {
                return 10.0f * w;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_tag;
    }

    @Override
    protected void initViews() {

        // initialTags is the baseline hasChanges compares against; it is null when the caller sent
        // no list.
        this.forumId = getIntent().getStringExtra("tag_forum_fid");
        initialTags = getIntent().getParcelableArrayListExtra("tag_tag_model_list");

        // activity title、返回
        getToolbar().setNavigationIcon(R.drawable.selector_generic_back_btn);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toolbar back follows the same rule as onBackPressed: ask before leaving with
                // edits.
                if (hasChanges()) {
                    confirmDiscard();
                } else {
                    finish();
                }
            }
        });

        // menu
        MenuItem action = MenuHelper.addMenuItem(toolbar.getMenu(), this, 0,
                1, 1, "保存");
        action.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Id 1 is the 保存 item added just above. The whole list, selected or not, is
                // encoded and sent.
                if (menuItem.getItemId() == 1) {
                    //点击确定保存
                    String formatTagsStr = joinTags();
                    //提交到服务器
                    submitTags(formatTagsStr);
                }
                return false;
            }
        });
        getToolbar().setTitle(getResources().getString(R.string.tag_middle_text));

        // init components
        tagListView = (DragDeleteListView) findViewById(R.id.tag_listView);
        addIcon = (ImageView) findViewById(R.id.tag_add_iv);
        tagInputEdit = (EditText) findViewById(R.id.tag_input_et);
        submitButton = (Button) findViewById(R.id.tag_submit_btn);
        addLayout = findViewById(R.id.tag_add_layout);

        // init listeners
        submitButton.setVisibility(View.INVISIBLE);
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the add row only makes the input focusable; the submit button appears
                // once the input gains focus.
                tagInputEdit.setFocusable(true);
            }
        });
        tagInputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    submitButton.setVisibility(View.VISIBLE);
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputTags = tagInputEdit.getText().toString();
                // Limits are checked only after validation passes: at most 50 tags in total and
                // fewer than 20 already selected. Because the new tag is added as selected, with
                // 19 selected it is still accepted and the count becomes 20.
                if (validateTag(inputTags)) {
                    if (tagAdapter.getCount() >= 50) {
                        ToastUtils.show(AddTagActivity.this, "添加的标签不能大于50");
                        return;
                    }
                    if (countSelectedTags() >= 20) {
                        ToastUtils.show(AddTagActivity.this, "你已经选择了20个标签");
                        return;
                    }
                    TagModel tagModel = new TagModel();
                    tagModel.setName(inputTags);
                    tagModel.setType(1);
                    tagAdapter.getTags().add(tagModel);
                    tagAdapter.notifyDataSetChanged();
                    // Scrolls to the new last row only when the list has at least two rows.
                    if (tagAdapter.getCount() - 1 > 0) {
                        tagListView.setSelection(tagAdapter.getCount() - 1);
                    }
                    tagInputEdit.setText("");
                }
            }
        });
        tagListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position includes header rows, so they are subtracted to get the
                // adapter index.
                int pos = position - tagListView.getHeaderViewsCount();
                TagModel tagModel = tagAdapter.getItem(pos);
                // 1: 已选, 0: 未选
                if (tagModel.getType() == 1) {
                    tagModel.setType(0);
                } else {
                    tagModel.setType(1);
                }
                tagAdapter.notifyDataSetChanged();
            }
        });

        // init data
        tagAdapter = new TagListAdapter(this);
        // Every listener reads tagAdapter, so the adapter is created before they are attached.
        tagListView.setDropListener(dropListener);
        tagListView.setRemoveListener(removeListener);
        tagListView.setDragScrollProfile(dragScrollProfile);
        tagListView.setAdapter(tagAdapter);

        // 渲染初始化数据
        if (initialTags != null) {
            // Without an incoming list the adapter keeps its initial contents.
            tagAdapter.setTags(initialTags);
        }
        // Backing out of the loading tip closes the screen.
        loadingTips.setOnBackListener(new LoadingTips.OnBackListener() {
            @Override
            public void onBack() {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 已选标签个数
     **/
    public int countSelectedTags() {
        // Type 1 marks a selected tag; null items are skipped.
        int count = 0;
        for (int i = 0; i < tagAdapter.getCount(); i++) {
            TagModel tagModel = tagAdapter.getItem(i);
            if (tagModel != null && tagModel.getType() == 1) {
                count++;
            }
        }
        return count;
    }

    /**
     * 输入标签验证
     **/
    public boolean validateTag(String tags) {
        // Checks run in order, and the first failure shows its toast and returns false. They
        // reject an empty input, a display length over 4 from StringUtils.getDisplayLength, the
        // reserved 全部, a - or | character, and an existing name.
        if (TextUtils.isEmpty(tags)){
            ToastUtils.show(this, "输入的标签为空");
        }else {
            if (StringUtils.getDisplayLength(tags) > 4.0F) {
                ToastUtils.show(this, "标签不能超过4个字");
            }else {
                if ("全部".equals(tags)) {
                    ToastUtils.show(this, "该标签为默认标签，不可添加");
                } else if (tags.contains("-") || tags.contains("|")) {
                    // - and | are the separators joinTags writes, so a name holding them would
                    // make the encoded list ambiguous.
                    ToastUtils.show(this, "标签不能包含-或|");
                } else {
                    for (int i = 0; i < tagAdapter.getCount(); i++) {
                        TagModel tagModel = tagAdapter.getItem(i);
                        // Names must match exactly to count as duplicates; any difference in
                        // characters makes a new tag.
                        if (tagModel != null && tags.equals(tagModel.getName())) {
                            ToastUtils.show(this, "标签已经存在");
                            return false;
                        }
                    }
                    return true;

                }
            }
        }
        return false;
    }

    /**
     * Encodes each tag as name, "-", type, with | between tags. For example, A selected and B
     * unselected gives "A-1|B-0". A null item is skipped together with its separator.
     */
    public String joinTags() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < tagAdapter.getCount(); i++) {
            TagModel tagModel = tagAdapter.getItem(i);
            if (tagModel != null) {
                sb.append(tagModel.getName()).append("-").append(tagModel.getType());
            } else {
                continue;
            }
            if (i != tagAdapter.getCount() - 1) {
                sb.append("|");
            }
        }
        return sb.toString();
    }

    private void submitTags(String formatTagsStr) {
        // onStart shows the loading tip and onFailure hides it. A reply with code 1 broadcasts
        // action_forum_update_tag_list carrying the list under tag_tag_model_list, the same key
        // this screen reads on start.
        ForumApi.updateTags(forumId, formatTagsStr, new JsonHttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResult((JsonTagResult) o);
            }

            @Override
            public void onStart() {
                loadingTips.showLoading("正在提交..");
            }

            public void handleResult(JsonTagResult jsonTagsResult) {
                if (jsonTagsResult.getCode() == 1) {
                    loadingTips.showSuccess("提交成功", true);
                    //通知更新标签列表
                    Intent intent = new Intent("action_forum_update_tag_list");
                    // The list is placed in a new ArrayList of Parcelable, in its current order
                    // and with current types.
                    intent.putExtra("tag_tag_model_list", new ArrayList<Parcelable>(tagAdapter.getTags()));
                    LocalBroadcastManager.getInstance(AddTagActivity.this).sendBroadcast(intent);
                }else {
                    // The server message is shown and the edits stay on screen.
                    loadingTips.showError(jsonTagsResult.getMsg(), false);

                }
            }

            @Override
            public void onFailure(int code, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(code, headers, bytes, throwable);
                loadingTips.hide();
            }
        });
    }

    // 确认放弃修改
    private void confirmDiscard() {
        // Only the positive button finishes the screen; cancel just closes the dialog.
        AlertDialogBuilder.with(this)
                .setMessage("放弃修改友情车轮会操作?")
                .setNegativeButton("取消", null)
                .setPositiveButton("放弃", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
    }

    /**
     * With no baseline, any tag counts as a change. Otherwise a different size, or a different
     * name at any position, does; e.g. [A,B] against [B,A] is a change. Types are not compared, so
     * toggling selection alone reports none.
     */
    private boolean hasChanges() {
        if (initialTags == null || initialTags.size() == 0) {
            return tagAdapter.getCount() != 0;
        }else {
            if (initialTags.size() != tagAdapter.getCount()) {
                return true;
            } else {
                boolean existDiff = false;
                for (int i = 0; i < initialTags.size() ; i++) {
                    if (!initialTags.get(i).getName().equals(tagAdapter.getItem(i).getName())) {
                        existDiff = true;
                    }
                }
                return existDiff;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The system back action runs only when hasChanges finds nothing to lose.
        if (hasChanges()) {
            confirmDiscard();
        }else {
            super.onBackPressed();
        }
    }
}
