/*
 * Asks the user to upload the phone's contacts, then opens the matching contacts-friends screen.
 * initViews reads the list type from the intent, with 10001 as the default, to pick the title and
 * wire the upload button. A tap shows a loading dialog and runs ContactsSync.sync. On completion
 * it reports success, starts the next activity and finishes.
 */
package cn.branonex.dratetia.ui.friends;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.friends.contacts.ContactsSync;

import com.dratetia.libraries.clui.tips.dialog.TipDialog;

public class ContactsPermissionActivity extends BaseActivity {
    private Button uploadButton;
    private TipDialog loadingDialog;
    /**
     * 10001 means adding contacts as friends and 10000 means inviting them; any other value gets
     * the invite title.
     */
    private int listType;

    @Override
    protected int getLayoutId() {
        return R.layout.ac_contacts_upload_permission;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.contacts_upload) {
            loadingDialog.showLoading("上传通讯录中..");
            ContactsSync.sync(ContactsPermissionActivity.this, new ContactsSync.SyncCallback() {
                @Override
                public void onComplete() {
                    loadingDialog.showSuccess("上传完成");
                    // Only 10001 and 10000 open a follow-up screen; any other type just finishes
                    // after the upload.
                    if (listType == 10001) {
                        Intent intent = new Intent(ContactsPermissionActivity.this, AddPhoneContactsFriendsActivity.class);
                        startActivity(intent);
                    } else if (listType == 10000) {
                        Intent intent = new Intent(ContactsPermissionActivity.this, InvitePhoneContactsFriendsActivity.class);
                        startActivity(intent);
                    }

                    finish();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the dialog does not outlive its activity; the null check covers the
        // case where initViews never created it.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        listType = intent.getIntExtra("extra_type", 10001);
        String title;
        if (listType == 10001) {
            title = "添加通讯录好友";
        } else {
            title = "邀请通讯录好友";
        }

        getToolbar2().setTitle(title);
        setBackNavigation();

        uploadButton = findViewById(R.id.contacts_upload);
        uploadButton.setOnClickListener(this);
        loadingDialog = new TipDialog(this);
    }
}
