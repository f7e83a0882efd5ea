/*
 * Lists the current account's saved drafts of one type from the draft database and keeps the list
 * in step with sending. The type from the intent picks the toolbar title and is passed to every
 * query. The list is requeried when a send finishes or an upload fails, and whenever a started
 * activity returns. Only drafts whose state has bit 8 set can be opened again or deleted; an empty
 * query shows a placeholder alert instead of the list.
 */
package cn.branonex.dratetia.ui.forum;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.app.AppInitializer;
import com.branonex.libries.send.draft.model.ForumDraftModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.adapter.DraftAdapter;
import cn.branonex.dratetia.utils.account.AccountUtils;

import com.dratetia.libraries.clui.dialog.AlertDialogBuilder;
import cn.branonex.dratetia.widget.PageAlertView;

import java.util.List;

public class ForumDraftActivity extends BaseActivity {

    private ListView draftList;
    private DraftAdapter draftAdapter;
    private PageAlertView alertView;

    private int draftType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_draft_box;
    }

    @Override
    protected void initData() {
        getToolbar().setTitle("");
        initBaseTitle();

        // The value is -1 when the intent carries no type. It still goes to queryDrafts unchanged
        // and gets the general title. Values outside -1 to 3 keep the empty title set above.
        draftType = getIntent().getIntExtra("tag_draft_type", -1);
        switch (draftType) {
            case -1:
                getToolbar().setTitle("草稿箱");
                break;
            case 1:
                getToolbar().setTitle("草稿箱(话题)");
                break;
            case 2:
                getToolbar().setTitle("草稿箱(回复)");
                break;
            case 3:
                getToolbar().setTitle("草稿箱(提问)");
                break;
        }

        alertView = (PageAlertView) findViewById(R.id.alert);

        initListView();
        loadDrafts();
    }

    private void initListView() {
        draftList = (ListView) findViewById(R.id.draft_list);
        draftAdapter = new DraftAdapter(this);
        draftList.setAdapter(draftAdapter);
        draftList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                // The draft is captured when the dialog opens, not when it is confirmed.
                final ForumDraftModel draft = (ForumDraftModel) draftAdapter.getItem(position);
                // 只有上传失败的草稿可以删除
                if ((draft.getState() & 8) == 8) {
                    AlertDialogBuilder.create(ForumDraftActivity.this)
                            .setMessage("确定删除吗？")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The database row is deleted first, and the adapter's list is
                                    // then edited in place rather than requeried.
                                    AppInitializer.getDraftDb().deleteDraft(draft.getDid());
                                    // A broadcast may have reloaded the adapter while the dialog
                                    // was open, so the row is found by its draft id before removing.
                                    for (int k = 0; k < draftAdapter.getItems().size(); k++) {
                                        ForumDraftModel item = (ForumDraftModel) draftAdapter.getItem(k);
                                        if (item.getDid() == draft.getDid()) {
                                            draftAdapter.getItems().remove(k);
                                            break;
                                        }
                                    }
                                    draftAdapter.notifyDataSetChanged();
                                }
                            })
                            .show();
                }
                // Long-press is consumed whatever the state, so a draft that cannot be deleted
                // simply gets no dialog.
                return true;
            }
        });
        draftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ForumDraftModel model = (ForumDraftModel) draftAdapter.getItem(position);
                // Same bit-8 test as for deletion; tapping any other draft does nothing.
                if ((model.getState() & 8) == 8) {
                    ForumSendTopicActivity.startFromDraft(ForumDraftActivity.this, model.getDid(),1);
                }
            }
        });

    }

    public void loadDrafts() {
        String currUid = AccountUtils.getUserId(this);
        List<ForumDraftModel> models = AppInitializer.getDraftDb().queryDrafts(draftType, currUid);
        if(models != null && models.size() != 0) {
            // addAll is called without clearing first, which fits only the first fill from
            // initData; the reload paths below clear the adapter before adding.
            draftAdapter.addAll(models);

            alertView.hide();
        } else {
            alertView.show("你发表失败的话题或回复会显示在这里",R.drawable.alert_draft);
        }

    }

    @Override
    protected boolean shouldRegisterReceiver(IntentFilter intentFilter) {
        intentFilter.addAction("action_send_reply_end");
        intentFilter.addAction("action_send_topic_end");
        intentFilter.addAction("receiver_single_upload_fail");
        return true;
    }

    @Override
    protected void handleBroadcast(Intent intent) {

        // The three actions registered in shouldRegisterReceiver all lead to the same full requery
        // of this type for the current user.
        if ("action_send_reply_end".equals(intent.getAction())
                || "action_send_topic_end".equals(intent.getAction())
                || "receiver_single_upload_fail".equals(intent.getAction())) {

            String currUid = AccountUtils.getUserId(this);
            List<ForumDraftModel> models = AppInitializer.getDraftDb().queryDrafts(draftType, currUid);
            if(models != null && models.size() != 0) {
                draftAdapter.clear();
                draftAdapter.addAll(models);

                alertView.hide();
            } else {
                draftAdapter.clear();
                draftAdapter.notifyDataSetChanged();

                alertView.show("你发表失败的话题或回复会显示在这里",R.drawable.alert_draft);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Requeries for any request and result code. A null result leaves the current list and
        // alert unchanged, while an empty one clears the list and shows the placeholder.
        List<ForumDraftModel> models = AppInitializer.getDraftDb().queryDrafts(draftType, AccountUtils.getUserId(this));
        if(models != null) {
            draftAdapter.clear();
            draftAdapter.addAll(models);
            if (models.size() != 0) {
                alertView.hide();
            } else {
                alertView.show("你发表失败的话题或回复会显示在这里",R.drawable.alert_draft);
            }
        }
    }

}
