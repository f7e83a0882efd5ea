/*
 * Builds and runs the app's home screen: a TabHost with five tabs whose pages are fragments, a
 * full-width left drawer, floating badge icons above the tab bar, and the toolbar that changes
 * with the selected tab. The start-up hooks build the tabs, start location, push, update checks
 * and services, then fire login-gated network loads whose callbacks feed shared counters in
 * AppInitializer and refresh the tab badges. The nested TabManager turns tab changes into fragment
 * attach and detach transactions, and it also applies per-tab extras that onNewIntent queues in
 * tabArguments. Broadcasts, key events, orientation changes and the lifecycle callbacks all feed
 * back into the same badge, tab and toolbar methods.
 */
package cn.branonex.dratetia.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.CommunityApi;
import cn.branonex.dratetia.api.PushApi;
import cn.branonex.dratetia.api.TaskApi;
import cn.branonex.dratetia.api.UserApi;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.app.EventTracker;
import cn.branonex.dratetia.app.PushHelper;
import cn.branonex.dratetia.cache.CacheManager;
import cn.branonex.dratetia.event.LoginEvent;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.model.discovery.task.JsonCompleteTaskNum;
import cn.branonex.dratetia.model.emoji.JsonCheckEmoji;
import cn.branonex.dratetia.model.friends.JsonFollowingUidList;
import cn.branonex.dratetia.model.friends.JsonNewFansCountModel;
import cn.branonex.dratetia.model.main.MainActiveModel;
import cn.branonex.dratetia.model.message.JsonMsgCountModel;
import cn.branonex.dratetia.model.profile.JsonBeiZhuMap;
import cn.branonex.dratetia.ui.baojia.FragmentMainCar;
import cn.branonex.dratetia.ui.main.FragmentNewMain;
import cn.branonex.dratetia.ui.message.FragmentMessage;
import cn.branonex.dratetia.ui.setting.FragmentMine2;
import cn.branonex.dratetia.service.ImService;
import cn.branonex.dratetia.service.TipService;
import cn.branonex.dratetia.ui.discovery.wzconfig.WzSearchConfig;
import cn.branonex.dratetia.ui.emoji.storage.EmojiPackStorage;
import cn.branonex.dratetia.ui.forum.TopicSendLauncher;
import cn.branonex.dratetia.ui.forum.util.ForumAdminHelper;
import cn.branonex.dratetia.ui.friends.contacts.ContactsSync;
import cn.branonex.dratetia.ui.login.LoginGuard;
import cn.branonex.dratetia.ui.main.utils.DayOfCarMsgUtil;
import cn.branonex.dratetia.ui.message.InitiateChattingActivity;
import cn.branonex.dratetia.ui.setting.SettingConfigActivity;
import cn.branonex.dratetia.utils.ImageDownloader;
import cn.branonex.dratetia.utils.IntentHelper;
import cn.branonex.dratetia.utils.StorageUtils;
import cn.branonex.dratetia.utils.ad.HomeAdHelper;
import cn.branonex.dratetia.utils.prefs.CommonStatusPrefs;
import cn.branonex.dratetia.utils.prefs.OnlineParamPrefs;
import cn.branonex.dratetia.utils.prefs.TipsPrefs;
import cn.branonex.dratetia.utils.prefs.UserPrefs;
import cn.branonex.dratetia.widget.guide.DrawerGuide;
import cn.branonex.common.voice.VoiceRecorder;

import com.bumptech.glide.Glide;
import com.amap.api.location.AMapLocation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dratetia.libraries.clui.slide.SlideListener;
import com.dratetia.libraries.clui.slide.SlideState;
import com.dratetia.libraries.clui.text.TextSpanCache;
import cn.branonex.dratetia.widget.toolbar.ClToolbar;
import com.dratetia.libraries.login.courier.LoginCourier;
import com.dratetia.support.ad.cache.AdCache;
import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.data.CLAdData;
import com.dratetia.support.ad.view.EmptyAdView;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.cldata.cache.CacheCallback;
import com.dratetia.support.clupdate.UpdateCallback;
import com.dratetia.support.clupdate.UpdateInfo;
import com.dratetia.support.clupdate.UpdateManager;
import com.dratetia.support.clutils.helper.DoubleTapHelper;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.clutils.util.DeviceInfo;
import com.dratetia.support.clutils.utils.ResponseUtils;
import com.dratetia.support.clutils.utils.ScreenUtils;
import com.dratetia.support.courier.ClchelunCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import cn.branonex.dratetia.utils.prefs.LocationPrefs;
import com.dratetia.support.location.LocationUtils;
import com.dratetia.support.permission.PermissionManager;
import com.dratetia.support.permission.callback.PermissionCallback;
import com.dratetia.support.permission.model.Permission;
import com.branonex.libries.send.courier.CourierHub;


import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import retrofit2.Call;
import retrofit2.Response;

/**
 * The lifecycle hooks of ShareActivity are overridden here: initViews builds the views, init
 * starts the work, initData restores state, getLayoutId picks the layout, and
 * shouldRegisterReceiver with handleBroadcast handles broadcasts. The SlideListener methods near
 * the end do nothing or return zero.
 */
public class MainActivity extends ShareActivity implements SlideListener {
    /**
     * Looked up once at construction. If it is null, initTabs returns before it adds the mine tab.
     */
    ClchelunCourierClient courierClient;
    private DrawerLayout drawerLayout;
    private ImageView toolbarIcon;
    private TextView tabIndicatorText;
    private RelativeLayout badgeContainer;
    private TabHost tabHost;
    private TabManager tabManager;
    /**
     * Floating badge icons keyed by tab tag. initBadgeViews fills it, and showActiveBadge,
     * clearBadge and onConfigurationChanged read it; a tag with no entry gets no floating badge.
     */
    private Map<String, ImageView> badgeViews;
    /**
     * Order matters here: a key's index in this list picks its horizontal slot in initBadgeViews.
     * onConfigurationChanged also walks this list to show the badges again.
     */
    private List<String> badgeKeys;
    private CommunityApi dratetiaApi;
    private DayOfCarMsgUtil dayOfCarMsgUtil;
    /**
     * Extras waiting to be merged into a tab fragment's arguments, keyed by tab tag. onNewIntent
     * writes them, and TabManager merges them in switchTab and then removes them.
     */
    private Map<String, Bundle> tabArguments;
    /**
     * True only while the drawer guide is still due. It is cleared after the guide is shown once,
     * so each activity instance shows it at most once.
     */
    private boolean needShowDrawerGuide;
    /**
     * Starts at 0, so the first back press is always far more than 2000 ms after it and only shows
     * the toast.
     */
    private long lastBackPressTime;

    public MainActivity() {
        this.courierClient = CourierManager.getInstance().getClient(ClchelunCourierClient.class);
        this.badgeViews = new HashMap<String, ImageView>();
        this.badgeKeys = new ArrayList<String>();
        // One API instance shared by every request in this class except loadTaskNum, which creates
        // its own TaskApi on each call.
        this.dratetiaApi = DataFactory.create(CommunityApi.class);
        this.tabArguments = new HashMap<String, Bundle>();
        this.lastBackPressTime = 0L;
    }

