/*
 * Collects a description and up to three photos for an identity application and submits them.
 * start opens the screen for a result with an identity id and hint text. initViews wires up a
 * toolbar submit item, the description row, the add-photo tile and a PhotoTaker whose picks feed
 * photoPaths and the thumbnail row. Photo lists returned by the multi-select or preview screens
 * replace photoPaths through showPhotos. On submit, uploadPhotos walks photoPaths one index at a
 * time, re-entering itself from each upload callback, and after the last photo calls
 * submitIdentity with the collected references.
 */
package cn.branonex.dratetia.ui.identity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.IdentityApi;
import cn.branonex.dratetia.api.PhotoUploadApi;
import cn.branonex.dratetia.result.ResultKt;
import cn.branonex.dratetia.model.ImageUploadResultModel;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.util.TextFormatUtils;
import cn.branonex.dratetia.ui.forum.mutil_photo.MutilPhotoSelectActivity;
import cn.branonex.dratetia.ui.forum.mutil_photo.PhotoReViewActivity;
import cn.branonex.dratetia.ui.setting.UpdateUserInfoActivity;
import cn.branonex.dratetia.utils.ImageUtils;
import cn.branonex.dratetia.utils.PhotoTaker;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.widget.dialog.DialogItem;
import cn.branonex.dratetia.widget.dialog.OptionGridDialog;
import cn.branonex.dratetia.extra.helper.ToolbarHelper;

import com.dratetia.libraries.clui.tips.view.listener.OnTipsFinishListener;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clutils.utils.DensityUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 个人认证
 */

public class IdentitySubmitActivity extends BaseActivity{

    /**
     * Id of the identity being applied for, read from the launching intent and returned in the
     * result intent on success.
     */
    private String identityId;
    /**
     * Hint text shown at the top of the form; set to an empty string when the extra is missing or
     * empty.
     */
    private String identityDesc;
    /**
     * Side length in pixels of each square photo tile, computed in getLayoutId so it is ready
     * before initViews sizes any views.
     */
    private int itemHeight;
    private int itemWidth;
    private TextView hintText;
    private View descRow;
    private TextView descText;
    private LinearLayout photoContainer;
    private RelativeLayout addPhotoButton;
    private PhotoTaker photoTaker;
    private OptionGridDialog photoDialog;
    /**
     * Local file paths or http(s) URLs of the chosen photos. The camera path adds only while fewer
     * than three are held, and showPhotos replaces the list as a whole.
     */
    private ArrayList<String> photoPaths;
    /**
     * References gathered during one submit run: URLs kept as they are, plus the temp value
     * returned for each uploaded file. It is reset to null before each run.
     */
    private List<String> uploadedImages;
    /**
     * Position in photoPaths of the next photo to process; it advances only after that photo has
     * been handled successfully.
     */
    private int uploadIndex = 0;

