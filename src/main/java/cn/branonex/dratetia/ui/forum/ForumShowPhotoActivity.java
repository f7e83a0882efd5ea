/*
 * Shows a swipeable full-screen gallery of the ImageModel list passed in the launching Intent, one
 * page per image, with a position indicator, a like control, a description and share buttons.
 * initViews reads the Intent, resets each image's like data, asks the server for real values, then
 * builds the ViewPager. Page changes update currentIndex, which updateCurrentPage, the like
 * handler and the share handler all read. Non-GIF pages load a thumbnail and then the full image;
 * GIF pages use an already downloaded file or start a download, and the DownloadManager listener
 * finds the page's views by string tags. When the first image matches the signed-in user's avatar,
 * an action button lets the user replace it, and the first page is redrawn with the new URL.
 */
package cn.branonex.dratetia.ui.forum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ApiHelper;
import cn.branonex.dratetia.api.CommunityApi;
import cn.branonex.dratetia.api.UserApi;
import cn.branonex.dratetia.common.share.ShareHelper;
import cn.branonex.dratetia.common.share.ShareReporter;
import cn.branonex.dratetia.common.share.provider.InviteShareProvider;
import cn.branonex.dratetia.model.forum.JsonImageListModel;
import cn.branonex.dratetia.model.task.JsonTaskComplete;
import cn.branonex.dratetia.ui.ShareActivity;
import cn.branonex.dratetia.ui.forum.util.TextFormatUtils;
import cn.branonex.dratetia.ui.login.LoginGuard;
import cn.branonex.dratetia.ui.profile.DefaultAvatarActivity;
import cn.branonex.dratetia.utils.PhotoTaker;
import cn.branonex.dratetia.utils.ViewUtils;
import cn.branonex.dratetia.utils.prefs.UserPrefs;
import cn.branonex.dratetia.widget.CircularProgressBar.CircularProgressDrawable;
import cn.branonex.dratetia.widget.dialog.DialogItem;
import cn.branonex.dratetia.widget.dialog.OptionGridDialog;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.dratetia.clshare.share.ShareChannel;
import com.dratetia.clshare.share.ShareManager;
import com.dratetia.clshare.share.ShareType;
import com.dratetia.libraries.login.network.glide.CookieUrlLoader;
import com.dratetia.libraries.clui.text.RichTextView;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clchelunhelper.model.forum.ImageModel;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.clutils.utils.Logger;
import com.dratetia.support.download.entity.DownloadInfo;
import com.dratetia.support.downloader.DownloadManager;
import com.dratetia.support.downloader.listener.DownloadListener;
import com.dratetia.support.download.listener.SimpleDownloadListener;
import com.dratetia.support.image.CacheStrategy;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.github.chrisbanes.photoview.PhotoView;

import account.core.data.user.session.UserSession;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 图片浏览界面
 */
public class ForumShowPhotoActivity extends ShareActivity implements View.OnClickListener {

    /**
     * Created in setupViewPager. It is set on viewPager again after an avatar change so the first
     * page is rebuilt with the new URL.
     */
    private ImagePagerAdapter pagerAdapter;

    //标题栏
    private TextView topIndicator;
    private TextView bottomIndicator;
    private ImageView shareIcon;
    private ImageView shareIconAlt;
    /**
     * Made INVISIBLE when the like query starts and shown only after a successful response; it is
     * set GONE when handleType is 1 or 2.
     */
    private View admireContainer;
    private ImageView admireIcon;
    private TextView admireCountView;
    /**
     * readIntent shows at most one of these from the tag_enter_from_type extra: 0 shows the left
     * view, 1 the right view, and any other value neither.
     */
    private View leftEntryView;
    private View rightEntryView;
    /**
     * Visible only when the shown avatar is the user's own; a tap opens the replacement options
     * dialog.
     */
    private Button actionButton;

    //数据
    private ArrayList<ImageModel> imageModels;
    /**
     * Index of the visible page. An index from the Intent past the end of the list is reset to 0,
     * and each page selection updates it.
     */
    private int currentIndex;
    private int handleType;          //1、2：查看头像（1 时隐藏分享） 其他：普通图片
    /**
     * Set by updateCurrentPage; the like click handler toggles this entry.
     */
    private ImageModel currentImage;

