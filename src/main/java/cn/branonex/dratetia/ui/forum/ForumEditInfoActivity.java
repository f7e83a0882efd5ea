/*
 * Lets a forum's managers edit its cover photo, description and join-verification setting, and
 * opens the screens for its management tasks. initData reads the forum identifier from the
 * launching intent, builds the views and requests the forum details; the menu stays hidden until
 * that request returns and bindForumInfo fills the screen and decides which menu rows to attach
 * and show from the caller's role and the forum's flags. Every change (photo upload, join-limit
 * toggle, broadcasts from the edit screens) is written back into the shared forumModel. finish()
 * broadcasts that model so other screens can pick up the edits.
 */
package cn.branonex.dratetia.ui.forum;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.forum.ForumModel;
import cn.branonex.dratetia.model.forum.JsonConnectForumList;
import cn.branonex.dratetia.model.forum.JsonForumModel;
import cn.branonex.dratetia.model.forum.json.JsonTagResult;
import cn.branonex.dratetia.model.forum.model.TagModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.forumnum.ForumNumCheckActivity;
import cn.branonex.dratetia.ui.forum.forumnum.ManagerForumNumActivity;
import cn.branonex.dratetia.ui.forum.message.ForumGroupSentMsgActivity;
import cn.branonex.dratetia.ui.forum.utils.ForumRoleUtils;
import cn.branonex.dratetia.ui.forum.utils.ImageOptions;
import cn.branonex.dratetia.ui.forum.utils.NumberUtils;
import cn.branonex.dratetia.ui.forum.widget.HandleLineView;
import cn.branonex.dratetia.ui.profile.DefaultAvatarActivity;
import com.c.a.a.RequestParams;
import com.dratetia.support.clutils.utils.DensityUtils;
import cn.branonex.dratetia.utils.PhotoTaker;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.utils.account.AccountUtils;
import cn.branonex.dratetia.widget.dialog.ActionSheetDialog;
import cn.branonex.dratetia.widget.dialog.ActionSheetItem;

import com.dratetia.support.clutils.helper.ViewFinder;
import com.dratetia.support.clutils.utils.LogUtils;
import com.google.gson.JsonObject;
import com.net.http.client.callback.JsonHttpCallback;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 编辑群的信息界面
 */
public class ForumEditInfoActivity extends BaseActivity {

    private TextView descText;
    private List<TagModel> tags;
    private View photoLayout;
    private View mainView;
    private View topLayout;
    private LinearLayout containerLayout;
    private ImageView forumImage;
    private View descLayout;
    private View viceChairmanView;
    private View partnerLeaderView;

    // 管理友情车轮会
    private View manageConnectView;
    /**
     * Linked forums handed to ConnectForumActivity; filled from the launching intent, from
     * loadConnectForums when that was empty, or from that activity's result.
     */
    private List<ForumModel> connectForums;
    // 审核选号申请
    private View reviewNumView;
    // 管理会号
    private View manageNumView;
    // 群发消息
    private View sendGroupMsgView;
    // 我的权限
    private View myPermissionView;

    /**
     * Container whose setChildVisibility is used instead of setVisibility for the
     * join-verification and check-join rows.
     */
    private HandleLineView handleLineView;

    /**
     * Stays null until loadForumModel succeeds; most handlers read it without a null check, so
     * they rely on the menu being hidden until then.
     */
    private ForumModel forumModel;

    private ViewFinder viewFinder;
    private PhotoTaker photoTaker;
    /**
     * Local path of the last picked or taken photo; it is uploaded and later shown directly as the
     * new cover.
     */
    private String photoPath;
    // 开启认证查看
    private ToggleButton joinLimitToggle;
    /**
     * True only while revertJoinLimitToggle is resetting the toggle, so the change listener does
     * not send another update request.
     */
    private boolean revertingJoinLimit;
    private View joinLimitView;
    private View lineOneView;
    /**
     * Identifier string from the "f_model" extra, passed as-is to getForumInfo; without it the
     * screen closes at once.
     */
    private String forumModelExtra;