    /**
     * Starts the screen for a result from either an Activity or a Fragment, so the result goes
     * back to whichever caller launched it; any other object throws IllegalArgumentException.
     */
    public static void start(Object context,String id, String desc, int requestCode) {
        Intent intent;
        if (context instanceof Activity) {
            intent = new Intent((Activity) context, IdentitySubmitActivity.class);
            intent.putExtra("tag_identity_id", id);
            intent.putExtra("tag_identity_desc", desc);
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else if (context instanceof Fragment) {
            intent = new Intent(((Fragment) context).getActivity(), IdentitySubmitActivity.class);
            intent.putExtra("tag_identity_id", id);
            intent.putExtra("tag_identity_desc", desc);
            ((Fragment) context).startActivityForResult(intent, requestCode);
        }else {
            throw new IllegalArgumentException("context 参数错误,必须为Activity或者为fragment");
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void finish() {
        super.finish();
    }


    /**
     * photoTaker sees every result first so camera results reach its path listener. Request 1001
     * comes from the multi-select screen and 1002 from the preview screen, and both replace the
     * photo list. Request 1003 returns the edited description.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        photoTaker.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {//路径数据
            if (resultCode == RESULT_OK) {
                ArrayList<String> imgs = data.getStringArrayListExtra("tag_imgs_normal_list");
                showPhotos(imgs);
            }
        } else if (requestCode == 1002) { //点击图片删除/发布
            // For the preview request only result code 102 is handled; RESULT_OK is ignored here.
            if (resultCode == 102) {
                ArrayList<String> imgs = data.getStringArrayListExtra("tag_need_photo_model_list");
                showPhotos(imgs);
            }
        } else if (requestCode == 1003) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String desc = data.getStringExtra("identity_desc");
                    descText.setText(TextFormatUtils.formatText(desc));
                }
            }
        }
    }


    @Override
    protected int getLayoutId() {
        // Example: if the screen is 1080 px wide and dp2px(30f) returns 90, each tile is (1080 −
        // 90) / 3 = 330 px, so three fit across the row.
        itemWidth = itemHeight = (getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(30f)) / 3;
        return R.layout.bld_identity_property_activity_layout;
    }

    @Override
    protected void initViews() {
        identityId = getIntent().getStringExtra("tag_identity_id");
        identityDesc = getIntent().getStringExtra("tag_identity_desc");
        if(TextUtils.isEmpty(identityDesc)){
            identityDesc = "";
        }
        if (identityId == null) {
            finish();
        }
        setBackNavigation();
        getToolbar2().setTitle("");
        // The text item with id 1 acts as submit. It requires a non-empty description of at most
        // 3000 characters and at least one photo, then resets the upload state and starts the
        // chain. Returning false leaves the click unconsumed for the activity's normal menu
        // handling.
        ToolbarHelper.addTextMenuItem(toolbar.getMenu(), this, 0, 1, 1, "").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem v) {
                if (v.getItemId() == 1) {
                    String text = descText.getText().toString();
                    if(TextUtils.isEmpty(text)){
                        ToastUtils.showShortToast(IdentitySubmitActivity.this,"");
                        return false;
                    }
                    if(text.length()>3000){
                        ToastUtils.showShortToast(IdentitySubmitActivity.this,"描述信息不能超过3000字");
                        return false;
                    }
                    if(photoPaths == null || photoPaths.size() == 0){
                        ToastUtils.showShortToast(IdentitySubmitActivity.this,"");
                        return false;
                    }
                    // Resetting both fields makes a retry after a failed upload start again from
                    // the first photo instead of appending to the partial results.
                    uploadIndex = 0;
                    uploadedImages = null;
                    uploadPhotos();
                }
                return false;

            }
        });

        hintText = (TextView) findViewById(R.id.hint);
        descRow = findViewById(R.id.layout_desc);
        descText = (TextView) findViewById(R.id.desc);
        photoContainer = (LinearLayout) findViewById(R.id.photo_layout_container);

        addPhotoButton = (RelativeLayout) findViewById(R.id.add_photo);
        // The add tile gets the same size as the photo tiles so the row stays aligned.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) addPhotoButton.getLayoutParams();
        params.width = itemWidth;
        params.height = itemHeight;
        addPhotoButton.setLayoutParams(params);
        hintText.setText(identityDesc);
        // The description is edited in UpdateUserInfoActivity. The current text is passed in, and
        // the new value comes back under request 1003.
        descRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), UpdateUserInfoActivity.class);
                intent.putExtra("type", 8);
                intent.putExtra("identity_desc", descText.getText());
                startActivityForResult(intent, 1003);
            }
        });
        addPhotoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is built on the first tap and reused on later taps.
                if (photoDialog == null) {
                    photoDialog = createPhotoDialog(v.getContext());
                }
                photoDialog.show();

            }
        });

        createPhotoDialog(this);
        photoTaker = new PhotoTaker(this);
        // Each camera pick is appended while fewer than three paths are held. Adding the third
        // removes the add tile so no more can be picked, and the new thumbnail's index is its
        // position in the list.
        photoTaker.setPathListener(new PhotoTaker.PathListener() {
            @Override
            public void onPicked(String path, Uri uri) {
                if (IdentitySubmitActivity.this.photoPaths == null) {
                    IdentitySubmitActivity.this.photoPaths = new ArrayList<>();
                }

                if (IdentitySubmitActivity.this.photoPaths.size() < 3 && path != null) {
                    IdentitySubmitActivity.this.photoPaths.add(path);
                    if (IdentitySubmitActivity.this.photoPaths.size() == 3 && (IdentitySubmitActivity.this.addPhotoButton.getParent() != null)) {
                        IdentitySubmitActivity.this.photoContainer.removeView(IdentitySubmitActivity.this.addPhotoButton);
                    }
                    addPhotoView(IdentitySubmitActivity.this.photoPaths.size() - 1, path);
                }
            }

        });


        // When the tips view reports that it has finished, the screen closes and delivers any
        // result set in submitIdentity.
        tips.setOnFinishListener(new OnTipsFinishListener() {
            @Override
            public void onFinish() {
                IdentitySubmitActivity.this.finish();
            }
        });

    }

    /**
     * Builds one square tile: a thumbnail offset 10 dp from the top and a 25 dp delete badge in
     * the top-right corner. Tapping the thumbnail opens the preview at index with the whole list.
     * Delete removes the tile and its path, then re-attaches the add tile if it had been removed.
     */
    private void addPhotoView(final int index, final String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        final RelativeLayout layout = new RelativeLayout(this);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
        params.rightMargin = DensityUtils.dp2px(5f);
        layout.setLayoutParams(params);

        ImageView icon = new ImageView(this);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(itemWidth - DensityUtils.dp2px(10f), itemHeight - DensityUtils.dp2px(10f));
        iconParams.topMargin = DensityUtils.dp2px(10f);
        icon.setLayoutParams(iconParams);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        icon.setImageResource(R.drawable.bg_pub_img_loading_brand);

        icon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), PhotoReViewActivity.class);
                intent.putExtra("tag_need_photo_current_index", index);
                intent.putExtra("tag_need_photo_model_list", IdentitySubmitActivity.this.photoPaths);
                startActivityForResult(intent, 1002);
            }
        });

        ImageView delete = new ImageView(this);
        RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(25f), DensityUtils.dp2px(25f));
        deleteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        delete.setLayoutParams(deleteParams);
        delete.setScaleType(ImageView.ScaleType.CENTER_CROP);
        delete.setImageResource(R.drawable.dratetia_ic_tortoise_del);
        delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                IdentitySubmitActivity.this.photoContainer.removeView(layout);
                if (IdentitySubmitActivity.this.photoPaths != null) {
                    IdentitySubmitActivity.this.photoPaths.remove(path);
                }
                if (IdentitySubmitActivity.this.addPhotoButton.getParent() == null) {
                    IdentitySubmitActivity.this.photoContainer.addView(IdentitySubmitActivity.this.addPhotoButton);
                }
            }

        });
        layout.addView(icon);
        layout.addView(delete);
        // Inserting before the last child keeps the add tile at the end of the row while it is
        // attached. On an empty container the index is −1, which addView treats as an append.
        photoContainer.addView(layout, photoContainer.getChildCount() - 1);
        loadThumbnail(icon, path);
    }

    /**
     * A null or empty list leaves the current photos unchanged. Otherwise the row is rebuilt from
     * scratch, and removeAllViews also detaches the add tile.
     */
    private void showPhotos(ArrayList<String> imgs) {
        if ((imgs != null) && (imgs.size() != 0)) {

            this.photoContainer.removeAllViews();

            photoPaths = imgs;

            for (int i = 0; i < imgs.size(); ++i) {
                addPhotoView(i, imgs.get(i));
            }
            // The add tile is detached at this point, so the count covers only photo tiles. The
            // add tile is re-attached only when fewer than three photos are shown.
            if (this.photoContainer.getChildCount() >= 3) {
                if (this.addPhotoButton.getParent() != null) {
                    this.photoContainer.removeView(this.addPhotoButton);
                }
            } else if (this.addPhotoButton.getParent() == null) {
                this.photoContainer.addView(this.addPhotoButton);
            }
        }
    }

    /**
     * Builds a two-option dialog. Position 0 takes a photo through PhotoTaker. Position 1 opens
     * the multi-select screen with the current paths, a limit of 3 and request code 1001, whose
     * result arrives in onActivityResult. The dialog dismisses itself after either choice.
     */
    public OptionGridDialog createPhotoDialog(Context context) {

        final OptionGridDialog dialog;
        ArrayList<DialogItem> list = new ArrayList<DialogItem>();

        DialogItem dialogItem = new DialogItem();
        dialogItem.setText("");

        DialogItem dialogItem2 = new DialogItem();
        dialogItem2.setText("");

        list.add(dialogItem);
        list.add(dialogItem2);

        dialog = new OptionGridDialog(context, list);
        dialog.setOnItemClickListener(new OptionGridDialog.OnItemClickListener() {
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        photoTaker.takePhoto();
                        break;
                    case 1:
                        MutilPhotoSelectActivity.start(IdentitySubmitActivity.this, IdentitySubmitActivity.this.photoPaths, 3, 1001);
                        break;
                }
                dialog.dismiss();
            }

        });
        return dialog;
    }

    /**
     * Decodes a downsampled bitmap for a tile. A bounds-only pass reads the image size,
     * computeSampleSize picks inSampleSize for a pixel budget equal to the inner tile side
     * squared, and the full decode result is then rotated by the EXIF angle. Example: with 330 px
     * tiles and dp2px(10f) returning 30, the budget is 300 × 300 = 90,000 pixels.
     */
    private void loadThumbnail(ImageView thumbnailView, String filePath) {
        Bitmap bitmap = null;
        int rotation = ImageUtils.getExifRotation(filePath);
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPurgeable = true;
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts);
        int sampleSize = ImageUtils.computeSampleSize(opts, -1, (itemHeight -DensityUtils.dp2px(10f)) * (itemHeight - DensityUtils.dp2px(10f)));
        try {
            // inNativeAlloc is set by reflection only where that field exists. Otherwise the
            // exception is ignored and decoding continues without it.
            Field nativeAlloc = BitmapFactory.Options.class.getField("inNativeAlloc");
            nativeAlloc.setBoolean(opts, true);
        } catch (Exception e) {
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sampleSize;
        bitmap = BitmapFactory.decodeFile(filePath, opts);
        if (bitmap != null) {
            bitmap = ImageUtils.rotateBitmap(rotation, bitmap, false);
            thumbnailView.setImageBitmap(bitmap);
        }
    }

    /**
     * Sends the identity id, the current description and the uploaded references combined by
     * TextFormatUtils.join. The success branch stores RESULT_OK with the identity id and shows a
     * success tip, and the error branch shows the returned message.
     */
    private void submitIdentity() {
        String desc = descText.getText().toString();
        String pics = TextFormatUtils.join(uploadedImages);
        DataFactory.create(IdentityApi.class)
                .applyAuth(identityId, desc, pics)
                .enqueue(new Callback<JsonBaseResult>() {
                    @Override
                    public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {
                        ResultKt.handleResult(response, result -> {
                            Intent intent = new Intent();
                            intent.putExtra("tag_identity_id", identityId);
                            setResult(Activity.RESULT_OK, intent);
                            tips.showSuccess("提交认证成功",true);
                            return null;
                        }, errorMsg -> {
                            tips.showError(errorMsg,false);
                            return null;
                        });
                    }

                    @Override
                    public void onFailure(Call<JsonBaseResult> call, Throwable throwable) {
                        tips.showNetError();
                    }
                });
    }

    /**
     * Each call handles one photo and re-enters itself only after that photo completes, so uploads
     * run strictly in list order. Example with [URL, local file]: index 0 is kept as is and the
     * index becomes 1; the file at index 1 is uploaded; on code 0 its temp value is added and the
     * index becomes 2. The next call then sees index ≥ size and submits. A missing file, an error
     * code or a network failure stops the chain.
     */
    private void uploadPhotos() {
        tips.showLoading("");
        if(photoPaths == null || photoPaths.size() == 0){
            submitIdentity();
            return;
        }

        if(uploadIndex >= photoPaths.size()){
            submitIdentity();
            return;
        }

        // Once the screen is finishing, no further upload or submit is started.
        if(isFinishing()){
            return;
        }

        String photoPath = photoPaths.get(uploadIndex);
        // Entries that are already remote URLs are added to the results without being uploaded
        // again.
        if (photoPath.startsWith("http://") || photoPath.startsWith("https://")) {
            if(uploadedImages == null){
                uploadedImages = new ArrayList<>();
            }
            uploadIndex++;
            uploadedImages.add(photoPath);
            uploadPhotos();
        }else{
            File file = new File(photoPath);
            if (!file.exists()) {
                ToastUtils.showShortToast(this, "图片文件未找到，请重新设置");
                return;
            }
            // Upload type is 2 when the list has a single photo and 3 when it has more, as the
            // inline comments mark single and multiple uploads.
            int type = 0;
            if (photoPaths == null || photoPaths.size() == 1) {// 单图上传
                type = 2;
            } else { //多图上传
                if (photoPaths.size() > 1) {
                    type = 3;
                }
            }
            DataFactory.create(PhotoUploadApi.class)
                    .uploadImageById(type, RequestBody.create(MediaType.parse("multipart/form-data"), file))
                    .enqueue(new Callback<JsonGlobalResult<ImageUploadResultModel>>() {
                        @Override
                        public void onResponse(@NonNull Call<JsonGlobalResult<ImageUploadResultModel>> call, @NonNull Response<JsonGlobalResult<ImageUploadResultModel>> response) {
                            // A missing response body is reported the same way as a network
                            // failure. Result code 0 is the only value treated as success.
                            JsonGlobalResult<ImageUploadResultModel> result = response.body();
                            if(result == null){
                                tips.showNetError();
                                return;
                            }
                            if(result.getCode() == 0){
                                ImageUploadResultModel model = result.getData();
                                if(model != null){
                                    if(uploadedImages == null){
                                        uploadedImages = new ArrayList<>();
                                    }
                                    String path = model.getTemp();
                                    uploadedImages.add(path);
                                    uploadIndex++;
                                    uploadPhotos();
                                }
                            }else{
                                tips.showError(result.getMsg(),false);
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonGlobalResult<ImageUploadResultModel>> call, Throwable throwable) {
                            tips.showNetError();
                        }
                    });
        }

    }

}
