/*
 * Screen for founding a new club. The user sets a name through a separate edit screen and a cover
 * image through PhotoTaker, then the create button validates both and runs two chained requests.
 * The cover is uploaded first, and only a success code lets the returned temporary URL be sent
 * with the name to createDratetiaHui. The create response either opens the creating-status screen,
 * offers to go to an existing or pending club, or shows the server message. imagePath links the
 * crop callback to the create button, and one progress dialog spans both requests.
 */
package cn.branonex.dratetia.ui.chelunhui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import androidx.appcompat.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.app.Analytics;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.CommonBrowserActivity;
import cn.branonex.dratetia.ui.CommonEditActivity;
import com.dratetia.libraries.clcommunity.ui.chelunhui.ForumMainAreaActivity;
import cn.branonex.dratetia.utils.PhotoTaker;
import cn.branonex.dratetia.utils.StringUtils;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.widget.dialog.ActionSheetDialog;
import cn.branonex.dratetia.widget.dialog.ActionSheetItem;

import com.net.http.client.callback.JsonHttpCallback;
import com.dratetia.libraries.clui.dialog.AlertDialogBuilder;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.Header;

public class ChelunhuiCreateActivity extends BaseActivity {
    private View forumNameBtn;
    private View forumImgLayout;
    private TextView fnameView;
    private ImageView forumImage;
    /**
     * Handles camera, gallery and crop, and must receive every onActivityResult call to complete
     * those flows.
     */
    private PhotoTaker photoTaker;
    /**
     * Path of the last cropped cover. It stays null until a crop succeeds, and while null the
     * create button refuses to proceed.
     */
    private String imagePath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_chelunhui;
    }

    @Override
    protected void initData() {
        // Optional preset name; an absent or empty extra leaves the name field blank.
        String fname = getIntent().getStringExtra("extra_name");
        photoTaker = new PhotoTaker(this);
        // Must run before the listener setup below, since every listener dereferences the views
        // looked up here.
        findViews();
        if (!TextUtils.isEmpty(fname)) {
            fnameView.setText(fname);
        } else {
            fnameView.setText("");
        }
        forumNameBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the shared text editor seeded with the current name, with limits of 2 to
                // 10 characters over at most 2 lines. Request code 1001 is matched in
                // onActivityResult.
                Intent nameIntent = new Intent(ChelunhuiCreateActivity.this, CommonEditActivity.class);
                nameIntent.putExtra("extra_title", "车轮会名称");
                nameIntent.putExtra("extra_content", fnameView.getText().toString());
                nameIntent.putExtra("extra_hint", "车轮会名称限定10个字以内");
                nameIntent.putExtra("extra_max_line", 2);
                nameIntent.putExtra("extra_min_size", 2);
                nameIntent.putExtra("extra_max_size", 10);
                startActivityForResult(nameIntent, 1001);
            }
        });

        forumImgLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPhotoDialog(v.getContext());
            }
        });

        photoTaker.setCropListener(new PhotoTaker.CropListener() {

            @Override
            public boolean onCropped(String imgPath, Uri imgUri) {
                android.graphics.BitmapFactory.Options opts =
                        new android.graphics.BitmapFactory.Options();
                opts.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(imgPath, opts);
                forumImage.setImageBitmap(bitmap);
                imagePath = imgPath;
                return true;
            }
        });

        View create = findViewById(R.id.create_btn);
        if (create != null) {
            create.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The name is trimmed, so a name made only of spaces counts as empty.
                    final String name = fnameView.getText().toString().trim();
                    // Checks run in order and stop at the first failure: empty name, then a length
                    // above 10 by StringUtils.getLength, then no cropped image.
                    if (TextUtils.isEmpty(name)) {
                        ToastUtils.show(ChelunhuiCreateActivity.this, "请输入要创建的车轮会名称");
                    } else if (StringUtils.getLength(name) > 10) {
                        ToastUtils.show(ChelunhuiCreateActivity.this, "车轮会名称不能超过10个字");
                    } else if (TextUtils.isEmpty(imagePath)) {
                        ToastUtils.show(ChelunhuiCreateActivity.this, "请选择车轮会封面");
                    } else {
                        try {
                            // Any exception thrown while building the file or starting the upload
                            // lands in the catch below, which dismisses the progress dialog and
                            // reports a bad image path. The upload is made with the arguments
                            // "temp" and 1.
                            File oldFile = new File(imagePath);
                            // Two chained requests: the upload must return code 0 before
                            // createDratetiaHui is called with the URL from data.temp.
                            ForumApi.uploadImage(oldFile, new JsonHttpCallback() {
                                @Override
                                public void onSuccess(Object o) {
                                    // The callback delivers an untyped object, which is cast and
                                    // routed to the JsonObject overload below.
                                    onSuccess((JsonObject) o);
                                }

                                @Override
                                public void onStart() {
                                    // Opens the progress dialog that stays up through both
                                    // requests until the create callback's onFinish closes it.
                                    progressDialog.showLoading("努力提交中");
                                }

                                public void onSuccess(JsonObject jsonObject) {
                                    // Upload success is code 0, and the usable URL is the string
                                    // at data.temp. Any other code shows an upload error and
                                    // closes the dialog right here, because no second request
                                    // follows.
                                    if (jsonObject.get("code").getAsInt() == 0) {
                                        String imgUrl = jsonObject.get("data").getAsJsonObject().get("temp").getAsString();
                                        // Records a create event tagged with the club name before
                                        // the second request starts.
                                        Analytics.onEvent(ChelunhuiCreateActivity.this, "007_search_create_ba", name);
                                        // The activity is passed in here, which ties this request
                                        // to it for cancelRequests in onDestroy.
                                        ForumApi.createDratetiaHui(ChelunhuiCreateActivity.this, name, imgUrl, new JsonHttpCallback() {
                                            @Override
                                            public void onSuccess(Object o) {
                                                onSuccess((JsonObject) o);
                                            }

                                            public void onSuccess(JsonObject jsonObject) {
                                                // Create responses: code 1 means the club was
                                                // created and data holds its id. Code 50 means the
                                                // name is taken and data carries status and fid.
                                                // Every other code shows the server's msg.
                                                if (jsonObject.get("code").getAsInt() == 1) {
                                                    // Tells receivers of the refresh action to reload
                                                    // before this screen closes.
                                                    localBroadcastManager.sendBroadcast(new Intent("action_creating_chelunhui_refresh"));
                                                    Intent intent = new Intent(ChelunhuiCreateActivity.this, CreatingDratetiaHuiActivity.class);
                                                    // The id is read from data as a string and prefixed
                                                    // with an empty string, so the extra is stored as a
                                                    // String.
                                                    intent.putExtra("extra_fid", "" + jsonObject.get("data").getAsString());
                                                    intent.putExtra("extra_fname", name);
                                                    startActivity(intent);
                                                    finish();
                                                } else if (jsonObject.get("code").getAsInt() == 50) {
                                                    // For code 50, status "1" is treated as an existing
                                                    // club and any other value as one still being
                                                    // created. The same check picks both the message and
                                                    // the target screen.
                                                    JsonObject dataObject = jsonObject.get("data").getAsJsonObject();
                                                    String status = dataObject.get("status").getAsString();
                                                    final String fid = dataObject.get("fid").getAsString();

                                                    String warning;
                                                    if ("1".equals(status)) {
                                                        warning = "此车轮会已存在，是否前往加入？";
                                                    } else {
                                                        warning = "此车轮会正在创建中，是否前往支持？";
                                                    }
                                                    AlertDialog dialog1 = AlertDialogBuilder.from(ChelunhuiCreateActivity.this)
                                                            .setTitle("《" + name + "》车轮会")
                                                            .setMessage(warning)
                                                            .setNegativeButton("取消", null)
                                                            .setPositiveButton("前往", new DialogInterface.OnClickListener() {

                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    if ("1".equals(status)) {
                                                                        // Existing club: opens its main area by fid and
                                                                        // closes this screen.
                                                                        Intent intent = new Intent(ChelunhuiCreateActivity.this, ForumMainAreaActivity.class);
                                                                        intent.putExtra("tag_forum_model_main", fid);
                                                                        startActivity(intent);
                                                                        finish();
                                                                    } else {
                                                                        // Pending club: opens its creating-status page by
                                                                        // fid, without a name extra, and closes this screen.
                                                                        Intent intent = new Intent(ChelunhuiCreateActivity.this, CreatingDratetiaHuiActivity.class);
                                                                        intent.putExtra("extra_fid", fid);
                                                                        startActivity(intent);
                                                                        finish();
                                                                    }
                                                                }
                                                            })
                                                            .show();
                                                    // The buttons are coloured after show(), because
                                                    // AlertDialog creates its buttons only when shown
                                                    // and getButton returns null before that.
                                                    dialog1.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.light_blue));
                                                    dialog1.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.light_blue));
                                                } else if (jsonObject.get("code").getAsInt() == 2908) {
                                                    ToastUtils.show(ChelunhuiCreateActivity.this, jsonObject.get("msg").getAsString());
                                                } else {
                                                    ToastUtils.show(ChelunhuiCreateActivity.this, jsonObject.get("msg").getAsString());
                                                }
                                            }

                                            @Override
                                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                                // A network failure on the create request switches
                                                // the progress dialog to its failure state.
                                                progressDialog.showFailure();
                                            }

                                            @Override
                                            public void onFinish() {
                                                // Closes the progress dialog once the create request
                                                // finishes.
                                                progressDialog.dismiss();
                                            }
                                        });
                                    } else {
                                        ToastUtils.show(ChelunhuiCreateActivity.this, "图片上传出错");
                                        progressDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                    // An upload failure shows the failure state, and no create
                                    // request is made.
                                    progressDialog.showFailure();
                                }
                            }, "temp", 1);
                        } catch (Exception e) {
                            progressDialog.dismiss();
                            ToastUtils.show(ChelunhuiCreateActivity.this, "非法的图片地址");
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded first and for every result, so PhotoTaker can complete its own camera, gallery
        // and crop requests before the name editor's result is checked.
        photoTaker.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            String regex;
            switch (requestCode) {
                case 1001:
                    // On RESULT_OK for request 1001, the edited name is read from the "extrs_ret"
                    // extra and replaces the field text.
                    regex = data.getStringExtra("extrs_ret");
                    fnameView.setText(regex);
                    break;
            }
        }
    }

    /**
     * Offers two choices whose list positions drive onClickPb: position 0 starts the camera and
     * position 1 the gallery. Both paths end in the crop listener set in initData. The sheet is
     * dismissed after either choice.
     */
    public void showPhotoDialog(Context ctx) {
        ArrayList<ActionSheetItem> actionSheetItems = new ArrayList<>();
        ActionSheetItem take = new ActionSheetItem();
        take.setTitle("立即拍照");
        ActionSheetItem load = new ActionSheetItem();
        load.setTitle("相册导入");

        actionSheetItems.add(take);
        actionSheetItems.add(load);

        final ActionSheetDialog dialog = new ActionSheetDialog(ctx, actionSheetItems);
        dialog.setActionDialogListener(new ActionSheetDialog.ActionDialogListener() {

            @Override
            public void onClickPb(int which) {
                switch (which) {
                    case 0:
                        photoTaker.takePhoto();
                        break;
                    case 1:
                        photoTaker.pickImage();
                        break;
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Besides the view lookups, sets up the base title, then applies the name hint and the toolbar
     * title.
     */
    private void findViews() {
        forumNameBtn = findViewById(R.id.forum_name_btn);
        forumImgLayout = findViewById(R.id.forum_img_layout);
        fnameView = (TextView) findViewById(R.id.fname_tv);
        forumImage = (ImageView) findViewById(R.id.forum_img);
        initBaseTitle();
        fnameView.setHint("请输入车轮会名称");
        getToolbar().setTitle("创建车轮会");

        // Builds a spannable copy of the prompt and marks it with BrowserLinkSpan from index 11 to
        // the end. SPAN_EXCLUSIVE_INCLUSIVE lets text appended at the end join the span.
        CharSequence cs = "如果你已有线下车友会，请点击这里认证";
        Spanned span = new SpannedString(cs);
        SpannableStringBuilder b = new SpannableStringBuilder(span);
        b.setSpan(
                new BrowserLinkSpan(),
                11,
                span.length(),
                SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /**
     * Click target for the verification prompt. It opens the in-app browser on a fixed page and
     * draws in the paint's link colour without an underline.
     */
    private class BrowserLinkSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(ChelunhuiCreateActivity.this, CommonBrowserActivity.class);
            intent.putExtra("news_url", "http://static.example/pages/club_verify.html");
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        // Cancels requests tied to this activity before the base teardown runs, so their pending
        // callbacks are stopped first.
        ForumApi.cancelRequests(this);
        super.onDestroy();
    }
}
