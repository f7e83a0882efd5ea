/*
 * Shows one image with its time and like count, lets the user like or unlike it, and pages through
 * the users who liked it in a ViewPager with an indicator. initViews wires the views and calls
 * loadImageDetail; its success fills imageModel and then starts loadAdmireUsers and showImage.
 * Liking, unliking, or an OK result from the full-size photo screen update imageModel, set cursor
 * to null and pageSize back to 30, and reload the user list from the start. The list loader shares
 * cursor, pageSize, currentPage, hasMore, admireUsers and the adapter's fragments with the
 * page-change listener, which asks for the next batch on a forward swipe.
 */
package cn.branonex.dratetia.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.extra.menu.MenuHelper;
import com.dratetia.support.clchelunhelper.model.forum.ImageModel;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.chelunbar.BisUserListModel;
import cn.branonex.dratetia.model.chelunbar.JsonUserListModel;
import cn.branonex.dratetia.model.message.JsonImageModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.ForumShowPhotoActivity;
import cn.branonex.dratetia.ui.forum.utils.NumberUtils;
import com.dratetia.support.clutils.utils.DensityUtils;
import cn.branonex.dratetia.utils.ImageUrlUtils;
import cn.branonex.dratetia.utils.TimeUtils;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.utils.account.AccountUtils;

import com.dratetia.support.courier.ClForumCourierClient;
import com.dratetia.support.courier.CourierFactory;
import com.net.http.client.callback.JsonHttpCallback;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.InfiniteIconPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 点赞图片界面
 *
 */
@Deprecated
public class AdmireImgActivity extends BaseActivity {

