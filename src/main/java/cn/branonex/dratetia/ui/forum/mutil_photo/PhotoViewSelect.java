/*
 * Lets the user pick photos from a grid of paths passed in the intent, keeping the picks in the
 * shared PhotoSelection list and mirroring them as a thumbnail bar and a count. Grid taps toggle a
 * path, and tapping a thumbnail opens PhotoReViewActivity on the whole selection with request code
 * 101. A 101 result from that screen rebuilds the selection from the list it returns, while 102
 * forwards its list as this activity's result. The confirm button returns a copy of the current
 * selection under tag_imgs_normal_list with RESULT_OK.
 */
package cn.branonex.dratetia.ui.forum.mutil_photo;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.util.ForumImageHelper;
import cn.branonex.dratetia.utils.ToastUtils;

import com.dratetia.libraries.clui.image.roundimg.CustomGifImageView;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.clutils.utils.Logger;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoViewSelect extends BaseActivity {

    private android.widget.GridView photoGrid;
    private android.widget.LinearLayout thumbnailContainer;
    private android.widget.TextView countView;
    private android.widget.HorizontalScrollView thumbnailScroll;
    private View confirmButton;
    /**
     * Holds DensityUtils.dp2px(1) and is multiplied to size thumbnails, 60 units square with a 10
     * unit right margin.
     */
    private int thumbSize;
    private PhotoGridAdapter adapter;
    private List<String> paths;
    /**
     * When true, grid taps on a selected photo do nothing, so picks can only be added; the flag is
     * also passed on to the preview.
     */
    private boolean deleteMode;

    /**
     * Drops the path from the shared selection and removes the first thumbnail whose tag equals
     * it, relying on addThumbnail tagging each view with its path. A null path is ignored.
     */
    private void removeThumbnail(String path) {
        if (path == null) {
            return;
        }

        PhotoSelection.selectedPaths.remove(path);
        android.view.View child;
        for (int i = 0, size = thumbnailContainer.getChildCount(); i < size; ++i) {
            child = thumbnailContainer.getChildAt(i);
            if (path.equals(child.getTag())) {
                thumbnailContainer.removeView(child);
                return;
            }
        }


    }

    private void setupViews() {
        setBackNavigation();
        getToolbar2().setTitle("相簿");
        thumbSize = DensityUtils.dp2px(1);

        paths = getIntent().getStringArrayListExtra("tag_list_url");
        getIntent().getIntExtra("mutil_photo_handle_type", 0);
        deleteMode = getIntent().getBooleanExtra("mutil_photo_delete", false);

        adapter = new PhotoGridAdapter(this);
        adapter.addPhotos(paths);
        photoGrid.setAdapter(adapter);
        // The tapped cell's flag view is updated directly instead of refreshing the adapter.
        // Deselecting hides the count at zero. Selecting first checks the limit, so with a limit
        // of 9 and nine photos already picked, a tenth tap only shows a toast.
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageView flagView = (ImageView) view.findViewById(R.id.iv_flag);
                String key = paths.get(position);
                if (adapter.getSelectedPhotos().contains(key)) {
                    if (!deleteMode) {
                        adapter.getSelectedPhotos().remove(key);
                        removeThumbnail(key);
                        if (adapter.getSelectedPhotos().size() == 0) {
                            countView.setVisibility(View.GONE);
                        }
                        countView.setText("" + adapter.getSelectedPhotos().size());
                        flagView.setSelected(false);
                    }
                } else {
                    if (adapter.getSelectedPhotos().size() >= MutilPhotoSelectActivity.limit) {
                        ToastUtils.showShortToast(getBaseContext(), "最多选择" + MutilPhotoSelectActivity.limit + "张图片");
                        return;
                    }
                    // A GIF pick must exist on disk and be at most 5 * 1024 * 1024 = 5242880
                    // bytes; a larger file shows a toast and is not selected. Other exceptions
                    // from this check are only logged, and the pick goes ahead.
                    if (ForumImageHelper.isGifUrl(key)) {
                        try {
                            File gif1 = new File(key);
                            if (!gif1.exists()) {
                                Logger.log("选择gif文件不存在");
                                return;
                            }
                            long length = gif1.length();
                            if (length > 5 * 1024 * 1024) {
                                ToastUtils.showShortToast(PhotoViewSelect.this, "上传gif文件大小不能超过5M");
                                return;
                            }
                        } catch (Exception e) {
                            Logger.log(e.toString() + "选择gif文件报错");
                        }
                    }
                    adapter.getSelectedPhotos().add(key);
                    addThumbnail(key);
                    flagView.setSelected(true);
                    countView.setText("" + adapter.getSelectedPhotos().size());
                    if (countView.getVisibility() == View.GONE) {
                        countView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });


        // Restores the bar from a selection left by an earlier visit; when there is none, the
        // count is hidden and the rest is skipped.
        List<String> ps = PhotoSelection.selectedPaths;
        if (ps == null || ps.size() == 0) {
            countView.setVisibility(View.GONE);
            return;
        }

        for (String path : PhotoSelection.selectedPaths) {
            addThumbnail(path);
        }

        // The count shown is the number of thumbnails, one per path in the selection.
        if (thumbnailContainer.getChildCount() != 0) {
            countView.setVisibility(View.VISIBLE);
            countView.setText("" + thumbnailContainer.getChildCount());
        } else {
            countView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The preview returns 101 when it is closed without confirming. The list it sends is the
        // selection after its edits, so photos removed there are dropped here.
        if (requestCode == 101) {// 预览回调
            if (resultCode == 101) {// 取消编辑,移除已删除的图片
                ArrayList<String> resultList = data.getStringArrayListExtra("tag_need_photo_model_list");
                // adapter.getSelectedPhotos() and PhotoSelection.selectedPaths are the same list,
                // so the selection and the thumbnail bar are rebuilt from scratch in the returned
                // order, skipping empty entries; notifyDataSetChanged then refreshes the grid
                // flags.
                adapter.getSelectedPhotos().clear();
                PhotoSelection.selectedPaths.clear();
                thumbnailContainer.removeAllViews();
                if (resultList != null && resultList.size() != 0) {
                    for (int i = 0; i < resultList.size(); i++) {
                        if (!TextUtils.isEmpty(resultList.get(i))) {
                            addThumbnail(resultList.get(i));
                            adapter.getSelectedPhotos().add(resultList.get(i));
                        }
                    }

                    adapter.notifyDataSetChanged();
                    countView.setVisibility(View.VISIBLE);
                    countView.setText("" + adapter.getSelectedPhotos().size());
                } else {
                    countView.setVisibility(View.GONE);
                    adapter.getSelectedPhotos().clear();
                    adapter.notifyDataSetChanged();
                }
            } else if (resultCode == 102) {//编辑完成，回调编辑后图片列表
                ArrayList<String> resultList = data.getStringArrayListExtra("tag_need_photo_model_list");
                Intent intent = new Intent();
                intent.putStringArrayListExtra("tag_imgs_normal_list", resultList);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (confirmButton == v) {
            Intent intent = new Intent();
            // A copy is returned so later changes to the shared list do not alter the result.
            intent.putStringArrayListExtra("tag_imgs_normal_list", new ArrayList<>(PhotoSelection.selectedPaths));
            setResult(RESULT_OK, intent);
            finish();

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_view_select;
    }

    @Override
    protected void initViews() {
        // The views must be found before setupViews, which fills them.
        photoGrid = ((GridView) findViewById(R.id.gv_photo));
        thumbnailContainer = ((LinearLayout) findViewById(R.id.selection_thumbnail_container));
        confirmButton = findViewById(R.id.bt_ok);
        countView = ((TextView) findViewById(R.id.tv_count));
        thumbnailScroll = ((HorizontalScrollView) findViewById(R.id.selection_thumbnail_scroll));
        setupViews();
        confirmButton.setOnClickListener(this);
    }

    /**
     * The tag is used by removeThumbnail to find this view. On tap, the whole current selection is
     * opened in the preview, starting at this thumbnail's place in the bar, with request code 101.
     */
    private ImageView addThumbnail(final String path) {
        CustomGifImageView thumbnailImage = (CustomGifImageView) getLayoutInflater().inflate(R.layout.item_photo_thumbnail, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbSize * 60,
                thumbSize * 60);
        params.rightMargin = thumbSize * 10;
        thumbnailImage.setLayoutParams(params);
        thumbnailImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbnailImage.setTag(path);
        thumbnailImage.setBackgroundResource(R.drawable.bt_no_corner);
        thumbnailContainer.addView(thumbnailImage);
        thumbnailContainer.invalidate();
        thumbnailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), PhotoReViewActivity.class);
                // The start index is the thumbnail's position in the bar, read at tap time, so it
                // stays correct after earlier thumbnails are removed. It matches the selection
                // order because the bar is built and trimmed in step with that list.
                intent.putExtra("tag_need_photo_current_index", thumbnailContainer.indexOfChild(view));
                intent.putExtra("tag_need_photo_model_list", new ArrayList<>(PhotoSelection.selectedPaths));
                intent.putExtra("tag_need_photo_current_delete", deleteMode);
                startActivityForResult(intent, 101);
            }
        });

        String realPath = path;
        if (!path.startsWith("http:") && !path.startsWith("https:")) {
            realPath = "file://" + path;
        }
        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        builder.url(realPath);
        builder.into(thumbnailImage);
        builder.dontAnimate();
        ImageLoader.displayImage(this, builder.build());
        return thumbnailImage;
    }

}