    /**
     * Runs the start-up work in order: the one-time home ad, tab creation, the tab chosen by the
     * intent, location, push, user data, the update check, services, cache migration, floating
     * badges, the remote badge models, and last the intent's own handling.
     */
    @Override
    protected void init() {
        LoginCourier.INSTANCE.register(this);
        // The flag is reset before the ad is looked up. So the ad is offered once per time the
        // flag is set, even when nothing is cached.
        if (CommonStatusPrefs.getBoolean2(this, "whether_invoke_home_page_picture_url", false)) {
            CommonStatusPrefs.setBoolean(this, "whether_invoke_home_page_picture_url", false);
            // Looks up the cached ad for a fixed slot id. A null result means no ad is shown.
            final AdData adData = AdCache.getAd("1794");
            if (adData != null) {
                HomeAdHelper.show(this, adData, () -> {
                    adData.attachContainer(new EmptyAdView(this));
                    if (adData instanceof CLAdData) {
                        TextUtils.isEmpty(((CLAdData) adData).getLink());
                    }
                    return null;
                });
            }
        }
        // The tag is read before the tabs exist and applied only after initTabs, because
        // setCurrentTabByTag can select only a tag that has been added.
        String stringExtra = this.getIntent().getStringExtra("extra_select_tag");
        // BaseActivity has run initViews before init, so the tab host is set up.
        this.initTabs();
        // A missing or empty tag leaves the first tab, main, selected.
        if (!TextUtils.isEmpty(stringExtra)) {
            this.tabHost.setCurrentTabByTag(stringExtra);
        }
        this.initLocation();
        this.initPush();
        // Does nothing when no user is logged in. The login broadcast runs it again later.
        this.loadUserData();
        this.checkUpgrade();
        // TipService is started on every init and stopped in releaseResources.
        this.startService(new Intent(this, TipService.class));
        // The LoginEvent is posted only while the welcome code is unset. Storing the version code
        // right after it stops the event from being posted again on later launches.
        if (CommonStatusPrefs.isWelcomeAppCodeUnset(this)) {
            EventBus.getDefault().post(new LoginEvent());
            CommonStatusPrefs.setWelcomeAppCode(this, ScreenUtils.getVersionCode(this));
        }
        this.clearCache();
        this.initBadgeViews();
        this.loadActiveModels();
        // Handled last, so that the tabs, services and badges it may touch are already in place.
        IntentHelper.handleFromIntent(this, this.getIntent());
    }

    @Override
    protected void beforeCreate(Bundle bundle) {

    }