    //文本描述
    private TextView descriptionView;

    /**
     * Built on the first share tap and released in onDestroy.
     */
    private ShareHelper shareHelper;

    private ViewPager viewPager;

    /**
     * Glide manager tied to this activity's lifecycle, used only for thumbnails.
     */
    private RequestManager glideRequests;

    /**
     * Null unless the shown avatar is the user's own. onActivityResult passes it results only for
     * request codes other than the preset avatar picker's.
     */
    private PhotoTaker photoTaker;

    @Override
    protected int getLayoutId() {
        return R.layout.core_activity_show_photo;
    }

    /**
     * 获取View实例
     */
    private void findViews() {
        // These lookups must run before readIntent, which already changes the visibility of the
        // entry flags and the like container.
        topIndicator = findViewById(R.id.center_indicator_text);
        bottomIndicator = findViewById(R.id.bottom_indicator_text);
        shareIcon = findViewById(R.id.share_img);
        shareIconAlt = findViewById(R.id.cc_share_icon);
        admireContainer = findViewById(R.id.admire_container);
        admireIcon = findViewById(R.id.admire_img);
        admireCountView = findViewById(R.id.admire_txt);
        actionButton = findViewById(R.id.message_action_btn);
        descriptionView = findViewById(R.id.photo_description);
        leftEntryView = findViewById(R.id.left_back_flag);
        rightEntryView = findViewById(R.id.right_back_flag);
    }