    /**
     * Separator between the number-review and number-management rows, kept so the functions switch
     * can hide it together with manageNumView.
     */
    private View separatorView;
    private View checkJoinView;
    private LinearLayout vipLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forum_edit_info;
    }

    @Override
    protected boolean shouldRegisterReceiver(IntentFilter filter) {
        // These three actions are exactly the ones handleBroadcast tells apart.
        filter.addAction("req_receiver_update_forum_desc");
        filter.addAction("req_receiver_update_forum_inform");
        filter.addAction("action_forum_update_tag_list");
        return true;
    }

    @Override
    protected void handleBroadcast(Intent intent) {
        // The description and notice extras are written into forumModel so the model broadcast
        // from finish() carries the edits; only the description has a visible text view here.
        if ("req_receiver_update_forum_desc".equals(intent.getAction())) {
            String desc = intent.getStringExtra("tag_update_content");
            forumModel.setIntro(desc);
            descText.setText(desc);
        } else if ("req_receiver_update_forum_inform".equals(intent.getAction())) {
            String inform = intent.getStringExtra("tag_update_content");
            forumModel.setAffiche(inform);
        } else if ("action_forum_update_tag_list".equals(intent.getAction())) {
            // A tag change is not carried in the broadcast, so the list is fetched again.
            loadTags();
        }
    }

    @Override
    public void onClick(final View v) {
        if (photoLayout == v) {
            // 哪张图片封面
            showPhotoPickerDialog(ForumEditInfoActivity.this);
        } else if (descLayout == v) {
            // 车轮会描述
            Intent intent = new Intent(v.getContext(), UpdateForumInfoActivity.class);
            // Type 5 with an empty "info" opens the update screen in description mode; its result
            // comes back through the description broadcast handled above.
            intent.putExtra("f_id", forumModel.getFid());
            intent.putExtra("info", "");
            intent.putExtra("content", descText.getText());
            intent.putExtra("type", 5);
            startActivity(intent);
        } else if (manageConnectView == v) {
            // 管理友情车轮会
            Intent intent = new Intent(v.getContext(), ConnectForumActivity.class);
            // The extra is copied into an ArrayList because putExtra takes parcelable lists only
            // in that form; an empty list is left out.
            if (connectForums != null && connectForums.size() != 0) {
                intent.putExtra("tag_forum_list", new ArrayList<ForumModel>(connectForums));
            }
            intent.putExtra("tag_forum_fid", forumModel.getFid());
            // Request code 1001 is matched in onActivityResult to take the edited list back.
            startActivityForResult(intent, 1001);
        } else if (viceChairmanView == v) {
            if (forumModel != null) {
                // 管理副会长
                Intent intent = new Intent(this, ForumEditViceChairmanActivity.class);
                intent.putExtra("forum_id", forumModel.getFid());
                startActivity(intent);
            }
        } else if (checkJoinView == v) {
            openCheckMemberJoin();
        } else if (reviewNumView == v) {
            openNumCheck();
        } else if (manageNumView == v) {
            openManagerForumNum();
        } else if (sendGroupMsgView == v) {
            openGroupSentMsg();
        } else if (myPermissionView == v) {
            openDispatchPermission();
        } else if (partnerLeaderView == v) {
            requestBzApply();
        }
    }

    @Override
    public void initData() {
        forumModelExtra = getIntent().getStringExtra("f_model");
        // A linked-forum list passed by the caller means loadConnectForums can be skipped later.
        connectForums = getIntent().getParcelableArrayListExtra("tag_forums_connect");
        if (forumModelExtra == null) {
            ToastUtils.show(this, "数据出错");
            finish();
            return;
        }
        // findViews must run before loadForumModel, because the response handler binds into these
        // views.
        findViews();
        // forumModel is still null here, so only the toolbar is set up; the title is set in
        // bindForumInfo once the model arrives.
        refreshTitle();
        initPhotoTaker();
        loadForumModel();
    }

    private void refreshTitle() {
        getToolbar();
        if (forumModel != null) {
            getTitleBar().setTitle(forumModel.getName());
        }
    }

    private void findViews() {
        viewFinder = new ViewFinder(this);
        mainView = viewFinder.find(R.id.main_view);
        photoLayout = viewFinder.find(R.id.forum_edit_photo_layout);
        descLayout = viewFinder.find(R.id.forum_edit_desc_layout);
        checkJoinView = viewFinder.find(R.id.forum_edit_check_join);
        sendGroupMsgView = viewFinder.find(R.id.forum_edit_send_group_msg);
        partnerLeaderView = viewFinder.find(R.id.forum_edit_xieren_huiz);

        // These five rows are built in code rather than found in the layout, so bindForumInfo can
        // add them into containerLayout or vipLayout in a role-dependent order.
        manageConnectView = createMenuItem("管理友情车轮会");
        reviewNumView = createMenuItem("审核选号申请");
        manageNumView = createMenuItem("管理会号");
        viceChairmanView = createMenuItem("管理副会长");
        myPermissionView = createMenuItem("我的权限");

        topLayout = viewFinder.find(R.id.top_layout);
        forumImage = (ImageView) viewFinder.find(R.id.forum_edit_img);
        descText = (TextView) viewFinder.find(R.id.edit_desc_tv);
        joinLimitView = viewFinder.find(R.id.edit_renzhen_view);
        joinLimitToggle = (ToggleButton) viewFinder.find(R.id.open_renzhen_tog);
        lineOneView = viewFinder.find(R.id.line_one);
        containerLayout = (LinearLayout) viewFinder.find(R.id.container_layout);
        vipLayout = (LinearLayout) viewFinder.find(R.id.vip_layout);
        handleLineView = (HandleLineView) viewFinder.find(R.id.handle_line_view);

        photoLayout.setOnClickListener(this);
        descLayout.setOnClickListener(this);
        manageConnectView.setOnClickListener(this);
        viceChairmanView.setOnClickListener(this);
        checkJoinView.setOnClickListener(this);

        reviewNumView.setOnClickListener(this);
        manageNumView.setOnClickListener(this);
        sendGroupMsgView.setOnClickListener(this);
        myPermissionView.setOnClickListener(this);
        partnerLeaderView.setOnClickListener(this);

        // Hidden until bindForumInfo finishes, so no click can reach a handler before forumModel
        // exists.
        mainView.setVisibility(View.GONE);
    }

    private void bindForumInfo() {
        if (forumModel != null) {
            ImageLoader.getInstance().displayImage(forumModel.getPicture(), forumImage, ImageOptions.forumOptions());
            descText.setText(forumModel.getIntro());
            photoLayout.setVisibility(View.VISIBLE);
            descLayout.setVisibility(View.VISIBLE);
            tags = forumModel.getTags();

            // Linked forums are fetched only when the launching intent did not provide a non-empty
            // list.
            if (connectForums == null || connectForums.size() == 0) {
                loadConnectForums();
            }
            getTitleBar().setTitle(NumberUtils.formatName(forumModel.getName()));
            int isOpen = NumberUtils.toInt(forumModel.getJoin_limit());
            // The toggle is on only when join_limit parses to 5 (verification required, per
            // updateJoinLimit's doc); any other value shows it off.
            joinLimitToggle.setChecked(isOpen == 5);
            // The listener is attached after setChecked, so setting the first state does not send
            // an update request.
            joinLimitToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Skips the request when the change comes from revertJoinLimitToggle rather
                    // than from the user.
                    if (revertingJoinLimit) {
                        return;
                    }
                    if (isChecked) {
                        updateJoinLimit(5);
                    } else {
                        updateJoinLimit(0);
                    }
                }
            });

            // 判断是否具有创建或者管理的权限
            if (forumModel.getIs_manager() != 1 && !ForumRoleUtils.isAdmin(ForumEditInfoActivity.this)) {
                // Sub-managers (neither manager nor admin) lose the cover, join-verification,
                // group-message and leader rows and get a menu built from their power bits.
                if (forumModel.getIs_son_manager() == 1) {
                    vipLayout.setVisibility(View.GONE);
                    joinLimitView.setVisibility(View.GONE);
                    topLayout.setVisibility(View.GONE);
                    sendGroupMsgView.setVisibility(View.GONE);
                    partnerLeaderView.setVisibility(View.GONE);
                    // The container is cleared before rows are added, so a view is never added
                    // while it still has a parent.
                    containerLayout.removeAllViews();
                    // Example: power 1056 (1024 + 32) shows the check-join row and adds a
                    // separator plus the linked-forum row, then the permission row is appended as
                    // for every sub-manager.
                    if ((forumModel.getSon_manager_power() & 32) == 32) {
                        // 审核会员加入申请
                        handleLineView.setChildVisibility(checkJoinView, View.VISIBLE);
                    } else {
                        handleLineView.setChildVisibility(checkJoinView, View.GONE);
                    }

                    // Bit 256 adds only a separator here; no row follows it in this branch.
                    if ((forumModel.getSon_manager_power() & 256) == 256) {
                        containerLayout.addView(createSeparatorView());
                    }

                    if ((forumModel.getSon_manager_power() & 1024) == 1024) {
                        // 管理友情车轮会
                        containerLayout.addView(createSeparatorView());
                        containerLayout.addView(manageConnectView);
                    }

                    // Applied after the bit-32 check, so for a forum whose auth is not 1 the
                    // check-join row is hidden even when the power bit is set.
                    if (forumModel.getAuth() != 1) {
                        handleLineView.setChildVisibility(checkJoinView, View.GONE);
                    }

                    containerLayout.addView(createSeparatorView());
                    containerLayout.addView(myPermissionView);
                } else {
                    // Ordinary members get no permission row; it is also never attached to a
                    // container in this case.
                    myPermissionView.setVisibility(View.GONE);
                }
            } else {
                // Managers and admins get a fixed menu: vice-chairman and linked-forum rows in
                // containerLayout, number review and number management in vipLayout.
                containerLayout.removeAllViews();
                vipLayout.removeAllViews();
                containerLayout.addView(viceChairmanView);
                containerLayout.addView(createSeparatorView());
                containerLayout.addView(createSeparatorView());
                containerLayout.addView(manageConnectView);

                vipLayout.addView(reviewNumView);
                separatorView = createSeparatorView();
                vipLayout.addView(separatorView);
                vipLayout.addView(manageNumView);

                // For auth forums the check-join row follows the join-limit state (shown only at
                // 5); otherwise both the verification toggle and check-join row are hidden.
                if (forumModel.getAuth() == 1) {
                    if (isOpen == 5) {
                        handleLineView.setChildVisibility(checkJoinView, View.VISIBLE);
                    } else {
                        handleLineView.setChildVisibility(checkJoinView, View.GONE);
                    }
                } else {
                    handleLineView.setChildVisibility(joinLimitView, View.GONE);
                    handleLineView.setChildVisibility(checkJoinView, View.GONE);
                }

                // Acts as two flags: values 1 and 3 show number management with its separator, 2
                // and 3 show group messaging; e.g. 3 shows both, 0 neither. Values outside 0–3
                // leave visibility as it was.
                switch (forumModel.getFunctions()) {
                    case 0:
                        manageNumView.setVisibility(View.GONE);
                        separatorView.setVisibility(View.GONE);
                        sendGroupMsgView.setVisibility(View.GONE);
                        break;
                    case 1:
                        manageNumView.setVisibility(View.VISIBLE);
                        separatorView.setVisibility(View.VISIBLE);
                        sendGroupMsgView.setVisibility(View.GONE);
                        break;
                    case 2:
                        manageNumView.setVisibility(View.GONE);
                        separatorView.setVisibility(View.GONE);
                        sendGroupMsgView.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        manageNumView.setVisibility(View.VISIBLE);
                        separatorView.setVisibility(View.VISIBLE);
                        sendGroupMsgView.setVisibility(View.VISIBLE);
                        break;
                }
            }

            // Shown only to the forum manager, not to admins or sub-managers.
            if (forumModel.getIs_manager() == 1) {
                partnerLeaderView.setVisibility(View.VISIBLE);
            } else {
                partnerLeaderView.setVisibility(View.GONE);
            }
            mainView.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    private void openCheckMemberJoin() {
        Intent intent = new Intent(this, ForumCheckMemberJoinActivity.class);
        // The forum name is passed along with the id so the target screen needs no extra lookup.
        intent.putExtra(ForumCheckMemberJoinActivity.EXTRA_FORUM_ID, forumModel.getFid());
        intent.putExtra(ForumCheckMemberJoinActivity.EXTRA_FORUM_NAME, forumModel.getName());
        startActivity(intent);
    }

    private void openNumCheck() {
        Intent numIntent = new Intent(this, ForumNumCheckActivity.class);
        // Each target screen reads the forum id under its own extra key, so the keys differ
        // between these helpers.
        numIntent.putExtra("tag_forum_id", forumModel.getFid());
        startActivity(numIntent);
    }

    private void openManagerForumNum() {
        Intent intent = new Intent(this, ManagerForumNumActivity.class);
        intent.putExtra("extra_fid", forumModel.getFid());
        startActivity(intent);
    }

    private void openGroupSentMsg() {
        Intent intent = new Intent(this, ForumGroupSentMsgActivity.class);
        intent.putExtra("extra_fid", forumModel.getFid());
        startActivity(intent);
    }

    private void openDispatchPermission() {
        Intent intent = new Intent(this, ForumDispatchPermissionActivity.class);
        intent.putExtra("tag_fid", forumModel.getFid());
        // Passes the current user's id and the sub-manager power bits; handle type 3 selects the
        // mode that the permission screen opens in.
        intent.putExtra("tag_u_id", AccountUtils.getUid(this));
        intent.putExtra("tag_son_power", forumModel.getSon_manager_power());
        intent.putExtra("tag_handle_type", 3);
        startActivity(intent);
    }

    private void requestBzApply() {
        // Checks with the server first (the second argument is 1); the application screen opens
        // only if the check returns code 1.
        ForumApi.checkResignManager(forumModel.getFid(), 1, new JsonHttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResult((JsonBaseResult) o);
            }

            @Override
            public void onStart() {
                // Shows the loading dialog before the request starts; handleResult either
                // dismisses it or turns it into a failure message.
                tipDialog.showLoading("正在加载中...");
                super.onStart();
            }

            public void handleResult(JsonBaseResult result) {
                if (result.getCode() == 1) {
                    tipDialog.dismiss();
                    // Handle type 1 and request type 2 tell ForumReqBZActivity which application
                    // flow to run.
                    Intent intent = new Intent(ForumEditInfoActivity.this, ForumReqBZActivity.class);
                    intent.putExtra("tag_fid", forumModel.getFid());
                    intent.putExtra("tag_handle_type", 1);
                    intent.putExtra("tag_req_type", 2);
                    startActivity(intent);
                } else {
                    tipDialog.showFailure(result.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                // Transport failures replace the loading dialog with the network-error message.
                tipDialog.showNetworkError();
            }
        });
    }

    private TextView createMenuItem(String s) {
        TextView textView = new TextView(this);
        // Full width and wrap height so each row stretches across the LinearLayout it is added to.
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setTextColor(0xff313131);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setBackgroundResource(R.drawable.selector_white_state_bg);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.generic_right_arrow_icon, 0);

        // 15 dp is converted to pixels for the current screen density and used on all four sides.
        int padding = DensityUtils.dip2px(this, 15);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(s);
        return textView;
    }

    private View createSeparatorView() {
        View separator = new View(this);
        // One pixel high, full width, with a 15 dp left inset; a new view is made per call because
        // a view can belong to only one parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        params.leftMargin = DensityUtils.dip2px(this, 15);
        separator.setLayoutParams(params);
        separator.setBackgroundColor(0xffd2d2d2);
        return separator;
    }

    /**
     * 初始化拍照
     */
    private void initPhotoTaker() {
        photoTaker = new PhotoTaker(this);
        // Crops the picked image to 120 by 120 before the callback receives the path.
        photoTaker.setCropSize(120, 120);
        photoTaker.setCallback(new PhotoTaker.PhotoPickCallback() {
            @Override
            public boolean onPhotoPicked(String path, Uri uri) {
                // The path is stored before uploading, because submitPhotoUrl later shows this
                // local file as the new cover.
                photoPath = path;
                uploadForumPhoto();
                return true;
            }
        });
    }

    public void showPhotoPickerDialog(final Context context) {
        ArrayList<ActionSheetItem> items = new ArrayList<ActionSheetItem>();
        ActionSheetItem item = new ActionSheetItem();
        item.setText("立即拍照");
        ActionSheetItem item2 = new ActionSheetItem();
        item2.setText("相册导入");

        items.add(item);
        items.add(item2);
        final ActionSheetDialog dialog = new ActionSheetDialog(context, items);
        dialog.setListener(new ActionSheetDialog.ActionDialogListener() {
            @Override
            public void onClickPb(int which) {
                // Index 0 is the first item added (take photo) and 1 the second (album); index 2
                // starts DefaultAvatarActivity for request code 61002.
                switch (which) {
                    case 0:
                        photoTaker.takePhoto();
                        break;
                    case 1:
                        photoTaker.pickFromAlbum();
                        break;
                    case 2:
                        Intent intent = new Intent(context, DefaultAvatarActivity.class);
                        startActivityForResult(intent, 61002);
                        break;
                }
                // Runs after any choice, so the sheet closes whichever item was picked.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void uploadForumPhoto() {
        tipDialog.showLoading("正在上传图片");
        try {
            File file = new File(photoPath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds only the image header is read and no bitmap is allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(photoPath, options);
            // The call declares FileNotFoundException, caught below when the chosen file no longer
            // exists.
            ForumApi.uploadImage(file, new JsonHttpCallback() {
                @Override
                public void onSuccess(Object o) {
                    handleUploadResult((JsonObject) o);

                }

                public void handleUploadResult(JsonObject resultObject) {
                    // This upload signals success with code 0, unlike the other calls here that
                    // use 1; the returned "temp" name is then saved to the forum by
                    // submitPhotoUrl.
                    if (resultObject.get("code").getAsInt() == 0) {
                        String path = resultObject.getAsJsonObject("data").get("temp").getAsString();
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = path;
                        submitPhotoUrl(path);
                        return;
                    } else {
                        // An upload error ends the flow; the forum picture is left unchanged.
                        tipDialog.showFailure("上传图片失败");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                    tipDialog.showNetworkError();
                }

                @Override
                public void onFinish() {
                }
            }, "temp", 1);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Uses the base context for the toast and asks the user to choose the picture again.
            ToastUtils.show(getBaseContext(), "图片资源不存在,请重新选择图片");
        }
    }

    private void submitPhotoUrl(final String picName) {
        RequestParams params2 = new RequestParams();
        // The forum id and the uploaded file name from uploadForumPhoto are the two request
        // fields.
        params2.a("fid", forumModel.getFid());
        params2.a("pic", picName);
        ForumApi.updateForumPicture(params2, new JsonHttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResult((JsonBaseResult) o);
            }

            public void handleResult(JsonBaseResult baseResult) {
                if (baseResult.getCode() == 1) {
                    tipDialog.showSuccess("提交成功");
                    // The model gets a full URL built from the uploaded name, so the finish()
                    // broadcast carries the new cover; the screen shows the local file to avoid
                    // downloading it again.
                    forumModel.setPicture("http://picture.example/" + picName);
                    ImageLoader.getInstance().displayImage("file:///" + photoPath, forumImage, ImageOptions.forumOptions());
                } else if (baseResult.getCode() == 1020) {
                    // Code 1020 is shown as a success-style message with the server's text, but
                    // the model and image are not updated.
                    tipDialog.showSuccess(baseResult.getMsg());
                } else {
                    tipDialog.showFailure(baseResult.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                tipDialog.showNetworkError();
            }
        });
    }

    public void loadConnectForums() {
        ForumApi.getConnectForums(this, forumModel.getFid(), new JsonHttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleConnectForums((JsonConnectForumList) o);
            }

            public void handleConnectForums(JsonConnectForumList jsonConnectForumList) {
                if (jsonConnectForumList.getCode() == 1) {
                    connectForums = jsonConnectForumList.getData();
                    // The row is only enabled on a non-empty result; an empty or failed result
                    // leaves its enabled state unchanged.
                    if (connectForums != null && connectForums.size() != 0) {
                        manageConnectView.setEnabled(true);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                // Failures are only logged; the screen keeps whatever list it had.
                LogUtils.print("reqConnectForums:" + error.getMessage());
            }
        });
    }

    /**
     * 设置是否开启认证方式，0无需认证，5需认证
     *
     * @param type 0无需认证，5需认证
     */
    private void updateJoinLimit(final int type) {
        ForumApi.updateJoinLimit(ForumEditInfoActivity.this, forumModel.getFid(), type, new JsonHttpCallback() {
            @Override
            public void onSuccess(Object o) {
                // Each handler here casts the parsed response to the result type that request
                // returns.
                handleUpdateResult((JsonBaseResult) o);
            }

            @Override
            public void onStart() {
                // The loading dialog stays up until the response replaces it with success, failure
                // or network error.
                tipDialog.showLoading("正在提交..");
            }

            public void handleUpdateResult(JsonBaseResult baseResult) {
                if (baseResult.getCode() == 1) {
                    if (type == 0) {
                        // setChecked with the state already shown does not call the listener
                        // again, so syncing the toggle here sends no second request.
                        joinLimitToggle.setChecked(false);
                        handleLineView.setChildVisibility(checkJoinView, View.GONE);
                    } else if (type == 5) {
                        joinLimitToggle.setChecked(true);
                        handleLineView.setChildVisibility(checkJoinView, View.VISIBLE);
                    }
                    // join_limit is stored as a string, matching how bindForumInfo parses it with
                    // NumberUtils.toInt.
                    forumModel.setJoin_limit(String.valueOf(type));
                    tipDialog.showSuccess("成功提交");
                } else {
                    tipDialog.showFailureMessage(baseResult.getMsg(), false);
                    // A rejected change restores the toggle to its previous state.
                    revertJoinLimitToggle(type);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                tipDialog.showNetworkError();
                // On network failure the toggle is restored as well, so it never shows a state the
                // server did not accept.
                revertJoinLimitToggle(type);
            }
        });
    }

    private void revertJoinLimitToggle(int type) {
        // Example: the user turns verification on (type 5), the request fails, and the toggle is
        // set back to off; the flag makes the listener ignore this change, so no request for type
        // 0 follows.
        revertingJoinLimit = true;
        joinLimitToggle.setChecked(type != 5);
        revertingJoinLimit = false;
    }

    @Override
    public void finish() {
        // The broadcast is sent after super.finish so screens that listen get the edited intro,
        // notice, picture and join_limit; nothing is sent when the model never loaded.
        super.finish();
        if (forumModel != null) {
            Intent intent = new Intent("receiver_update_forum_info");
            intent.putExtra("forum_model", forumModel);
            broadcastManager.sendBroadcast(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to PhotoTaker first so camera and album results reach its callback;
        // the linked-forum result is handled after that.
        photoTaker.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1001) {
            if (data != null) {
                List<ForumModel> modelList = data.getParcelableArrayListExtra("tag_forum_list");
                // Only a non-empty returned list replaces connectForums; an empty one keeps the
                // previous list.
                if (modelList != null && modelList.size() != 0) {
                    connectForums = modelList;
                }
            }
        }
    }

    /**
     * 获取所有标签
     */
    public void loadTags() {
        ForumApi.getForumTags(forumModel.getFid(), new JsonHttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleTags((JsonTagResult) o);
            }

            public void handleTags(JsonTagResult jsonTagResult) {
                if (jsonTagResult.getCode() == 1) {
                    // Only a code 1 response replaces the list; failures keep the old tags.
                    tags = jsonTagResult.getData();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    public void loadForumModel() {
        // Checks login before the token is read and sent with the forum request.
        AccountUtils.checkLogin(this);
        String token = AccountUtils.getToken(this);
        ForumApi.getForumInfo(this, forumModelExtra, token, new JsonHttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleForumModel((JsonForumModel) o);
            }

            public void handleForumModel(JsonForumModel jsonForumModel) {
                // Both code 1 and non-null data are required; otherwise nothing is bound and
                // mainView stays hidden.
                if (jsonForumModel.getCode() == 1 && jsonForumModel.getData() != null) {
                    forumModel = jsonForumModel.getData();
                    // bindForumInfo runs only from here, after forumModel is set, which is why its
                    // null branch is not reached from this path.
                    bindForumInfo();
                }
            }
        });
    }
}