    /**
     * Asks for the location permissions and, once both are granted, starts location updates with a
     * callback that reports the city when the user has moved.
     */
    private void initLocation() {
        String[] permissions;
        // READ_PHONE_STATE is added only when it is not granted and has never been requested. The
        // flag is saved at once, so it is asked for at most one time even if the user denies it.
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") != 0 && !CommonStatusPrefs.isPhoneStatePermissionRequested(this)) {
            permissions = new String[] { "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_PHONE_STATE" };
            CommonStatusPrefs.setPhoneStatePermissionRequested(this, true);
        }
        else {
            permissions = new String[] { "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION" };
        }
        // The last saved position is read before the request; "0" is used when none is stored.
        // CityLocationCallback compares each new fix against these values.
        final String lat = LocationPrefs.getString(this, "pre_location_lat", "0");
        final String lng = LocationPrefs.getString(this, "pre_location_lng", "0");
        // Only onGranted does anything. Cancel, denial or never-ask-again leaves location off
        // without any message.
        PermissionManager.request(this, permissions, new PermissionCallback() {
            @Override
            public void onGranted(List<Permission> list) {
                // both location permissions granted
                if (list.size() >= 2) {
                    // The listener is added before startLocation so that the first fix reaches it.
                    LocationUtils.getInstance(MainActivity.this)
                            .addLocationListener(new CityLocationCallback(MainActivity.this.getApplicationContext(), lat, lng));
                    LocationUtils.getInstance(MainActivity.this).startLocation();
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onDenied(List<Permission> list) {
            }

            @Override
            public void onNeverAskAgain(List<Permission> list) {
            }
        });
    }

    /**
     * Sends the local emoji pack names to the server and deletes every pack that the server
     * reports as switched off.
     */
    private void syncEmojiStatus() {
        final String localIds = EmojiPackStorage.joinPackNames(this);
        // With no local packs, no request is made.
        if (!TextUtils.isEmpty(localIds)) {
            this.dratetiaApi.checkEmoji(localIds).enqueue(new CacheCallback<JsonCheckEmoji>() {
                @Override
                public void onResponse(final Call<JsonCheckEmoji> call, final Response<JsonCheckEmoji> response) {
                    if (response.isSuccessful()) {
                        final JsonCheckEmoji jsonCheckEmoji = response.body();
                        // Any code other than 1 is ignored, and no packs are deleted.
                        if (jsonCheckEmoji.getCode() != 1) {
                            return;
                        }
                        final JsonCheckEmoji.BisCheckEmoji data = jsonCheckEmoji.getData();
                        // off_ids is a comma-separated list. For example, "3,7" deletes the packs
                        // "3" and "7". A positive count with an empty list deletes nothing.
                        if (data != null && data.getOff_count() > 0) {
                            final String off_ids = data.getOff_ids();
                            if (!TextUtils.isEmpty(off_ids)) {
                                for (final String id : off_ids.split(",")) {
                                    EmojiPackStorage.deletePack(MainActivity.this, id);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Tears down the process-wide state this activity set up. It runs from onDestroy before
     * super.onDestroy.
     */
    private void releaseResources() {
        // Exit is announced first. After that, the event bus, login guard, courier hub, services,
        // caches and location are shut down.
        CourierManager.getInstance().dispatchAppExit();
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
        LoginGuard.getInstance().reset((Context) this);
        CourierHub.release(this);
        this.stopService(new Intent(this, TipService.class));
        this.stopService(new Intent(this, ImService.class));
        VoiceRecorder.getInstance().destory();
        Glide.get(this).clearMemory();
        TextSpanCache.getInstance().clear();
        LocationUtils.getInstance(this).stopLocation();
        // Stops the drawer animation that may still be running on the shared animation view.
        if (this.dayOfCarMsgUtil.animView != null) {
            this.dayOfCarMsgUtil.animView.clearAnimation();
        }
        CacheManager.clearCacheDirs(this);
        WzSearchConfig.clearEntries();
    }

    /**
     * Example: a press at t=10000 stores the time and shows the toast. A press at t=11500 (1500 ms
     * later) exits. If the second press is at t=13000 instead (3000 ms later), the toast shows
     * again and the timer restarts.
     */
    private void exitApp() {
        // a second back press within two seconds exits
        if (System.currentTimeMillis() - this.lastBackPressTime > 2000L) {
            this.lastBackPressTime = System.currentTimeMillis();
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            return;
        }
        // The current tab tag is stored before the process ends.
        OnlineParamPrefs.saveTabTag(this, this.tabHost.getCurrentTabTag());
        // The actual teardown is posted 20 ms later on the inherited handler. The process is
        // killed inside that runnable.
        this.handler.postDelayed(() -> {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
            f.a.a.b.a((Context) this);
            finish();
        }, 20L);
    }

    /**
     * Fetches the remote badge models for the tabs and hands each one to showActiveBadge.
     */
    private void loadActiveModels() {
        this.dratetiaApi.getHomeTabs().enqueue(new CacheCallback<JsonGlobalResult<List<MainActiveModel>>>() {
            @Override
            public void onResponse(Call<JsonGlobalResult<List<MainActiveModel>>> call, Response<JsonGlobalResult<List<MainActiveModel>>> response) {
                // The response can arrive after the activity has started finishing. Badge views
                // are left alone in that case.
                if (MainActivity.this.isFinishing()) {
                    return;
                }
                if (!response.isSuccessful()) {
                    return;
                }
                final JsonGlobalResult<List<MainActiveModel>> jsonGlobalResult = response.body();
                if (jsonGlobalResult.getCode() != 1) {
                    return;
                }
                if (jsonGlobalResult.getData() == null || jsonGlobalResult.getData().isEmpty()) {
                    return;
                }
                // Each model is passed on. showActiveBadge drops any model whose key has no
                // floating badge view, which today means any key other than "message".
                for (final MainActiveModel mainActiveModel : jsonGlobalResult.getData()) {
                    MainActivity.this.showActiveBadge(mainActiveModel);
                }
            }
        });
    }

    /**
     * Example on a screen 1080 pixels wide: tabWidth is 270 and offset is 270 + 180 = 450. The
     * badge at index 0 then gets a left margin of 450, and the next index would get 720. Each
     * badge is a 45 dp square, 30 dp up from the bottom.
     */
    private void initBadgeViews() {
        this.badgeKeys.add("message");
        final int tabWidth = (int) ScreenUtils.getScreenSize(this).first / 4;
        final int badgeSize = DensityUtils.dip2px(45.0f);
        final float width = (float) tabWidth;
        final int offset = (int) (width + width / 3.0f * 2.0f);
        final int bottomMargin = DensityUtils.dip2px(30.0f);
        for (int i = 0; i < this.badgeKeys.size(); ++i) {
            final ImageView imageView = new ImageView(this);
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(badgeSize, badgeSize);
            imageView.setLayoutParams(layoutParams);
            layoutParams.addRule(12, -1);
            final int step = tabWidth;
            // Each badge moves right by one tab width per index, starting at the fixed offset.
            layoutParams.setMargins(step * i + offset, 0, 0, bottomMargin);
            imageView.setImageResource(R.drawable.main_badge_dot);
            this.badgeContainer.addView(imageView);
            // The badge becomes visible only once its icon has loaded in showActiveBadge.
            imageView.setVisibility(View.GONE);
            // Stored by key so that a tab tag finds its badge directly.
            this.badgeViews.put(this.badgeKeys.get(i), imageView);
        }
    }

    /**
     * Adds five tabs in a fixed order: main, circle, send, message and mine. getTabView maps each
     * tag back to this same index.
     */
    private void initTabs() {
        for (int i = 0; i < 5; ++i) {
            // The send slot uses a plain Fragment class. onTabChanged never switches to it,
            // because selecting send goes back to the previous tab.
            if (i == 2) {
                final View inflate = LayoutInflater.from(this).inflate(R.layout.main_tab_send, this.tabHost.getTabWidget(), false);
                this.tabManager.addTab(this.tabHost.newTabSpec("send").setIndicator(inflate), Fragment.class, null);
                ((ImageView) inflate.findViewById(R.id.main_tab_icon)).setImageResource(R.drawable.main_tab_send_icon);
            }
            else {
                final View inflate2 = LayoutInflater.from(this).inflate(R.layout.main_tab_item, this.tabHost.getTabWidget(), false);
                final ImageView imageView = (ImageView) inflate2.findViewById(R.id.main_tab_icon);
                final TextView textView = (TextView) inflate2.findViewById(cn.branonex.dratetia.R.id.title);
                if (i == 0) {
                    imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.tab_home));
                    textView.setText("首页");
                    this.tabManager.addTab(this.tabHost.newTabSpec("main").setIndicator(inflate2), FragmentNewMain.class, null);
                }
                else if (i == 3) {
                    imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.tab_msg));
                    textView.setText("消息");
                    this.tabManager.addTab(this.tabHost.newTabSpec("message").setIndicator(inflate2), FragmentMessage.class, null);
                }
                else if (i == 4) {
                    // With no courier client the loop returns here. Since index 4 is the last one,
                    // only the mine tab is left out.
                    if (this.courierClient == null) {
                        return;
                    }
                    imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.tab_mine));
                    textView.setText("我的");
                    this.tabManager.addTab(this.tabHost.newTabSpec("mine").setIndicator(inflate2), FragmentMine2.class, null);
                }
                else {
                    imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.tab_car));
                    textView.setText("选车");
                    this.tabManager.addTab(this.tabHost.newTabSpec("circle").setIndicator(inflate2), FragmentMainCar.class, null);
                }
            }
        }
    }

    /**
     * Sets up the TabHost, TabManager, badge container, drawer and toolbar views. init later uses
     * all of them.
     */
    @Override
    protected void initViews() {
        // Read before the drawer listener below is set, since it checks this flag.
        this.needShowDrawerGuide = TipsPrefs.isMeiriCheyuDue(this);
        (this.tabHost = (TabHost) this.findViewById(16908306)).setup();
        // TabManager registers itself as the TabHost's change listener. It has to exist before
        // initTabs adds any tab.
        this.tabManager = new TabManager(this, this.tabHost, R.id.real_tab_content);
        this.badgeContainer = (RelativeLayout) this.findViewById(R.id.main_badge_container);
        // The screen width read here becomes the drawer width, so the open drawer covers the whole
        // width of the screen.
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int widthPixels = displayMetrics.widthPixels;
        (this.drawerLayout = (DrawerLayout) this.findViewById(R.id.drawer_layout)).setScrimColor(0);
        // DayOfCarMsgUtil is bound to the left drawer view. Its animView is used for the
        // click-to-close below and again in releaseResources.
        this.dayOfCarMsgUtil = new DayOfCarMsgUtil(this);
        View view = this.findViewById(R.id.left_drawer);
        this.dayOfCarMsgUtil.bindView(view);
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = -1;
        layoutParams.width = widthPixels;
        view.setLayoutParams(layoutParams);
        // Tapping the drawer's animated view closes the drawer.
        dayOfCarMsgUtil.animView.setOnClickListener(v -> drawerLayout.closeDrawer(8388611));
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View view) {
                // The guide appears only when the drawer closes while the main tab is selected and
                // the flag is still set.
                if ("main".equals(tabHost.getCurrentTabTag()) && needShowDrawerGuide) {
                    DrawerGuide.show(MainActivity.this,drawerLayout);
                    needShowDrawerGuide =false;
                }
            }
        });
        // One icon view is reused across tabs. updateToolbar changes its image and adds it only
        // when it has no parent.
        toolbarIcon = new ImageView(this);
        // Inflated with the inherited toolbar as its layout parent but not attached to it.
        tabIndicatorText = (TextView) LayoutInflater.from(this).inflate(R.layout.toolbar_tab_indicator_text, toolbar, false);
    }

    /**
     * Loads the drawer's car words and initializes the courier hub.
     */
    private void initPush() {
        this.dayOfCarMsgUtil.loadCarwords();
        CourierHub.getInstance().init(this);
    }

    /**
     * Fetches notification counts for a logged-in user, stores them for the app, updates the
     * system sessions and refreshes the message tab badge.
     */
    private void loadMsgCount() {
        if (!UserPrefs.isLoggedIn(this)) {
            return;
        }
        this.dratetiaApi.getNotifyCount().enqueue(new CacheCallback<JsonMsgCountModel>() {
            @Override
            public void onResponse(final Call<JsonMsgCountModel> call, final Response<JsonMsgCountModel> response) {
                if (response.isSuccessful()) {
                    final JsonMsgCountModel jsonMsgCountModel = response.body();
                    if (jsonMsgCountModel.getCode() != 1) {
                        return;
                    }
                    final JsonMsgCountModel.BisMsgCount data = jsonMsgCountModel.getData();
                    if (data != null) {
                        // The timestamps go into static fields on AppInitializer so that other
                        // screens can read them.
                        AppInitializer.timeA = data.getAsk_notify_time();
                        AppInitializer.timeD = data.getActivity_notify_time();
                        AppInitializer.timeB = data.getGroup_notify_time();
                        AppInitializer.latestBadgeVersion = data.getGif_emoji_update_time();
                        AppInitializer.timeC = data.getUnread_ask_answer_notifies();
                    }
                    if (data != null) {
                        // Sessions are updated before the broadcast, so receivers of
                        // action_msg_badge_load_complete read the new data.
                        AppInitializer.getSharedManager().upsertSystemSessions(data);
                        MainActivity.this.localBroadcastManager.sendBroadcast(new Intent("action_msg_badge_load_complete"));
                    }
                    // The badge is recounted even when data is null, using the sessions already
                    // stored.
                    MainActivity.this.refreshMessageBadge();
                }
            }
        });
    }

    /**
     * Fetches the unread new-fans count and adds it to the mine tab badge.
     */
    private void loadNewFansCount() {
        if (!UserPrefs.isLoggedIn(this)) {
            return;
        }
        this.dratetiaApi.getFriendUnreads().enqueue(new CacheCallback<JsonNewFansCountModel>() {
            @Override
            public void onResponse(final Call<JsonNewFansCountModel> call, final Response<JsonNewFansCountModel> response) {
                if (response.isSuccessful()) {
                    final JsonNewFansCountModel jsonNewFansCountModel = response.body();
                    if (jsonNewFansCountModel.getCode() != 1) {
                        return;
                    }
                    // A zero or negative count returns early, so the earlier value of initFlagB
                    // stays in place.
                    if (jsonNewFansCountModel.getData() <= 0) {
                        return;
                    }
                    AppInitializer.initFlagB = jsonNewFansCountModel.getData();
                    UserPrefs.setFollowingTotalChanged(MainActivity.this);
                    MainActivity.this.refreshMineBadge();
                }
            }
        });
    }

    /**
     * Runs every user-specific load once a user is logged in. It is called from init and again
     * after the login broadcast.
     */
    private void loadUserData() {
        if (!UserPrefs.isLoggedIn(this)) {
            return;
        }
        // Contacts are synced only when the user has allowed contact access.
        if (CommonStatusPrefs.isPermitAccessContacts(this)) {
            ContactsSync.sync(this, null);
        }
        this.loadMsgCount();
        this.loadTaskNum();
        this.loadNewFansCount();
        this.loadRemarks();
        this.checkFollowingCount();
        this.syncEmojiStatus();
        // startService can throw, for example when the app may not start services at that moment.
        // The error is only logged so that the remaining steps still run.
        try {
            this.startService(new Intent(this, ImService.class));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        ForumAdminHelper.updateAlarm(this, false);
        // The mine badge is refreshed now with whatever the counters already hold. Each async load
        // refreshes it again when its data arrives.
        this.refreshMineBadge();
    }

    /**
     * Moves the old emoji cache folder into the emoji pack root, and deletes an old external cache
     * folder, on a background thread.
     */
    private void clearCache() {
        final File file = new File(this.getCacheDir(), "emoji");
        final File file2 = new File(Environment.getExternalStorageDirectory(), "cheluncache");
        // A thread is started only when at least one of the two folders exists. Each folder is
        // checked again inside the thread.
        if ((file.exists() && file.isDirectory()) || (file2.exists() && file2.isDirectory())) {
            new Thread(() -> {
                try {
                    if (file.exists() && file.isDirectory()) {
                        // Packs are copied before the old folder is deleted, so they survive the
                        // move.
                        ResponseUtils.copyDirectory(file, EmojiPackStorage.getPackRootDir(this));
                        StorageUtils.deleteRecursively(file);
                    }
                    if (file2.exists() && file2.isDirectory()) {
                        StorageUtils.deleteRecursively(file2);
                    }
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                }
            }).start();
        }
    }

    /**
     * When no one is logged in, the badge is left as it is; the logout broadcast sets it to zero
     * separately.
     */
    private void refreshMessageBadge() {
        if (UserPrefs.isLoggedIn(this)) {
            this.setBadgeCount("message", AppInitializer.getSharedManager().countUnreadBadge());
        }
    }

    /**
     * The stored time is the earliest time of the next check. The check is skipped until the
     * current time has passed it.
     */
    private void checkUpgrade() {
        if (System.currentTimeMillis() - CommonStatusPrefs.getLastUpdateTime(this) <= 0L) {
            return;
        }
        // The stored time is set to now before the request, so a second call in the same
        // millisecond returns early.
        CommonStatusPrefs.setLastUpdateTime(this, System.currentTimeMillis());
        UpdateManager.checkUpdate(this, DeviceInfo.getInstance(this).getParams().toString(), new UpdateCallback() {
            @Override
            public void onCancel(final UpdateInfo updateInfo) {
                // Example: an interval of "3600" puts the next check 3600 * 1000 ms (one hour)
                // ahead. An interval that is not a number makes Integer.valueOf throw a
                // NumberFormatException inside the callback.
                CommonStatusPrefs.setLastUpdateTime(MainActivity.this, System.currentTimeMillis() + Integer.valueOf(updateInfo.interval) * 1000L);
            }

            @Override
            public void onConfirm(final UpdateInfo updateInfo) {
                CommonStatusPrefs.setLastUpdateTime(MainActivity.this, System.currentTimeMillis() + Integer.valueOf(updateInfo.interval) * 1000L);
                // The next check is scheduled first; then the update package download starts.
                ImageDownloader.startDownloadService(MainActivity.this, updateInfo.downloadUrl, "升级示例应用");
            }
        });
    }

    /**
     * Rebuilds the toolbar for a tab: it clears the menu, then shows an icon and a tab-specific
     * menu for mine and message, and hides the toolbar for circle and main.
     */
    private void updateToolbar(String tabTag) {
        final ClToolbar toolbar2 = this.getToolbar2();
        // The menu is cleared on every call so that one tab's items never stay on another tab.
        toolbar2.getMenu().clear();
        toolbar2.setDividerVisibility(View.VISIBLE);
        // The indicator text is taken out of any parent it was added to.
        if (this.tabIndicatorText.getParent() != null) {
            ((ViewGroup) this.tabIndicatorText.getParent()).removeView(this.tabIndicatorText);
        }
        if ("mine".equals(tabTag)) {
            toolbar2.setVisibility(View.VISIBLE);
            toolbar2.setDividerVisibility(View.VISIBLE);
            this.toolbarIcon.setImageResource(R.drawable.svg_title_mine);
            // A view that already has a parent cannot be added again; doing so throws
            // IllegalStateException.
            if (this.toolbarIcon.getParent() == null) {
                toolbar2.addMiddleView(this.toolbarIcon, Gravity.CENTER);
            }
            toolbar2.addMenu(R.menu.mine_tab_menu);
            // The listener returns false after handling the settings item.
            toolbar2.setOnMenuItemClickListener(menuItem -> {
                if (menuItem.getItemId() == R.id.menu_setting) {
                    EventTracker.logEventWithValueDebug(this, "326_wode_click", "设置");
                    EventTracker.logEventWithValueDebug(this, "355_wode", "设置");
                    this.startActivity(new Intent(this, SettingConfigActivity.class));
                }
                return false;
            });
        }
        else if ("circle".equals(tabTag)) {
            toolbar2.setVisibility(View.GONE);
        }
        else if ("main".equals(tabTag)) {
            toolbar2.setVisibility(View.GONE);
        }
        else if ("message".equals(tabTag)) {
            toolbar2.setVisibility(View.VISIBLE);
            toolbar2.addMenu(R.menu.message_tab_menu);
            this.toolbarIcon.setImageResource(R.drawable.svg_title_msg);
            if (this.toolbarIcon.getParent() == null) {
                toolbar2.addMiddleView(this.toolbarIcon, Gravity.CENTER);
            }
            toolbar2.setOnMenuItemClickListener(menuItem -> {
                if (menuItem.getItemId() == R.id.menu_start_chat) {
                    EventTracker.logEventWithValueDebug(this, "355_xiaoxi", "右上角发起聊天");
                    this.startActivity(new Intent(this, InitiateChattingActivity.class));
                }
                return false;
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Loads the user's remark names for friends into AppInitializer.stringCache. An empty or
     * missing map changes nothing.
     */
    public void loadRemarks() {
        this.dratetiaApi.getFriendNames().enqueue(new CacheCallback<JsonBeiZhuMap>() {
            @Override
            public void onResponse(final Call<JsonBeiZhuMap> call, final Response<JsonBeiZhuMap> response) {
                if (response.isSuccessful()) {
                    final JsonBeiZhuMap jsonBeiZhuMap = response.body();
                    if (jsonBeiZhuMap.getData() != null && jsonBeiZhuMap.getData().size() != 0) {
                        AppInitializer.stringCache.putAll(jsonBeiZhuMap.getData());
                    }
                }
            }
        });
    }

    /**
     * Compares the stored following total with the local following count. A mismatch, or any
     * exception such as a missing user info or a total that is not a number, reloads the full uid
     * list.
     */
    public void checkFollowingCount() {
        try {
            if (Integer.valueOf(UserPrefs.loadUserInfo(this).getFollowing_total()) != AppInitializer.getSharedManager().countFollowing()) {
                this.loadFollowingUids();
            }
        }
        catch (Exception ex) {
            this.loadFollowingUids();
        }
    }

    /**
     * Example: initFlagB 3 and initFlagA 2 show 5 on the mine tab. When logged out, the count 0
     * hides the badge.
     */
    public void refreshMineBadge() {
        if (UserPrefs.isLoggedIn(this)) {
            this.setBadgeCount("mine", AppInitializer.initFlagB + AppInitializer.initFlagA);
        }
        else {
            this.setBadgeCount("mine", 0);
        }
    }

    /**
     * The key code handled here is consumed: true is returned for both its down and up events, so
     * super never sees it.
     */
    public boolean dispatchKeyEvent(final KeyEvent keyEvent) {
        switch (keyEvent.getKeyCode()) {
            case 4: {
                // Only the first down event without a repeat acts. Within it, the orientation
                // reset comes first, then closing the open drawer, then exitApp.
                if (keyEvent.getAction() == 0 && keyEvent.getRepeatCount() == 0) {
                    if (this.getRequestedOrientation() == 0) {
                        this.setRequestedOrientation(1);
                    }
                    else if (this.drawerLayout != null && this.drawerLayout.isDrawerOpen(3)) {
                        this.drawerLayout.closeDrawer(3);
                    }
                    else {
                        this.exitApp();
                    }
                }
                return true;
            }
            default: {
                return super.dispatchKeyEvent(keyEvent);
            }
        }
    }

    /**
     * Maps a tag to the index that initTabs gave it and returns that tab's indicator view.
     */
    public View getTabView(String tag) {
        int index;
        if ("main".equals(tag)) {
            index = 0;
        }
        else if ("send".equals(tag)) {
            index = 2;
        }
        else if ("message".equals(tag)) {
            index = 3;
        }
        else if ("mine".equals(tag)) {
            index = 4;
        }
        else {
            // An unknown tag returns null, and setBadgeCount then does nothing.
            if (!"circle".equals(tag)) {
                return null;
            }
            index = 1;
        }
        final TabWidget tabWidget = this.tabHost.getTabWidget();
        if (tabWidget != null) {
            return tabWidget.getChildTabViewAt(index);
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10001 is the request code that TabManager passes when the message tab asks for a login.
        // Telling LoginGuard that the login finished lets its callback select the message tab.
        if (requestCode == 10001) {
            LoginGuard.getInstance().notifyLoginFinished(this);
        }
    }

    /**
     * In orientation 1 the tab bar, toolbar, drawer and floating badges come back. In orientation
     * 2 they are hidden and the drawer is locked. Window flags are set under the same mask in both
     * cases.
     */
    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        int flags = 2048;
        switch (configuration.orientation) {
            case 1: {
                this.tabHost.getTabWidget().setVisibility(View.VISIBLE);
                this.getToolbar2().setVisibility(View.VISIBLE);
                this.drawerLayout.setDrawerLockMode(0);
                // Only badges that already hold a model tag are shown again, and the show-time
                // check runs again for each.
                final Iterator<String> iterator = this.badgeKeys.iterator();
                while (iterator.hasNext()) {
                    final MainActiveModel mainActiveModel;
                    if ((mainActiveModel = (MainActiveModel) this.badgeViews.get(iterator.next()).getTag()) != null) {
                        this.showActiveBadge(mainActiveModel);
                    }
                }
                // On SDK 19 or newer a different flag value is passed.
                if (Build.VERSION.SDK_INT >= 19) {
                    flags = 67108864;
                }
                this.getWindow().setFlags(flags, 2048 | 1024);
                break;
            }
            case 2: {
                this.tabHost.getTabWidget().setVisibility(View.GONE);
                this.getToolbar2().setVisibility(View.GONE);
                this.drawerLayout.setDrawerLockMode(1);
                // Passing false hides the badges without storing a show time, so they can come
                // back in orientation 1. A tag with no badge view, such as "main", is ignored by
                // clearBadge.
                this.clearBadge("main", false);
                this.clearBadge("message", false);
                this.getWindow().setFlags(1024, 1024);
                break;
            }
        }
        // The super call comes last, after the views have been adjusted.
        super.onConfigurationChanged(configuration);
    }

    @Override
    protected void onDestroy() {
        this.releaseResources();
        super.onDestroy();
    }

    /**
     * Handles the new intent, then selects the tab named by extra_select_tag. Any other extras are
     * queued in tabArguments for that tab.
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        IntentHelper.handleFromIntent(this, intent);
        String stringExtra = null;
        final String stringExtra2 = intent.getStringExtra("extra_select_tag");
        final String stringExtra3 = intent.getStringExtra("extra_select_tag");
        if (!TextUtils.isEmpty(stringExtra3)) {
            // Example: extras {extra_select_tag: "message", x: 1} queue {x: 1} under "message",
            // then select the message tab.
            final Bundle extras = intent.getExtras();
            if (extras != null) {
                extras.remove("extra_select_tag");
            }
            this.tabArguments.put(stringExtra3, extras);
            stringExtra = stringExtra3;
        }
        if (!TextUtils.isEmpty(stringExtra2)) {
            stringExtra = stringExtra2;
        }
        // If the named tab is already selected, no tab change fires. The queued extras then wait
        // until switchTab next opens that tab.
        if (!TextUtils.isEmpty(stringExtra)) {
            this.tabHost.setCurrentTabByTag(stringExtra);
        }
    }

    /**
     * Forwards the result to PermissionManager so that the callback given in initLocation runs.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        PermissionManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The mine badge is recounted each time the activity comes back to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.refreshMineBadge();
    }

    /**
     * The selected tab tag is saved so that initData can select it again after the activity is
     * recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tab", this.tabHost.getCurrentTabTag());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.tabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
        }
    }

    /**
     * Adds the actions this activity listens for; returning true asks the base class to register
     * the receiver.
     */
    @Override
    protected boolean shouldRegisterReceiver(final IntentFilter intentFilter) {
        intentFilter.addAction("receiver_login_success");
        intentFilter.addAction("receiver_loginout_success");
        intentFilter.addAction("action_push_arrive");
        intentFilter.addAction("action_im_receive_new_message");
        intentFilter.addAction("action_new_violation");
        intentFilter.addAction("action_restart");
        return true;
    }

    /**
     * A login reloads user data, a logout clears the message badge and stops ImService, a push
     * reloads counts, and a new IM message recounts the message badge.
     */
    @Override
    protected void handleBroadcast(final Intent intent) {
        if ("receiver_login_success".equals(intent.getAction())) {
            if (CommonStatusPrefs.isPermitAccessContacts(this)) {
                ContactsSync.sync(this, null);
            }
            this.loadUserData();
        }
        else if ("receiver_loginout_success".equals(intent.getAction())) {
            // A logout zeroes only the message badge. The mine badge is recounted on the next
            // onResume.
            this.setBadgeCount("message", 0);
            this.stopService(new Intent(this, ImService.class));
        }
        else if ("action_push_arrive".equals(intent.getAction())) {
            this.loadMsgCount();
        }
        else if ("action_im_receive_new_message".equals(intent.getAction())) {
            this.refreshMessageBadge();
        }
        else {
            "action_new_violation".equals(intent.getAction());
        }
    }

    /**
     * Fetches the number of completed tasks and adds it to the mine tab badge. A missing body, a
     * code other than 1 or missing data returns early.
     */
    public void loadTaskNum() {
        if (!UserPrefs.isLoggedIn(this)) {
            return;
        }
        DataFactory.create(TaskApi.class).getCompleteTaskNum().enqueue(new CacheCallback<JsonCompleteTaskNum>() {
            @Override
            public void onResponse(final Call<JsonCompleteTaskNum> call, final Response<JsonCompleteTaskNum> response) {
                final JsonCompleteTaskNum jsonCompleteTaskNum = response.body();
                if (jsonCompleteTaskNum == null) {
                    return;
                }
                if (jsonCompleteTaskNum.getCode() != 1) {
                    return;
                }
                if (jsonCompleteTaskNum.getData() == null) {
                    return;
                }
                final int number = jsonCompleteTaskNum.getData().getNumber();
                // A zero count leaves the earlier value of initFlagA in place.
                if (number == 0) {
                    return;
                }
                AppInitializer.initFlagA = number;
                MainActivity.this.refreshMineBadge();
            }
        });
    }

    /**
     * Replaces the locally stored following uid list with the server's list. Nothing changes when
     * the response fails or has no data.
     */
    public void loadFollowingUids() {
        this.dratetiaApi.getFollowingUids(UserPrefs.getUid(this)).enqueue(new CacheCallback<JsonFollowingUidList>() {
            @Override
            public void onResponse(final Call<JsonFollowingUidList> call, final Response<JsonFollowingUidList> response) {
                if (response.isSuccessful() && response.body().data != null) {
                    AppInitializer.getSharedManager().replaceFollowing(response.body().data.uids);
                }
            }
        });
    }

    /**
     * Sizes, styles and fills the number badge on a tab's indicator view. Tags with no tab view
     * are ignored.
     */
    public void setBadgeCount(final String tag, int count) {
        final View tabView = this.getTabView(tag);
        if (tabView != null) {
            final TextView textView = (TextView) tabView.findViewById(R.id.tab_badge_text);
            final ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
            // two or more digits: wrap content with a wider background
            if (count / 10 > 0) {
                if (layoutParams != null) {
                    layoutParams.width = -2;
                    layoutParams.height = -2;
                    textView.setLayoutParams(layoutParams);
                }
                textView.setBackgroundResource(R.drawable.msg_badge_bg_wide);
                textView.setPadding(DensityUtils.dip2px(4.0f), 0, DensityUtils.dip2px(4.0f), 0);
            }
            else {
                if (layoutParams != null) {
                    layoutParams.width = DensityUtils.dip2px(16.0f);
                    layoutParams.height = DensityUtils.dip2px(16.0f);
                    textView.setLayoutParams(layoutParams);
                }
                textView.setBackgroundResource(R.drawable.red_dot_bg);
                textView.setPadding(0, 0, 0, 0);
            }
            // The style is set first, and then a count of zero or less hides the badge.
            if (count <= 0) {
                textView.setVisibility(View.GONE);
            }
            else {
                textView.setVisibility(View.VISIBLE);
                // Example: 42 shows "42" at text size 11, 350 shows "350" at size 9, and 1500
                // shows "999+".
                if (count < 100) {
                    textView.setTextSize(2, 11.0f);
                    textView.setText(String.valueOf(count));
                }
                else if (count < 1000) {
                    textView.setTextSize(2, 9.0f);
                    textView.setText(String.valueOf(count));
                }
                else {
                    textView.setTextSize(2, 9.0f);
                    textView.setText("999+");
                }
            }
        }
    }

    /**
     * Hides a floating badge and stops its animation and click action. When saveShowTime is true,
     * the model's badge_time is stored so that showActiveBadge skips it until the server sends a
     * new time.
     */
    public void clearBadge(final String tag, final boolean saveShowTime) {
        final ImageView imageView = this.badgeViews.get(tag);
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
            imageView.clearAnimation();
            imageView.setOnClickListener(null);
            final MainActiveModel mainActiveModel;
            if ((mainActiveModel = (MainActiveModel) imageView.getTag()) != null && saveShowTime) {
                TipsPrefs.setTabBadgeShowTime(this, mainActiveModel.getKey(), mainActiveModel.getBadge_time());
            }
        }
    }

    /**
     * Decides from the stored show time whether a remote badge model should appear. If so, it
     * loads the model's icon into the matching floating badge and starts the animation.
     */
    public void showActiveBadge(final MainActiveModel mainActiveModel) {
        final String key = mainActiveModel.getKey();
        final long tabBadgeShowTime = TipsPrefs.getTabBadgeShowTime(this, mainActiveModel.getKey());
        // never shown: follow the default flag; shown before: only when the badge time changed
        boolean shouldShow;
        // Example: a stored time of 100 with a badge_time of 200 shows the badge. A badge_time of
        // 100 keeps it hidden until the server changes the time.
        if (tabBadgeShowTime < 0L) {
            shouldShow = mainActiveModel.getBadge_default_show() == 1;
        }
        else {
            shouldShow = tabBadgeShowTime != mainActiveModel.getBadge_time();
        }
        if (shouldShow) {
            final ImageView imageView;
            // Keys with no floating badge view are dropped here.
            if ((imageView = this.badgeViews.get(key)) == null) {
                return;
            }
            // The model is kept on the view so that clearBadge and onConfigurationChanged can read
            // it later.
            imageView.setTag(mainActiveModel);
            // Tapping the badge hides it and selects the tab named by the model's key.
            // onTabChanged then clears the badge and stores its show time.
            imageView.setOnClickListener(view -> {
                view.setVisibility(View.GONE);
                view.clearAnimation();
                this.tabHost.setCurrentTabByTag(mainActiveModel.getKey());
            });
            final ImageRequest.Builder imageRequestBuilder = new ImageRequest.Builder();
            imageRequestBuilder.url(mainActiveModel.getIcon());
            // The badge becomes visible only when the bitmap arrives. If the load fails, it stays
            // hidden.
            imageRequestBuilder.target(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                    imageView.setImageBitmap(bitmap);
                    imageView.setVisibility(View.VISIBLE);
                    // The badge moves between the fractions -0.08 and 0.1 along y over 1000 ms and
                    // repeats without end.
                    final TranslateAnimation translateAnimation = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, -0.08f, 1, 0.1f);
                    translateAnimation.setDuration(1000L);
                    translateAnimation.setRepeatMode(2);
                    translateAnimation.setRepeatCount(-1);
                    translateAnimation.setInterpolator(new FastOutLinearInInterpolator());
                    imageView.startAnimation(translateAnimation);
                }
            });
            ImageLoader.load(this, imageRequestBuilder.build());
        }
    }

    /**
     * The SlideListener callbacks do nothing, and both offset limits are 0.
     */
    @Override
    public void onSlide(final float offset, final int state) {
    }

    @Override
    public void onStateChanged(final Object source, final SlideState state) {
    }

    @Override
    public float getMinOffset() {
        return 0.0f;
    }

    @Override
    public float getMaxOffset() {
        return 0.0f;
    }

    @Override
    public void onClick(final View view) {
    }

    /**
     * Links TabHost changes to fragment transactions: each tag maps to a TabInfo holding its
     * fragment class, arguments and fragment instance. It also guards the send and message tabs
     * and broadcasts taps on the current tab.
     */
    public static class TabManager implements TabHost.OnTabChangeListener
    {
        private final MainActivity activity;
        private final TabHost tabHost;
        private final int containerId;
        /**
         * Filled by addTab, and keyed by the same tags as the TabHost.
         */
        private final HashMap<String, TabInfo> tabInfos;
        /**
         * Null until switchTab runs for the first time.
         */
        TabInfo currentTab;
        /**
         * A confirmed single tap broadcasts action_tab_current_click with the current tag. A
         * double tap sends the same broadcast with is_double set to true.
         */
        GestureDetector.OnDoubleTapListener doubleTapListener;

        public TabManager(final MainActivity activity, final TabHost tabHost, final int containerId) {
            this.tabInfos = new HashMap<String, TabInfo>();
            this.activity = activity;
            (this.tabHost = tabHost).setOnTabChangedListener(this);
            this.containerId = containerId;
            this.doubleTapListener = new GestureDetector.OnDoubleTapListener() {
                public boolean onDoubleTap(final MotionEvent motionEvent) {
                    final String currentTabTag = TabManager.this.tabHost.getCurrentTabTag();
                    final Intent intent = new Intent("action_tab_current_click");
                    intent.putExtra("tag", currentTabTag);
                    intent.putExtra("is_double", true);
                    LocalBroadcastManager.getInstance(TabManager.this.activity).sendBroadcast(intent);
                    return true;
                }

                public boolean onDoubleTapEvent(final MotionEvent motionEvent) {
                    return false;
                }

                public boolean onSingleTapConfirmed(final MotionEvent motionEvent) {
                    final String currentTabTag = TabManager.this.tabHost.getCurrentTabTag();
                    final Intent intent = new Intent("action_tab_current_click");
                    intent.putExtra("tag", currentTabTag);
                    LocalBroadcastManager.getInstance(TabManager.this.activity).sendBroadcast(intent);
                    return true;
                }
            };
        }

        /**
         * Takes the tab's queued extras out of tabArguments and removes those keys from the tab's
         * args. One-time extras therefore apply to only one switch.
         */
        private Bundle removeTabArguments(final TabInfo tabInfo) {
            final Bundle bundle = this.activity.tabArguments.remove(tabInfo.tag);
            if (bundle != null && !bundle.isEmpty()) {
                for (final String key : bundle.keySet()) {
                    tabInfo.args.remove(key);
                }
            }
            return bundle;
        }

        /**
         * The toolbar and badge are updated on every call, even when the tab does not change. The
         * fragment is switched only when the tab is new.
         */
        public void onTabChanged(final String tabId) {
            final MainActivity activity = this.activity;
            final TabInfo tabInfo = this.tabInfos.get(tabId);
            activity.updateToolbar(tabId);
            activity.clearBadge(tabInfo.tag, true);
            if (this.currentTab != tabInfo) {
                if ("main".equals(tabInfo.tag)) {
                    EventTracker.logEventWithValueDebug(this.activity, "382_main_tab_click", "推荐");
                }
                else if ("circle".equals(tabInfo.tag)) {
                    EventTracker.logEventWithValueDebug(this.activity, "382_main_tab_click", "论坛");
                }
                else if ("send".equals(tabInfo.tag)) {
                    EventTracker.logEventWithValueDebug(this.activity, "382_main_tab_click", "发帖");
                }
                else if ("message".equals(tabInfo.tag)) {
                    EventTracker.logEventWithValueDebug(this.activity, "382_main_tab_click", "消息");
                }
                else if ("mine".equals(tabInfo.tag)) {
                    EventTracker.logEventWithValueDebug(this.activity, "382_main_tab_click", "我的");
                }
                // the send tab opens the composer and stays on the previous tab
                if ("send".equals(tabInfo.tag)) {
                    this.tabHost.setCurrentTabByTag(this.currentTab.tag);
                    if (LoginGuard.getInstance().checkLoginWithCallback(activity, new LoginGuard.LoginCallback() {
                        @Override
                        public void onLoginSuccess() {
                            TopicSendLauncher.openSyncTopic(activity, null, null);
                        }
                    }))
                    {
                        TopicSendLauncher.openSyncTopic(activity, null, null);
                    }
                    return;
                }
                // The message tab needs a login. If LoginGuard reports no login, the previous tab
                // is selected again; a later successful login selects message from the callback.
                if ("message".equals(tabInfo.tag)) {
                    if (!LoginGuard.getInstance().checkLoginWithRequestCode(this.activity, new LoginGuard.LoginCallback() {
                        @Override
                        public void onLoginFinished(boolean success) {
                            if (success) {
                                TabManager.this.tabHost.setCurrentTabByTag("message");
                            }
                        }
                    }, 100, 10001)) {
                        this.tabHost.setCurrentTabByTag(this.currentTab.tag);
                        return;
                    }
                }
                this.switchTab(tabInfo);
            }
            // The tap detector is attached to the selected tab's view. switchTab clears the touch
            // listener of the tab being left.
            DoubleTapHelper.attach(activity.getTabView(tabId), this.doubleTapListener);
        }


        /**
         * Merges the tab's queued extras into its args without removing them from the queue.
         */
        private void restoreTabArguments(final TabInfo tabInfo) {
            final Bundle arguments = this.activity.tabArguments.get(tabInfo.tag);
            if (arguments != null && !arguments.isEmpty()) {
                tabInfo.args.putAll(arguments);
            }
        }

        /**
         * Gives the TabHost an empty view for the tab's content, because the real page is a
         * fragment shown in containerId.
         */
        public void addTab(final TabHost.TabSpec tabSpec, final Class<?> clazz, Bundle arguments) {
            tabSpec.setContent(new EmptyTabContentFactory(this.activity));
            final String tag = tabSpec.getTag();
            if (arguments == null) {
                arguments = new Bundle();
            }
            final TabInfo value = new TabInfo(tag, clazz, arguments);
            // A fragment that the FragmentManager restored under this tag is detached. It is then
            // attached again only when its tab is selected.
            value.fragment = this.activity.getSupportFragmentManager().findFragmentByTag(tag);
            if (value.fragment != null && !value.fragment.isDetached()) {
                final FragmentTransaction beginTransaction = this.activity.getSupportFragmentManager().beginTransaction();
                beginTransaction.detach(value.fragment);
                beginTransaction.commit();
            }
            this.tabInfos.put(tag, value);
            this.tabHost.addTab(tabSpec);
        }

        /**
         * Detaches the old tab's fragment and attaches or creates the new one. The queued extras
         * are applied before the transaction and removed after it runs.
         */
        void switchTab(final TabInfo newTab) {
            final FragmentTransaction beginTransaction = this.activity.getSupportFragmentManager().beginTransaction();
            if (this.currentTab != null) {
                if (this.currentTab.fragment != null) {
                    beginTransaction.detach(this.currentTab.fragment);
                }
                final View tabView = this.activity.getTabView(this.currentTab.tag);
                if (tabView != null) {
                    tabView.setOnTouchListener(null);
                }
            }
            if (newTab != null) {
                // On the first visit the fragment is created from its class with the tab's args
                // and added under its tag.
                if (newTab.fragment == null) {
                    newTab.fragment = Fragment.instantiate(this.activity, newTab.tabClass.getName(), newTab.args);
                    this.restoreTabArguments(newTab);
                    beginTransaction.add(this.containerId, newTab.fragment, newTab.tag);
                }
                else {
                    this.restoreTabArguments(newTab);
                    beginTransaction.attach(newTab.fragment);
                }
            }
            this.currentTab = newTab;
            // commitAllowingStateLoss lets a switch happen after the state is saved without
            // throwing. executePendingTransactions runs it now, so the fragment is attached before
            // the extras are removed.
            beginTransaction.commitAllowingStateLoss();
            this.activity.getSupportFragmentManager().executePendingTransactions();
            if (newTab != null) {
                this.removeTabArguments(newTab);
            }
        }

        /**
         * Supplies the blank, zero-size view that each TabHost tab needs as its content.
         */
        static class EmptyTabContentFactory implements TabHost.TabContentFactory
        {
            private final Context context;

            public EmptyTabContentFactory(final Context context) {
                this.context = context;
            }

            public View createTabContent(final String tag) {
                final View view = new View(this.context);
                view.setMinimumWidth(0);
                view.setMinimumHeight(0);
                return view;
            }
        }

        /**
         * Holds the tag, fragment class, argument bundle and fragment instance for one tab. The
         * fragment stays null until the tab is first opened or restored.
         */
        static final class TabInfo
        {
            private final String tag;
            private final Class<?> tabClass;
            private final Bundle args;
            private Fragment fragment;

            TabInfo(final String tag, final Class<?> tabClass, final Bundle args) {
                this.tag = tag;
                this.tabClass = tabClass;
                this.args = args;
            }
        }
    }

    /**
     * Reports the location to the server once per callback instance, when the user has moved from
     * the saved position.
     */
    private static class CityLocationCallback implements LocationUtils.LocationListener
    {
        boolean reported;
        private Context context;
        private String lat;
        private String lng;

        public CityLocationCallback(final Context context, final String lat, final String lng) {
            this.reported = false;
            this.context = context;
            this.lat = lat;
            this.lng = lng;
        }

        @Override
        public void onLocationFailed() {
        }

        @Override
        public void onLocationChanged(final AMapLocation aMapLocation) {
            // Distance from the saved coordinates taken in initLocation.
            final double distance = LocationUtils.getInstance(this.context).distanceTo(this.lat, this.lng);
            // report once when there is no previous position or it moved more than 100
            if (!this.reported && (distance == -1.0 || distance > 100.0)) {
                this.reported = true;
                if (UserPrefs.isLoggedIn(this.context)) {
                    DataFactory.create(UserApi.class).updatePosition(aMapLocation.getLatitude(), aMapLocation.getLongitude(), aMapLocation.getProvince(), aMapLocation.getCity(), aMapLocation.getDistrict(), aMapLocation.getAddress()).enqueue(null);
                }
                // The device token, provider name and city code are sent whether or not a user is
                // logged in; the detailed position above goes only to a logged-in user.
                DataFactory.create(PushApi.class).updateLocation(PushHelper.getDeviceToken2(this.context), "GAODE", aMapLocation.getCityCode()).enqueue(null);
            }
        }
    }
}