    /**
     * 更新当前页面
     */
    private void updateCurrentPage() {
        // With no images there is no page to describe, and get(currentIndex) would throw.
        if (imageModels == null || imageModels.size() == 0) {
            return;
        }
        // The indicators are 1-based: index 2 of 5 images reads 3/5.
        topIndicator.setText((currentIndex + 1) + "/" + imageModels.size());
        bottomIndicator.setText((currentIndex + 1) + "/" + imageModels.size());
        currentImage = imageModels.get(currentIndex);
        // An is_admire of 1 means liked; any other value shows the unliked icon.
        if (currentImage.is_admire == 1) {
            admireIcon.setImageResource(R.drawable.message_liked);
        } else {
            admireIcon.setImageResource(R.drawable.ic_message_like);
        }
        admireCountView.setText(currentImage.admires);
        //描述
        String desc = imageModels.get(currentIndex).describe;
        if (TextUtils.isEmpty(desc)) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(desc);
            // The description scrolls through ScrollingMovementMethod, so the offset left by the
            // previous page's text is reset.
            descriptionView.scrollTo(0, 0);
        }
    }

    @Override
    public void finish() {

        super.finish();
    }

    /**
     * Receives the image from takePhoto or pickImage. The first page shows it at once through its
     * local Uri, and then the file is uploaded.
     */
    private PhotoTaker.OutputListener outputListener = new PhotoTaker.OutputListener() {
        @Override
        public boolean onOutput(String path, final Uri uri) {
            imageModels.get(0).url = uri.toString();
            // Setting the adapter again forces the pages to be recreated. PagerAdapter's default
            // getItemPosition keeps existing views, so notifyDataSetChanged alone would not redraw
            // the first page.
            viewPager.setAdapter(pagerAdapter);
            pagerAdapter.notifyDataSetChanged();
            try {
                // Upload errors, including a missing file, are only printed, and the local image
                // stays on screen.
                ApiHelper.uploadImage(new File(path), new AvatarUploadCallback(ForumShowPhotoActivity.this), "temp", 1);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //选择默认头像返回
        if (requestCode == 61002) {
            // Only a successful return with data from DefaultAvatarActivity is handled; that
            // activity is started under the same request code in showActionDialog. A cancel
            // changes nothing.
            if (resultCode == Activity.RESULT_OK && data != null) {
                final String domain = data.getStringExtra("domain");
                final String pic = data.getStringExtra("pic");

                // Submits the chosen pic value with the stored access token. The page updates only
                // after a successful HTTP response, and failures are ignored.
                Map<String, String> p = new HashMap<>();
                String token = UserPrefs.getAccessToken(this);
                p.put("ac_token", token);
                p.put("avatar", pic);
                ApiHelper.submitTask(p, new Callback<JsonTaskComplete>() {
                    @Override
                    public void onResponse(Call<JsonTaskComplete> call, Response<JsonTaskComplete> response) {
                        if (response.isSuccessful()) {
                            // The displayed URL is the two extras joined with no separator added.
                            imageModels.get(0).setUrl(domain + pic);
                            viewPager.setAdapter(pagerAdapter);
                            pagerAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonTaskComplete> call, Throwable t) {
                    }
                });
            }
        } else if (photoTaker != null) {
            // Other request codes belong to the camera or gallery flow started by PhotoTaker,
            // which ends in outputListener.
            photoTaker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        // Still null if share was never tapped.
        if (shareHelper != null) {
            shareHelper.release();
        }

        //viewpager release manually
        ViewUtils.release(viewPager);

        // DownloadManager is a shared singleton. Removing the listener stops download callbacks
        // from reaching this activity's views after it is destroyed.
        DownloadManager.getInstance().removeListener(downloadListener);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initViews() {
        // Views are looked up first because readIntent and loadAdmireState already change their
        // visibility.
        findViews();
        readIntent();

        // Thumbnail requests follow this activity's lifecycle, and Glide's memory cache is cleared
        // before any page loads.
        this.glideRequests = Glide.with(this);
        Glide.get(this).clearMemory();
        if (handleType == 1 || handleType == 2) {
            if (handleType == 1) {
                shareIcon.setVisibility(View.GONE);
                shareIconAlt.setVisibility(View.GONE);
            }
            admireContainer.setVisibility(View.GONE);
            topIndicator.setVisibility(View.GONE);
            bottomIndicator.setVisibility(View.GONE);

            // Only the first image is checked, so modes 1 and 2 expect the avatar at index 0. The
            // check is an exact string match against the session's avatar URL.
            String currentAvatarUrl = imageModels.get(0).url;
            //查看的是自己的头像时可更换
            if (currentAvatarUrl.equals(UserSession.getAvatar(this))) {
                photoTaker = new PhotoTaker(this);
                photoTaker.setOutputListener(outputListener);

                actionButton.setVisibility(View.VISIBLE);
                // Set only in the branch where photoTaker is created, so the dialog's camera and
                // gallery items always have a PhotoTaker.
                actionButton.setOnClickListener(v -> showActionDialog(ForumShowPhotoActivity.this));
            } else {
                actionButton.setVisibility(View.GONE);
            }
        } else {
            actionButton.setVisibility(View.GONE);
        }
        shareIcon.setOnClickListener(shareClickListener);
        shareIconAlt.setOnClickListener(shareClickListener);
        // Liking needs a signed-in user; when checkLogin returns false the tap does nothing.
        admireContainer.setOnClickListener(view -> {
            if (!LoginGuard.getInstance().checkLogin(this)) {
                return;
            }
            // Toggles the cached current image: a liked image is unliked, and any other state is
            // liked.
            if (currentImage.is_admire == 1) {
                unadmire(currentImage, admireCountView);
            } else {
                admire(currentImage, admireCountView);
            }
        });
        // Builds the pages, then fills the indicator, like state and description for currentIndex.
        setupViewPager();
        updateCurrentPage();
        descriptionView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Registered here and removed in onDestroy; GIF downloads started by instantiateItem
        // report to it.
        DownloadManager.getInstance().addListener(downloadListener);
    }

    /**
     * 读取Intent对象
     */
    public void readIntent() {
        // A null list leaves the activity with no pages, and updateCurrentPage and setupViewPager
        // return early.
        imageModels = getIntent().getParcelableArrayListExtra("tag_need_photo_model_list");
        currentIndex = getIntent().getIntExtra("tag_need_photo_current_index", 0);
        handleType = getIntent().getIntExtra("tag_need_handle_type", 0);
        // Runs before the index check. It resets each image to "0" likes and unliked, hides the
        // like control, and starts the server query.
        loadAdmireState(buildImageIds(imageModels));

        // An index such as 7 for a list of 5 falls back to the first image.
        if (imageModels == null || currentIndex >= imageModels.size()) {
            currentIndex = 0;
        }
        int backFlag = getIntent().getIntExtra("tag_enter_from_type", 0);
        if (backFlag == 0) {
            leftEntryView.setVisibility(View.VISIBLE);
        } else if (backFlag == 1) {
            rightEntryView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置图片列表
     */
    public void setupViewPager() {
        // With no images the pager is never looked up or given an adapter.
        if (imageModels == null || imageModels.size() == 0) {
            return;
        }
        viewPager = findViewById(R.id.core_activity_show_photo_viewpager);
        // Each selection stores the new index and refreshes the indicator, like state and
        // description.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                updateCurrentPage();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        pagerAdapter = new ImagePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // The start page is set after the adapter exists. For index 0 no page change happens and
        // no selection callback fires, so initViews refreshes the page itself.
        viewPager.setCurrentItem(currentIndex);
    }

    /**
     * 点赞操作
     */
    private void admire(final ImageModel imageModel, TextView likeTv) {
        // The count and icon change before the request is sent: "12" becomes "13". The request has
        // no callback, so its result never changes the local state.
        int num = TextFormatUtils.toInt(imageModel.admires);
        num += 1;
        String admires = String.valueOf(num);
        imageModel.is_admire = 1;
        imageModel.admires = admires;

        likeTv.setText(admires);
        admireIcon.setImageResource(R.drawable.message_liked);

        DataFactory.create(CommunityApi.class).admirePost(imageModel.imgid).enqueue(null);
    }

    /**
     * Queries like states for the comma-joined ids, copies them onto the local models, and then
     * shows the like control. On an empty id string, a failed call or a code other than 1, the
     * control stays invisible.
     */
    private void loadAdmireState(String imageIds) {
        admireContainer.setVisibility(View.INVISIBLE);
        if (TextUtils.isEmpty(imageIds)) {
            return;
        }
        DataFactory.create(UserApi.class).checkAdmiredImages(imageIds).enqueue(new Callback<JsonImageListModel>() {
            @Override
            public void onResponse(Call<JsonImageListModel> call, Response<JsonImageListModel> response) {
                if (response.body() != null && response.body().getCode() == 1 && response.body().getData() != null) {
                    List<ImageModel> list = response.body().getData();
                    // Server entries are matched in order to the local images that have an image
                    // id. The response must keep the request order.
                    int j = 0;
                    // Stops when either list runs out. For example, local images A (with id), B
                    // (no id) and C (with id) take server entries 0 and 1 for A and C, and B keeps
                    // its reset values.
                    for (int i = 0; i < imageModels.size() && j < list.size(); i++) {
                        ImageModel local = imageModels.get(i);
                        if (TextUtils.isEmpty(local.getImgid())) {
                            continue;
                        }
                        ImageModel server = list.get(j++);
                        local.admires = server.admires;
                        local.is_admire = server.is_admire;
                    }
                    // Redraws the visible page so its icon and count show the copied values.
                    updateCurrentPage();
                    admireContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<JsonImageListModel> call, Throwable t) {
            }
        });
    }

    /**
     * 重置点赞数据并拼接图片ID，以逗号分隔
     */
    private String buildImageIds(List<ImageModel> list) {
        // A null list yields null, which loadAdmireState treats as empty.
        if (list == null) {
            return null;
        }
        StringBuilder idBuilder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            ImageModel localModel = list.get(i);
            // The reset applies to every image, including those without an id, so like data
            // carried in the Intent is never shown.
            localModel.setAdmires("0");
            localModel.setIs_admire(0);

            if (!TextUtils.isEmpty(localModel.getImgid())) {
                idBuilder.append(localModel.getImgid()).append(",");
            }
        }
        String list_args = idBuilder.toString();
        // Drops the trailing comma: ids 11 and 12 build "11,12," and return "11,12". With no ids
        // the result is an empty string.
        if (!TextUtils.isEmpty(list_args) && list_args.length() > 0) {
            list_args = list_args.substring(0, list_args.length() - 1);
        }
        return list_args;
    }

    /**
     * 取消喜欢操作
     */
    private void unadmire(ImageModel imageModel, TextView likeBtn) {
        // Unlike admire, the request goes out before the local update; neither request has a
        // callback.
        DataFactory.create(CommunityApi.class).undoAdmirePost(imageModel.imgid).enqueue(null);

        int num = TextFormatUtils.toInt(imageModel.admires);
        num -= 1;
        // Clamped at zero, so a count of "0" stays "0" instead of becoming -1.
        if (num < 0) {
            num = 0;
        }
        String admires = String.valueOf(num);

        imageModel.is_admire = 0;
        imageModel.admires = admires;

        likeBtn.setText(admires);
        admireIcon.setImageResource(R.drawable.ic_message_like);
    }

    /**
     * Offers three sources for a new avatar. The list position selects the action, so the order of
     * the items must match the switch cases.
     */
    public void showActionDialog(final Context context) {
        ArrayList<DialogItem> dataList = new ArrayList<>();
        DialogItem takePhotoItem = new DialogItem();
        takePhotoItem.setText("立即拍照");
        DialogItem imageSelectItem = new DialogItem();
        imageSelectItem.setText("相册导入");
        DialogItem drawCarItem = new DialogItem();
        drawCarItem.setText("设计师作品");
        dataList.add(takePhotoItem);
        dataList.add(imageSelectItem);
        dataList.add(drawCarItem);
        final OptionGridDialog dialog = new OptionGridDialog(context, dataList);
        dialog.setOnItemClickListener(new OptionGridDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        // Its result comes back through onActivityResult and PhotoTaker to
                        // outputListener.
                        photoTaker.takePhoto();
                        break;
                    case 1:
                        photoTaker.pickImage();
                        break;
                    case 2:
                        Intent intent = new Intent(context, DefaultAvatarActivity.class);
                        // The result returns to onActivityResult under this same request code.
                        startActivityForResult(intent, 61002);
                        break;
                }
                // Any tapped item closes the dialog, including a position with no case.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shares the URL of the image at currentIndex at tap time. The helper and its listener are
     * built once, but a new provider is set on every tap so each share uses the page visible at
     * that moment.
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (shareHelper == null) {
                shareHelper = new ShareHelper(ForumShowPhotoActivity.this, ShareType.SHARE_TYPE_IMAGE);
                shareHelper.setShareListener(new ShareManager.ShareListener() {
                    @Override
                    public void onStart(@NonNull ShareChannel shareChannel) {
                        // The TYPE_CHEYOU channel shows no loading, failure or cancel tips; it
                        // gets its own success tip with an icon.
                        if (shareChannel != ShareChannel.TYPE_CHEYOU) {
                            tips.showLoading("准备分享..");
                        }
                    }

                    @Override
                    public void onFailure(@NonNull ShareChannel shareChannel) {
                        if (shareChannel != ShareChannel.TYPE_CHEYOU) {
                            tips.showFail("分享失败");
                        }
                    }

                    @Override
                    public void onSuccess(@NonNull ShareChannel shareChannel) {
                        if (shareChannel == ShareChannel.TYPE_CHEYOU) {
                            tips.showWithIcon("分享成功", R.drawable.alert_success);
                            // The third argument is 1 for TYPE_CHEYOU and 0 for every other
                            // channel.
                            ShareReporter.reportShareLegacy(ForumShowPhotoActivity.this, ShareType.SHARE_TYPE_IMAGE, 1, null, null);
                        } else {
                            tips.showSuccess("分享成功");
                            ShareReporter.reportShareLegacy(ForumShowPhotoActivity.this, ShareType.SHARE_TYPE_IMAGE, 0, null, null);
                        }
                    }

                    @Override
                    public void onCancel(@NonNull ShareChannel shareChannel) {
                        if (shareChannel != ShareChannel.TYPE_CHEYOU) {
                            tips.cancel();
                        }
                    }
                });
            }
            String image = imageModels.get(currentIndex).url;
            InviteShareProvider provider = new InviteShareProvider(image);
            shareHelper.setShareProvider(provider);

            shareHelper.share();
        }
    };

    /**
     * Updates GIF pages from download events. It maps each event's URL back to a page index, then
     * finds that page's views through the tag_fl, tag_iv, tag_pb and tag_tv tags set in
     * instantiateItem. Events for unknown URLs or for pages not currently built are dropped.
     */
    class DownloadProgressListener extends SimpleDownloadListener {

        @Override
        public void onProgress(DownloadInfo downloadInfo, long since, long total) {
            int pos = indexOf(downloadInfo.getUrl());
            if (pos == -1) {
                return;
            }
            FrameLayout frameLayout = viewPager.findViewWithTag("tag_fl" + pos);
            if (frameLayout == null) {
                return;
            }
            TextView progressLabel = frameLayout.findViewWithTag("tag_tv" + pos);
            // Avoids dividing by zero when the total size is unknown or zero.
            if (total <= 0) {
                total = 1;
            }
            if (progressLabel != null) {
                // The percentage is since*100/total in long arithmetic: 350 of 1000 bytes gives
                // 35. It is capped at 99, so 100% never shows before onComplete swaps in the GIF.
                int percent = Integer.parseInt(String.valueOf((since * 100) / total));
                if (percent >= 100) {
                    percent = 99;
                }
                progressLabel.setText(String.format("%d%%", percent));
            }
        }

        @Override
        public void onComplete(DownloadInfo downloadInfo, File file) {
            int pos = indexOf(downloadInfo.getUrl());
            if (pos == -1) {
                return;
            }

            FrameLayout frameLayout = viewPager.findViewWithTag("tag_fl" + pos);
            if (frameLayout == null) {
                return;
            }
            ImageView imageView = frameLayout.findViewWithTag("tag_iv" + pos);
            final ProgressBar progressBar = frameLayout.findViewWithTag("tag_pb" + pos);
            final TextView progressLabel = frameLayout.findViewWithTag("tag_tv" + pos);
            try {
                Logger.debug("net gif");
                // The spinner and label are hidden before decoding, so a decode error leaves the
                // thumbnail on screen without a spinner.
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                    progressLabel.setVisibility(View.GONE);
                }

                if (file != null && imageView != null) {
                    GifDrawable gifDrawable = new GifDrawable(file);
                    imageView.setImageDrawable(gifDrawable);
                }
            } catch (IOException e) {
                Logger.error(e);
            }
        }

        /**
         * Returns the first page whose URL equals the download URL, or -1. If two images share a
         * URL, only the first page is updated.
         */
        private int indexOf(String url) {
            for (int i = 0; i < imageModels.size(); i++) {
                if (TextUtils.equals(imageModels.get(i).getUrl(), url)) {
                    return i;
                }
            }

            return -1;
        }
    }

    private DownloadListener downloadListener = new DownloadProgressListener();

    /**
     * Builds each page as a FrameLayout holding the image view, a spinner and a percentage label.
     * Each is tagged with its position so the download listener can find them.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        /**
         * Loads the preview into the page's own view, using CookieUrlLoader for the request and
         * caching all disk variants. An empty thumb loads nothing.
         */
        private void loadThumb(ImageModel imageModel, ImageView imageView) {
            if (imageModel != null && !TextUtils.isEmpty(imageModel.thumb)) {
                String thumbUrl = imageModel.thumb;
                DrawableTypeRequest<String> request = glideRequests.using(new CookieUrlLoader()).load(thumbUrl);
                request.diskCacheStrategy(DiskCacheStrategy.ALL);
                request.into(imageView);
            }
        }

        @Override
        public int getCount() {
            // The list is non-null here because the adapter is created only for a non-empty list.
            return imageModels.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself, so the key and the view are the same
            // object.
            return view == o;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            FrameLayout frameLayout = new FrameLayout(container.getContext());
            final ImageModel imageModel = imageModels.get(position);
            // A null URL becomes empty; an empty URL is not a GIF and goes to the image loader.
            String url = TextUtils.isEmpty(imageModel.url) ? "" : imageModel.url;
            Logger.debug(url);
            final ProgressBar progressBar = new ProgressBar(container.getContext());
            progressBar.setIndeterminateDrawable(new CircularProgressDrawable.Builder(container.getContext()).build());
            // A square spinner 55dp wide, centred on the page.
            int wh = DensityUtils.dp2px(55f);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(wh, wh);
            params.gravity = Gravity.CENTER;
            progressBar.setLayoutParams(params);

            final RichTextView progressLabel = new RichTextView(container.getContext());
            progressLabel.setLinkUrlStyle(2);
            progressLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            progressLabel.setTextColor(Color.WHITE);
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            progressLabel.setLayoutParams(params);

            ImageView imageView;
            // GIFs are detected by file extension, ignoring case: photo.GIF counts, but
            // photo.gif?x=1 does not.
            if (url.toLowerCase().endsWith(".gif")) {
                imageView = new GifImageView(container.getContext());
                File file = DownloadManager.getInstance().getDownloadedFile(url);
                // An already downloaded file is decoded at once and needs no progress views.
                if (file != null && file.exists() && file.isFile()) {
                    try {
                        Logger.debug("local gif");
                        progressBar.setVisibility(View.GONE);
                        progressLabel.setVisibility(View.GONE);

                        GifDrawable gifDrawable = new GifDrawable(file);
                        imageView.setImageDrawable(gifDrawable);
                    } catch (IOException e) {
                        Logger.error(e);
                    }
                } else {
                    //先显示缩略图，同时下载原图
                    loadThumb(imageModel, imageView);
                    // Progress and completion arrive through downloadListener, matched back to
                    // this page by URL.
                    DownloadManager.getInstance().download(url);
                }

                // A tap on a GIF page closes the viewer; GIF pages have no zoom.
                imageView.setOnClickListener(v -> finish());
            } else {
                PhotoView photoView = new PhotoView(container.getContext());
                imageView = photoView;
                // Allows zoom up to 8x; a single tap on the photo closes the viewer.
                photoView.setMaximumScale(8f);
                photoView.setOnPhotoTapListener((view, x, y) -> finish());

                // The thumbnail shows first; the full image request below targets the same view
                // and replaces it when ready.
                loadThumb(imageModel, imageView);

                ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
                builder.dontAnimate();
                builder.url(url);
                builder.cacheStrategy(CacheStrategy.SOURCE);
                // ProgressTarget hides the spinner on both success and failure. The label gets no
                // text on these pages.
                builder.target(new ProgressTarget(progressBar, imageView));
                ImageLoader.display(container.getContext(), builder.build());
            }

            // imageView
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            imageView.setLayoutParams(params);
            // These tags must match the strings built in DownloadProgressListener, or GIF progress
            // and completion are dropped.
            imageView.setTag("tag_iv" + position);

            progressBar.setTag("tag_pb" + position);
            progressLabel.setTag("tag_tv" + position);

            // Add order is drawing order: the image is at the bottom, with the spinner and label
            // drawn over it.
            frameLayout.addView(imageView);
            frameLayout.addView(progressBar);
            frameLayout.addView(progressLabel);
            frameLayout.setTag("tag_fl" + position);
            container.addView(frameLayout);

            return frameLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same FrameLayout that instantiateItem added and returned.
            container.removeView((View) object);
        }
    }

    /**
     * 图片加载完成或失败后隐藏进度条
     */
    private class ProgressTarget extends GlideDrawableImageViewTarget {

        /**
         * The spinner for this page; it may be null, and is then left untouched.
         */
        private ProgressBar progressBar;

        public ProgressTarget(ProgressBar progressBar, ImageView imageView) {
            super(imageView);
            this.progressBar = progressBar;
        }

        @Override
        public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
            // super is called first so the drawable is on the view before the spinner is hidden.
            super.onResourceReady(drawable, glideAnimation);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onLoadFailed(Exception exception, Drawable errorDrawable) {
            // A failed load also hides the spinner, so it never keeps spinning after an error.
            super.onLoadFailed(exception, errorDrawable);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }
}