    private int screenWidth;
    private int screenHeight;
    /**
     * Null until loadImageDetail succeeds; the menu and like click handlers check it for null
     * before use.
     */
    private ImageModel imageModel;
    private DisplayImageOptions imageOptions;
    private TextView admireCountView;
    private String imageId;
    private View loadingView;
    /**
     * Position token taken from each user-list response; null means the next load is a first
     * batch, which clears the list and the pager.
     */
    public String cursor;
    private int page = 1;
    /**
     * Batch size sent with each user-list request: 30 for a first batch, then halved to 15, which
     * is also the number of users on each later page.
     */
    private int pageSize = 30;
    private TextView timeView;
    private ImageView imageView;
    /**
     * Returned by the adapter's a(): 10 when there are more than 10 pages, 0 for a single page,
     * otherwise the page count.
     */
    private int indicatorLimit = 0;
    /**
     * Highest page index that has started a load; onPageSelected compares against it so revisiting
     * a page does not reload.
     */
    private int currentPage = 0;
    /**
     * Once false, swipes no longer request more users, until a first batch sets it true again.
     */
    private boolean hasMore = true;
    /**
     * Like state from the first detail load; finish compares the current state against it.
     */
    private int initialAdmireState;
    private ViewPager photoPager;
    private InfiniteIconPageIndicator pageIndicator;
    private AdmirePagerAdapter pagerAdapter;
    /**
     * Every user loaded so far; pager pages are built from subList ranges of this list.
     */
    private ArrayList<UserInfo> admireUsers = new ArrayList<UserInfo>();
    ClForumCourierClient courierClient = CourierFactory.getInstance().getClient(ClForumCourierClient.class);

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_zan_img;
    }

    @Override
    public void finish() {
        // 点赞状态改变的话需setResult
        if (imageModel != null && initialAdmireState != imageModel.getIs_admire()) {
            setResult(Activity.RESULT_OK);
        }

        super.finish();
    }

    @Override
    protected void initViews() {
        page = DensityUtils.dpToPx(this, page);
        // The same grey placeholder is shown for an empty URI, while loading, and on failure.
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .showImageForEmptyUri(new ColorDrawable(0xFFDDDDDD))
                .showImageOnLoading(new ColorDrawable(0xFFDDDDDD))
                .showImageOnFail(new ColorDrawable(0xFFDDDDDD))
                .build();

        getToolbar2().setTitle("赞");
        setBackNavigation();

        // Menu item id 1 opens the image's topic by tid through the courier client, or shows a
        // toast if the image is deleted; nothing happens before imageModel has loaded.
        MenuHelper.addMenuItem(toolbar.getMenu(), this, 0, 1, 1, "查看话题")
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        if (menuItem.getItemId() == 1) {
                            if (imageModel != null) {
                                if (imageModel.bisIsDeleted()) {
                                    ToastUtils.show(AdmireImgActivity.this, "图片已被删除");
                                } else {
                                    if (courierClient != null) {
                                        courierClient.enterSingleTopic(AdmireImgActivity.this, imageModel.getTid());
                                    }
                                }
                            }
                        }
                        // Returning false leaves the click unconsumed, so normal menu handling
                        // still runs.
                        return false;
                    }
                });

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        admireCountView = (TextView) findViewById(R.id.admire_count);
        // Tapping the count toggles by is_admire: 1 unlikes, 0 likes; any other value does
        // nothing.
        admireCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageModel != null) {
                    if (imageModel.getIs_admire() == 1) {
                        cancelAdmire();
                    } else if (imageModel.getIs_admire() == 0) {
                        admire();
                    }
                }
            }
        });

        loadingView = findViewById(R.id.loading);
        // The image id from the launching intent, used by both the detail and the user-list
        // requests.
        imageId = getIntent().getStringExtra("tag_img_id");

        timeView = (TextView) findViewById(R.id.zan_img_time);
        photoPager = (ViewPager) findViewById(R.id.photo_detail_pager);
        pageIndicator = (InfiniteIconPageIndicator) findViewById(R.id.indicator);
        pagerAdapter = new AdmirePagerAdapter(getSupportFragmentManager());
        photoPager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(photoPager);
        // Loads only when moving past currentPage while hasMore is true: from page 0, selecting
        // page 1 sets currentPage to 1 and loads; going back to 0 and forward to 1 again does
        // nothing.
        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                if (currentPage < i && hasMore) { // 加载
                    currentPage = i;
                    loadAdmireUsers();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Everything else depends on this request, because the user list and the image are only
        // started from its success.
        loadImageDetail();
    }

    /**
     * 加载图片详情
     */
    private void loadImageDetail() {
        ForumApi.getImageInfo(imageId, new JsonHttpCallback() {

            @Override
            public void onStart() {
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Object result) {
                handleImageModel((JsonImageModel) result);
            }

            public void handleImageModel(JsonImageModel result) {
                imageModel = result.getData();

                // With no data the loading view is hidden here, because onFinish of this request
                // does nothing; on success it stays visible until loadAdmireUsers finishes.
                if (imageModel == null) {
                    loadingView.setVisibility(View.GONE);
                    return;
                }

                if (imageModel != null && imageModel.bisIsDeleted()) {
                    MenuItem menuItem = getToolbar2().getMenu().findItem(1);
                    menuItem.setVisible(false);
                }

                // ctime is parsed as a long, so a non-numeric value throws NumberFormatException.
                timeView.setText(TimeUtils.formatTime(Long.parseLong(imageModel.getCtime())));
                admireCountView.setText(imageModel.getAdmires());
                initialAdmireState = imageModel.getIs_admire();

                if (imageModel.getIs_admire() == 1) {
                    admireCountView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.forum_zan_icon, 0, 0, 0);
                } else if (imageModel.getIs_admire() == 0) {
                    admireCountView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.forum_zan_icon_cance, 0, 0, 0);
                }
                loadAdmireUsers();
                showImage();
            }

            @Override
            public void onFailure(int errorNo, Header[] headers, String strMsg, Throwable e) {
                loadingView.setVisibility(View.GONE);
                ToastUtils.show(AdmireImgActivity.this, "网络异常");
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 点赞
     */
    private void admire() {
        // Sends the account token and image id; on code 1 the count is bumped locally, not
        // refetched, and the user list restarts from its first batch; any other code shows the
        // server's message.
        ForumApi.admireImage(AccountUtils.getToken(this), imageModel.getImgid(), new JsonHttpCallback() {

            @Override
            public void onSuccess(Object result) {
                handleAdmireResult((JsonBaseResult) result);
            }

            public void handleAdmireResult(JsonBaseResult result) {
                if (result.getCode() == 1) {
                    // A count of "12" becomes 13 and is stored back as the string "13".
                    int count = NumberUtils.parseInt(imageModel.getAdmires()) + 1;
                    imageModel.setAdmires(String.valueOf(count));
                    imageModel.setIs_admire(1);
                    admireCountView.setText(imageModel.getAdmires());
                    admireCountView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.forum_zan_icon, 0, 0, 0);
                    // A null cursor makes handleUsers clear the old list and pages; pageSize goes
                    // back to 30 because the first batch halves it.
                    cursor = null;
                    pageSize = 30;
                    loadAdmireUsers();
                } else {
                    ToastUtils.show(AdmireImgActivity.this, result.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable error) {
                ToastUtils.show(AdmireImgActivity.this, "网络异常");
            }

            @Override
            public void onFinish() {
            }

        });

    }

    /**
     * 取消点赞
     */
    private void cancelAdmire() {
        // Same flow as admire without the token: code 1 lowers the count locally and reloads the
        // list from the start.
        ForumApi.cancelAdmireImage(imageModel.getImgid(), new JsonHttpCallback() {

            @Override
            public void onSuccess(Object result) {
                handleCancelResult((JsonBaseResult) result);
            }

            public void handleCancelResult(JsonBaseResult result) {
                if (result.getCode() == 1) {
                    int count = NumberUtils.parseInt(imageModel.getAdmires()) - 1;

                    // Keeps the count from going negative: "0" gives -1, stored as 0.
                    if (count < 0) {
                        count = 0;
                    }

                    imageModel.setAdmires(String.valueOf(count));
                    imageModel.setIs_admire(0);
                    admireCountView.setText(imageModel.getAdmires());
                    admireCountView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.forum_zan_icon_cance, 0, 0, 0);
                    cursor = null;
                    pageSize = 30;
                    loadAdmireUsers();
                } else {
                    ToastUtils.show(AdmireImgActivity.this, result.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable error) {
                ToastUtils.show(AdmireImgActivity.this, "网络异常");
            }

            @Override
            public void onFinish() {
            }

        });
    }

    /**
     * 加载点赞列表
     */
    private void loadAdmireUsers() {
        // Requests pageSize users after cursor; the loading view is shown only for a first batch
        // and hidden in onFinish whatever the outcome.
        ForumApi.getImageAdmireUsers(imageId, 0, pageSize, cursor, new JsonHttpCallback() {

            @Override
            public void onStart() {
                if (cursor == null) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(Object resultObject) {
                handleUsers((JsonUserListModel) resultObject);
            }

            public void handleUsers(JsonUserListModel result) {
                if (result.getCode() == 1) {
                    BisUserListModel model = result.getData();

                    if (model == null) {
                        model = new BisUserListModel();
                    }

                    // A first batch, including a reload after a like change, resets the list,
                    // pages, current page and paging flag.
                    if (cursor == null) {
                        admireUsers.clear();
                        pagerAdapter.clear();
                        currentPage = 0;
                        hasMore = true;
                    }

                    List<UserInfo> users = model.getUser();

                    // An empty first batch gets one alert page built with an empty list; its
                    // message is posted with a 300 ms delay, so showAlert runs after this callback
                    // has returned and the pager has been set up again.
                    if (cursor == null && (users == null || users.size() == 0)) {
                        final AlertFragment alert = (AlertFragment) AlertFragment.newInstance(new ArrayList<UserInfo>());
                        new Handler() {
                            public void handleMessage(Message msg) {
                                alert.showAlert("没有人赞过此图片", R.drawable.alert_admire);
                            }
                        }.sendEmptyMessageDelayed(1, 300);
                        pagerAdapter.addFragment(alert);
                        hasMore = false;
                    }

                    // Detaching the adapter while pages are added, and attaching it again below,
                    // makes the ViewPager read the new count and items afresh.
                    photoPager.setAdapter(null);

                    // Appends a non-empty first batch, or any later batch that is not null; a null
                    // list, or an empty first batch, ends paging.
                    if (users != null && (cursor != null || users.size() > 0)) {
                        admireUsers.addAll(users);

                        if (cursor == null) {
                            // First batch of up to 30: with 15 or fewer users one page holds them
                            // all; with 20 users page 0 gets users 0 to 14 and page 1 gets 15 to
                            // 19, and fewer than 30 ends paging.
                            if (users.size() <= pageSize / 2) {
                                pagerAdapter.addFragment(AlertFragment.newInstance(admireUsers.subList(0, admireUsers.size())));
                                hasMore = false;
                            } else {
                                pagerAdapter.addFragment(AlertFragment.newInstance(admireUsers.subList(0, pageSize / 2)));
                                pagerAdapter.addFragment(AlertFragment.newInstance(admireUsers.subList(pageSize / 2, admireUsers.size())));

                                if (users.size() < pageSize) {
                                    hasMore = false;
                                }
                            }

                            // From here on each request asks for 15 users and each later page
                            // holds exactly one batch.
                            pageSize = pageSize / 2;
                        } else {
                            // The new page starts at (currentPage + 1) * pageSize: after 30 users,
                            // a swipe to page 1 loads 15 more (45 in all) and page 2 covers users
                            // 30 to 44.
                            pagerAdapter.addFragment(AlertFragment.newInstance(admireUsers.subList((currentPage + 1) * pageSize, admireUsers.size())));

                            if (users.size() < pageSize) {
                                hasMore = false;
                            }
                        }
                    } else {
                        hasMore = false;
                    }

                    // The next request continues from the position the server returned.
                    cursor = model.getPos();

                    // For example, 3 pages give a limit of 3, 1 page gives 0, and 14 pages give
                    // 10.
                    if (pagerAdapter.getCount() > 10) {
                        indicatorLimit = 10;
                    } else if (pagerAdapter.getCount() == 1) {
                        indicatorLimit = 0;
                    } else {
                        indicatorLimit = pagerAdapter.getCount();
                    }

                    photoPager.setAdapter(pagerAdapter);
                    pageIndicator.a();
                    // Re-setting the adapter moves the pager, so the indicator is put back on
                    // currentPage.
                    pageIndicator.setCurrentItem(currentPage);
                }
            }

            @Override
            public void onFailure(int errorNo, Header[] headers, String strMsg,
                                  Throwable e) {
                // A failed load adds a network-error page after the existing ones and stops
                // paging, so no later swipe retries.
                final AlertFragment alert = (AlertFragment) AlertFragment.newInstance(new ArrayList<UserInfo>());
                new Handler() {
                    public void handleMessage(Message msg) {
                        alert.showAlert("网络异常", R.drawable.alert_wifi);
                    }
                }.sendEmptyMessageDelayed(1, 300);
                pagerAdapter.addFragment(alert);

                if (pagerAdapter.getCount() > 10) {
                    indicatorLimit = 10;
                } else if (pagerAdapter.getCount() == 1) {
                    indicatorLimit = 0;
                } else {
                    indicatorLimit = pagerAdapter.getCount();
                }

                photoPager.setAdapter(pagerAdapter);
                pageIndicator.a();
                pageIndicator.setCurrentItem(currentPage);
                hasMore = false;
            }

            @Override
            public void onFinish() {
                // Runs after success or failure and hides the loading view either way.
                loadingView.setVisibility(View.GONE);
            }

        });
    }

    /**
     * 显示图片
     */
    private void showImage() {
        // Sizes the image to the full screen width and 2/5 of the screen height (a 1920 px high
        // screen gives 768 px); a tap opens the full-size viewer for this one image with request
        // code 100.
        imageView = (ImageView) findViewById(R.id.img);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = screenWidth;
        params.height = screenHeight * 2 / 5;
        imageView.setLayoutParams(params);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdmireImgActivity.this, ForumShowPhotoActivity.class);
                ArrayList<ImageModel> models = new ArrayList<ImageModel>();
                models.add(imageModel);
                intent.putParcelableArrayListExtra("tag_need_photo_model_list", models);
                startActivityForResult(intent, 100);
            }
        });
        ImageLoader.getInstance().displayImage(ImageUrlUtils.getSizedUrl(2, imageModel.getUrl()), imageView, imageOptions);
    }

    /**
     * Keeps pages in a list, each with an id from a counter that clear does not reset, so a page
     * added after a reset never shares an id with an earlier one; FragmentPagerAdapter finds
     * existing fragments by item id, so a reset page does not reuse an old fragment.
     */
    private class AdmirePagerAdapter extends FragmentPagerAdapter implements com.viewpagerindicator.c {
        private List<Fragment> fragments = new ArrayList<Fragment>();
        private List<Long> fragmentIds = new ArrayList<Long>();
        private long nextFragmentId = 0;

        public AdmirePagerAdapter(final FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public void clear() {
            this.fragments.clear();
            this.fragmentIds.clear();
        }

        public void addFragment(Fragment fragment) {
            this.fragments.add(fragment);
            this.fragmentIds.add(nextFragmentId++);
        }

        @Override
        public long getItemId(int position) {
            return this.fragmentIds.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        /**
         * Every index maps to the same selector drawable, while a() hands back the current
         * indicatorLimit.
         */
        @Override
        public int a(final int index) {
            return R.drawable.selector_admire_list_indicator;
        }

        @Override
        public int a() {
            return indicatorLimit;
        }
    }

    /**
     * When the viewer returns OK for request 100, count and like state are copied from the first
     * model in its returned list, then the list reloads from the start.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && 100 == requestCode) {
            ArrayList<ImageModel> list = data.getParcelableArrayListExtra("tag_need_photo_model_list");
            imageModel.setAdmires(list.get(0).getAdmires());
            imageModel.setIs_admire(list.get(0).getIs_admire());
            admireCountView.setText(imageModel.getAdmires());

            if (imageModel.getIs_admire() == 1) {
                admireCountView.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.forum_zan_icon, 0, 0, 0);
            } else if (imageModel.getIs_admire() == 0) {
                admireCountView.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.forum_zan_icon_cance, 0, 0, 0);
            }

            cursor = null;
            pageSize = 30;
            admireUsers.clear();
            pagerAdapter.clear();
            // Telling the pager about the cleared adapter before reloading keeps it from showing
            // the old pages.
            pagerAdapter.notifyDataSetChanged();
            loadAdmireUsers();
        }
    }


}
