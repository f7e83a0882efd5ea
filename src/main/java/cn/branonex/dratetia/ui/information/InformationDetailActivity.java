/*
 * Shows one information article in a WebView header above a paged list of forum replies for the
 * article's topic, together with a like bar, a share button, an optional video player and a reply
 * input. Loading runs as a chain: the info id (looked up from the tid when only a tid was passed)
 * gives the article, first from cache and then from the network. The article's tid then gives the
 * topic, also cache first and then network, and whichever topic result arrives first starts the
 * first reply load. Fields such as information, topic, topicData, selectedReply and replyMode are
 * shared by these async callbacks, the reply adapter listener and broadcast handling, which is why
 * most handlers null-check them before use. Actions that need login record replyMode and
 * selectedReply first, so a later login-success broadcast can replay them.
 */
package cn.branonex.dratetia.ui.information;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.api.InformationApi;
import cn.branonex.dratetia.api.ParamUtils;
import cn.branonex.dratetia.common.share.ShareCallbacks;
import cn.branonex.dratetia.common.share.ShareHelper;
import cn.branonex.dratetia.common.share.SharePlatform;
import cn.branonex.dratetia.common.share.content.InformationShare;
import cn.branonex.dratetia.event.BusEvent;
import com.client.http.cache.CacheResult;
import com.dratetia.support.clchelunhelper.model.forum.ImageModel;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.forum.AdmireModel;
import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import cn.branonex.dratetia.model.forum.JsonToReplyMe;
import cn.branonex.dratetia.model.forum.JsonToSingleTieModel;
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel;
import cn.branonex.dratetia.model.information.Information;
import cn.branonex.dratetia.model.information.JsonInformationDetail;
import cn.branonex.dratetia.model.information.JsonInformationId;
import cn.branonex.dratetia.ui.CommonBrowserActivity;
import cn.branonex.dratetia.ui.ShareActivity;
import cn.branonex.dratetia.ui.forum.ForumShowPhotoActivity;
import com.dratetia.support.clchelunhelper.reply.SendTopicDialogActivity;
import cn.branonex.dratetia.ui.forum.TopicZanListActivity;
import cn.branonex.dratetia.ui.forum.utils.ForumDialogs;
import cn.branonex.dratetia.ui.forum.utils.ForumListCallback;
import cn.branonex.dratetia.ui.forum.utils.ForumRoleUtils;
import cn.branonex.dratetia.ui.forum.utils.ImageOptions;
import cn.branonex.dratetia.ui.forum.utils.NumberUtils;
import cn.branonex.dratetia.ui.forum.widget.ForumRecommendView;
import cn.branonex.dratetia.ui.forum.widget.LoadingDataTipsView;
import cn.branonex.dratetia.ui.information.adapter.ReplyAdapter;
import cn.branonex.dratetia.ui.information.content.InformationContentHelper;
import cn.branonex.dratetia.ui.information.widget.image.InformationImageTarget;
import cn.branonex.dratetia.ui.information.widget.image.WebViewImageListener;
import cn.branonex.dratetia.ui.account.login.LoginChecker;
import cn.branonex.dratetia.ui.main.widget.video.ClVideoPlayerView;
import cn.branonex.dratetia.ui.main.widget.video.agent.VideoAgent;
import cn.branonex.dratetia.ui.main.widget.video.agent.VideoAgentListener;
import cn.branonex.dratetia.ui.profile.PersonCenterActivity;
import com.dratetia.libraries.clinfo.utils.CountFormatter;
import com.dratetia.support.clutils.utils.DensityUtils;
import cn.branonex.dratetia.utils.ImageUrlUtils;
import cn.branonex.dratetia.utils.LinkUtils;
import cn.branonex.dratetia.utils.StringUtils;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.utils.account.AccountUtils;
import cn.branonex.dratetia.widget.dialog.ActionSheetDialog;

import com.dratetia.libraries.clui.dialog.AlertDialogBuilder;
import com.dratetia.libraries.clui.multitype.list.YFootView;
import com.dratetia.libraries.clui.tips.dialog.LoadingTips;
import com.dratetia.support.clad.view.AdInfoView;
import com.dratetia.support.clutils.helper.ClUtils;
import com.dratetia.support.clutils.utils.Logger;
import com.dratetia.support.courier.ClLoginCourierClient;
import com.dratetia.support.courier.CourierFactory;
import com.net.http.client.callback.JsonHttpCallback;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;

/**
 * Overrides the getLayoutId, initView, registerActions and onBroadcastReceived hooks of
 * ShareActivity. The activity inflates its own WebView and tears it down in onDestroy.
 */
public class InformationDetailActivity extends ShareActivity {

    public static int SORT_DEFAULT = 1;
    /**
     * Request code checked in onActivityResult; a RESULT_OK with this code puts the returned image
     * list onto selectedReply.
     */
    public static int REQUEST_PHOTO = 2;

    private String infoId;
    /**
     * Start position for the video, read from the "video_time" extra with a default of 0 and
     * passed to startPlay in showInformation.
     */
    private int videoTime;

    /** The forum module's entry (clForum's enterInformationDetailActivity). */
    public static void enter(Context context, String infoId, String infoTid) {
        // Both enter overloads pass only the id and tid on to start.
        start(context, infoId, infoTid);
    }

    public static void enter(Context context, String infoId, String infoTid, String name, String url) {
        start(context, infoId, infoTid);
    }

    /**
     * Either id may be null. getLayoutId finishes the activity only when both are null, and
     * initView prefers infoId when both are set.
     */
    public static void start(Context context, String infoId, String infoTid) {
        Intent intent = new Intent(context, InformationDetailActivity.class);
        intent.putExtra("info_id", infoId);
        intent.putExtra("info_tid", infoTid);
        context.startActivity(intent);
    }

    private Context context;

    private ImageView shareIcon;
    private ShareHelper shareHelper;

    private WebView webView;
    /**
     * Builds the article HTML and its image list. showInformation replaces it each time it runs
     * and releases the previous one first; onDestroy releases the last one. The JS bridge and
     * onPageFinished read its images.
     */
    private InformationContentHelper contentHelper;
    private Information information;

    private View headView;
    private View zanLayout;
    private LinearLayout zanPersonContainer;
    private TextView zanNumText;
    /**
     * Side length for like-bar avatars, worked out from free screen width by computeAvatarSize
     * before any topic data is shown.
     */
    private int avatarSize;
    private int textWidth;
    private ForumRecommendView recommendView;
    private AdInfoView adView;

    private RecyclerView replyList;
    private LinearLayoutManager layoutManager;
    private ReplyAdapter replyAdapter;
    /**
     * List footer whose retry, no-more and load-more states are set by the onStatus callback in
     * loadReplies. Tapping load-more calls loadReplies with loadMoreType.
     */
    private YFootView footView;

    private View commentLayout;
    private TextView commentText;
    private ImageView zanIcon;

    private View sendView;
    private TextView sendInput;

    /**
     * Shown in place of the send bar when showTopicData finds the topic's lock bit set.
     */
    private View lockLayout;

    private ActionSheetDialog popupDialog;
    private ClVideoPlayerView videoPlayer;

    private String infoTid;

    /**
     * Request code handed to SendTopicDialogActivity. A RESULT_OK with this code copies the
     * returned draft text back into sendInput.
     */
    private int REQUEST_SEND = 0x65;

    private LoadingTips tipsHelper;
    private LoadingDataTipsView loadingTips;

    /**
     * Replies the user posted while on this screen, collected from "action_send_reply_end"
     * broadcasts. They are taken out of the adapter before a load-more page is merged.
     */
    private List<ReplyToMeModel> myReplies;
    private ForumTopicModel topic;
    /**
     * The full topic response, including forum and admire users; topic is its topic part. topic
     * stays null until the first topic result, and that null check decides which path starts the
     * first reply load.
     */
    private JsonToSingleTieModel.Data topicData;
    /**
     * Sent with each reply request. When a new own reply arrives, 0 appends it to the end of the
     * list and any other value inserts it at the top.
     */
    private int sortType;

    /**
     * Sentinel row with only pid "-2" set. It is added when the list would otherwise be empty and
     * removed when real replies arrive. Every add and remove uses this one instance, because
     * removal is by object.
     */
    private ReplyToMeModel placeholderReply;
    private int pageNum;
    /**
     * Position cursor the server returns through onStatus. Resetting it to null starts from the
     * first page, and load-more (type 4) sends the saved value.
     */
    private String replyPos;
    private String replyKeyword;
    /**
     * Which login-gated action is waiting. onZan sets replyTypeComment, and a login-success
     * broadcast replays the action that matches the stored value.
     */
    private int replyMode = 0;
    private final int replyTypeFloor = 3;
    private final int replyTypeComment = 4;
    private final int replyTypeQuote = 5;
    /**
     * Image targets for thumbnails that were not yet on disk. They are kept so onDestroy can
     * cancel their pending displays and release them.
     */
    private List<InformationImageTarget> imageViews = new ArrayList<>();
    /**
     * Type value passed by the footer's load-more listener. In loadReplies it keeps the saved
     * replyPos and drops myReplies before merging.
     */
    private final int loadMoreType = 4;
    /**
     * The reply the user last acted on. The login replay, the photo result, adoptAnswer and the
     * like animation all read it.
     */
    private ReplyToMeModel selectedReply;

    /**
     * Passed to formatFloorLabel and as the last argument of ForumApi.loadReplies. With value 1,
     * oid "1" gets the "沙发" label.
     */
    private int sortOrder = 1;
    /**
     * True when the last reply dialog targeted the topic itself rather than a floor. The login
     * replay uses it to reopen the right dialog.
     */
    private boolean replyToMaster = false;
    @Override
    public int getLayoutId() {
        // The extras are read here, and initView uses these fields later to choose a load path.
        infoId = getIntent().getStringExtra("info_id");
        infoTid = getIntent().getStringExtra("info_tid");
        videoTime = getIntent().getIntExtra("video_time", 0);
        // finish() is only requested; the layout is still returned. With both ids null, initView
        // runs but starts neither load branch.
        if (infoId == null && infoTid == null) {
            finish();
        }
        return R.layout.activity_information_detail;
    }

    @Override
    public void initView() {
        // The placeholder has to exist before any reply loading or broadcast handling tries to add
        // or remove it.
        createPlaceholderReply();
        tipsHelper = new LoadingTips(this);

        shareHelper = new ShareHelper(this);
        // For SharePlatform.TYPE_CHEYOU only success gives feedback, as an icon tip, and start,
        // fail and cancel stay silent. Every other platform gets a loading tip at start, then a
        // success tip, a failure tip, or a cancel that closes the loading tip.
        shareHelper.setListener(new ShareCallbacks.ShareListener() {
            @Override
            public void shareSuccess(SharePlatform platform) {
                if (platform == SharePlatform.TYPE_CHEYOU){
                    tipsHelper.showWithIcon("分享成功", R.drawable.widget_tips_dialog_success_icon);
                } else {
                    tipsHelper.showSuccess("分享成功");
                }
            }

            @Override
            public void shareFail(SharePlatform platform) {
                if (platform != SharePlatform.TYPE_CHEYOU){
                    tipsHelper.showFailure("分享失败");
                }
            }

            @Override
            public void shareCancel(SharePlatform platform) {
                if (platform != SharePlatform.TYPE_CHEYOU){
                    tipsHelper.cancel();
                }
            }

            @Override
            public void shareStart(SharePlatform platform) {
                if (platform != SharePlatform.TYPE_CHEYOU){
                    tipsHelper.showLoading("准备分享..");
                }
            }
        });

        initToolbar();
        adView = new AdInfoView(this);
        videoPlayer = (ClVideoPlayerView) findViewById(R.id.main_video_player);
        // The first element of the screen size pair is used as the width. The player is sized to
        // 16:9; for example a width of 1080 gives 9 × 67.5 = 607.5, cast to 607 px. It stays GONE
        // until showInformation finds a video.
        int screenWidth = ClUtils.getScreenSize(this).first;
        FrameLayout.LayoutParams vlp = (FrameLayout.LayoutParams) videoPlayer.getLayoutParams();
        vlp.width = screenWidth;
        vlp.height = (int) (9 * ((float) screenWidth / 16));
        videoPlayer.setLayoutParams(vlp);
        videoPlayer.setVisibility(View.GONE);

        // Close and fullscreen requests from the player go to VideoAgent. Rotation side effects
        // are handled in onConfigurationChanged and onBackPressed.
        videoPlayer.setAgentListener(new VideoAgentListener() {
            @Override
            public void onClose() {
                VideoAgent.closeFloating(videoPlayer);
            }

            @Override
            public void onEnterFullscreen() {
                VideoAgent.enterFullscreen(InformationDetailActivity.this);
            }

            @Override
            public void onExitFullscreen() {
                VideoAgent.exitFullscreen(InformationDetailActivity.this);
            }
        });

        shareIcon = (ImageView) findViewById(R.id.share_icon_iv);
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until an article has been loaded, because the share content is
                // built from information.
                if (information != null){
                    shareHelper.setContent(new InformationShare(information));
                    shareHelper.share();
                }
            }
        });

        // Inflated with no parent and not part of the activity layout. It is handed to the
        // ReplyAdapter constructor below, and setupWebView configures it first.
        webView = (WebView) LayoutInflater.from(this).inflate(
                R.layout.activity_information_detail_webview, null, false);
        replyList = (RecyclerView) findViewById(R.id.information_reply_listview);
        loadingTips = (LoadingDataTipsView) findViewById(R.id.no_data_tip);
        // Header row holding the like bar and the recommend view; it is added to the adapter as
        // its header.
        headView = getLayoutInflater().inflate(R.layout.information_content_head_view, null);

        lockLayout = findViewById(R.id.lock_layout);
        commentLayout = findViewById(R.id.comment_icon_layout);
        commentText = (TextView) findViewById(R.id.comment_text);
        zanIcon = (ImageView) findViewById(R.id.zan_icon_iv);
        // Jumps to adapter position 2, the position the toast text calls the "沙发" floor. When the
        // last item is on screen and the first visible position is at most 2, the list is already
        // there and only a toast is shown. Otherwise any fling is stopped first so
        // scrollToPositionWithOffset is not overridden by the running scroll.
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local shadows the field, but it is the same manager set on replyList in
                // initView.
                LinearLayoutManager layoutManager = ((LinearLayoutManager) replyList.getLayoutManager());
                if (layoutManager.findLastVisibleItemPosition() == replyAdapter.getCount() - 1){
                    if (layoutManager.findFirstVisibleItemPosition() <= 2) {
                        ToastUtils.show(InformationDetailActivity.this, "已成功到达沙发楼层");
                    } else {
                        replyList.stopScroll();
                        InformationDetailActivity.this.layoutManager.scrollToPositionWithOffset(2,0);
                        ToastUtils.show(InformationDetailActivity.this, "已到达沙发楼层");
                    }
                } else {
                    replyList.stopScroll();
                    InformationDetailActivity.this.layoutManager.scrollToPositionWithOffset(2,0);
                    ToastUtils.show(InformationDetailActivity.this, "已到达沙发楼层");
                }
            }
        });

        zanLayout = headView.findViewById(R.id.zan_main_layout);
        zanPersonContainer = (LinearLayout) headView.findViewById(R.id.zan_person_container);
        zanNumText = (TextView) headView.findViewById(R.id.zan_person_num_tv);
        recommendView = (ForumRecommendView) headView.findViewById(R.id.forum_recommend_view);

        // The topic's admire flag is flipped before the request is sent, so the next tap sends the
        // opposite call. The count, the avatars and the icon change only when the server reports
        // success. With no topic loaded, only the animation plays.
        zanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Animation shakeAnimation = AnimationUtils.loadAnimation(
                        InformationDetailActivity.this, R.anim.forum_zan_scale_fade_anim);
                shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Removes the finished animation from the view once it ends.
                        if (v.getAnimation() != null) {
                            v.clearAnimation();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                v.startAnimation(shakeAnimation);
                if (topic != null){
                    if (topic.getIs_admire() == 1){
                        topic.setIs_admire(0);
                        cancelAdmireTopic();
                    } else {
                        topic.setIs_admire(1);
                        admireTopic();
                    }
                }
            }
        });

        initSendBar();

        setupWebView(webView);

        replyAdapter = new ReplyAdapter(this, webView);
        // White footer. Its load-more callback asks for the next page with the cursor saved from
        // the last response.
        footView = new YFootView(this, R.drawable.selector_list_item_white_gray, replyList);
        footView.setBackgroundColor(Color.WHITE);
        footView.setOnMoreListener(new YFootView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadReplies(loadMoreType);
            }
        });
        // Listener, header and footer are all set before the adapter is attached to the list.
        replyAdapter.setReplyListener(replyListener);
        replyAdapter.addHeader(headView);
        replyAdapter.setFooter(footView);

        layoutManager = new LinearLayoutManager(this);
        replyList.setLayoutManager(layoutManager);
        replyList.setAdapter(replyAdapter);

        tipsHelper.setOnDismissListener(new LoadingTips.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (context != null){
                    finish();
                }
            }
        });
        // The list stays invisible until the WebView's onPageFinished reveals it. The loading view
        // stays until the article HTML arrives or the first reply page succeeds.
        replyList.setVisibility(View.INVISIBLE);
        loadingTips.showLoading();

        // Worked out before any load starts, because showZanUsers and addZanUser size avatars with
        // it.
        avatarSize = computeAvatarSize();
        // 优先使用infoId
        if (infoId != null) {
            loadInfoFromCache();
        } else if (infoTid != null) {
            requestInfoIdByTid(infoTid);
        }
    }

    private void initToolbar() {
        setBackNavigation();
    }

    /**
     * Only the pid is set; adapter code can tell this row apart from real replies by that pid.
     */
    private void createPlaceholderReply(){
        placeholderReply = new ReplyToMeModel();
        placeholderReply.setPid("-2");
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(WebView webView) {
        webView.setVerticalScrollbarOverlay(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        String ua = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(ua + " Dratetia/" + ClUtils.getVersionName(this));
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            // Drops the searchBoxJavaBridge_ interface name so page scripts cannot call it; this
            // runs on Honeycomb and later.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }

        // Pages call InformationBridge.showImg(index) to open the photo viewer over
        // contentHelper's image list at that index. Nothing opens when the list is null or empty.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void showImg(int index) {
                ArrayList<ImageModel> images = contentHelper.getImages();
                if (images != null && images.size() > 0) {
                    Intent intent = new Intent(InformationDetailActivity.this, ForumShowPhotoActivity.class);
                    intent.putParcelableArrayListExtra("tag_need_photo_model_list", images);
                    intent.putExtra("tag_need_photo_current_index", index);
                    startActivity(intent);
                }
            }
        }, "InformationBridge");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView webView, String s) {
                Logger.log("onLoadResource: " + s);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Logger.log("shouldOverrideUrlLoading:" + url);
                // Every navigation the page starts opens in CommonBrowserActivity through the
                // "news_url" extra. Returning true keeps this WebView on the article.
                Intent intent = new Intent(InformationDetailActivity.this, CommonBrowserActivity.class);
                intent.putExtra("news_url", url);
                startActivity(intent);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Reveals the reply list that initView hid, now that the article has rendered.
                replyList.setVisibility(View.VISIBLE);

                ArrayList<ImageModel> images = contentHelper.getImages();
                if (images != null && images.size() > 0) {
                    for (ImageModel imageModel : images) {
                        String widthString = imageModel.getWidth();
                        String heightString = imageModel.getHeight();
                        // The JSON width and height strings become the expected height-to-width
                        // ratio. For example "600" and "400" give 400 / 600 ≈ 0.667.
                        int width = NumberUtils.toInt(widthString);
                        int height = NumberUtils.toInt(heightString);
                        float imgBL = (float) height * 1.0f / width;
                        adjustImageHeight(imageModel.getWebviewImgTagId(), imgBL);
                    }
                }

            }

            // 图片实际宽高比与页面中差距较大时，按原始比例重设高度
            private void adjustImageHeight(String id, float imageBL) {
                // Looks up the img element by its tag id and compares the expected ratio with the
                // rendered height/width. Only when they differ by more than 0.5 is the height
                // reset to width × ratio. For example, expected 0.667 against a rendered 600×1200
                // (2.0) differs by 1.33, so the height becomes 400.
                webView.loadUrl("javascript:(function(){" +
                        "var img = document.getElementById('" + id + "');" +
                        "var s =" + imageBL + "; " +
                        "var s1 = img.height / img.width; " +
                        "var cz =Math.abs(s - s1); " +
                        " if(cz > 0.5){ " +
                        " var h = img.width * s;" +
                        "img.height = h;" +
                        "}   " +
                        "})()");
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants geolocation only when LinkUtils.isOwnUrl accepts the origin. The retain
                // flag is false, so the decision is not kept and the prompt comes back on later
                // requests.
                callback.invoke(origin, LinkUtils.isOwnUrl(origin), false);
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads go to an external app with ACTION_VIEW. The resolveActivity check
                // avoids starting an intent that nothing can handle, which would throw
                // ActivityNotFoundException, and a toast is shown instead.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (intent.resolveActivity(getPackageManager()) != null){
                    startActivity(intent);
                }else {
                    Toast.makeText(InformationDetailActivity.this, "你的浏览器不支持下载", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void loadInfoFromCache() {
        // Recomputed here because requestInfoIdByTid also reaches this method after initView.
        avatarSize = computeAvatarSize();
        if (infoId != null) {
            // The key is the prefix plus infoId, and 1440000L is the maximum age in whatever unit
            // InformationApi uses. The cached article is shown only when it is present, not
            // expired and has a non-null data and info chain.
            CacheResult cache =
                    InformationApi.getCached(JsonInformationDetail.class, "cache_key_information_detail" + infoId, 1440000L);
            if (cache.hasData() && (!cache.isExpired()) && cache.getData() != null
                    && ((JsonInformationDetail) cache.getData()).getData() != null
                    && ((JsonInformationDetail) cache.getData()).getData().getInfo() != null) {
                information = ((JsonInformationDetail) cache.getData()).getData().getInfo();
                showInformation(information);
                // A cache hit starts the topic chain right away, from the cached article's tid.
                loadTopicFromCache(information.getTid());
            }
            // The network request runs whether or not the cache hit. On a hit, showInformation
            // therefore runs twice: once with cached data and once with fresh data.
            requestInformation();
        }
    }

    @Override
    protected boolean registerActions(IntentFilter intentFilter) {
        intentFilter.addAction("receiver_type_reply");
        intentFilter.addAction("receiver_login_success");
        intentFilter.addAction("action_send_reply_end");
        intentFilter.addAction("action_topic_remove");
        intentFilter.addAction("action_update_topic");
        return true;
    }

    @Override
    protected void onBroadcastReceived(Intent intent) {
        // A login-success broadcast replays the action that was waiting for login.
        // replyTypeComment sends the like call for selectedReply. replyTypeQuote reopens the reply
        // dialog, either to the topic author or to selectedReply's floor.
        if ("receiver_login_success".equals(intent.getAction())) {//登录成功
            if (replyMode == replyTypeComment) {
                //点赞
                if (selectedReply != null) {
                    reportReply(selectedReply.getPid(), selectedReply.getTid());
                }
            } else if (replyMode == replyTypeQuote) {
                //弹出回复框
                if (replyToMaster) {
                    sendReplyDialog(null, "回复楼主", 0);
                } else {
                    if (selectedReply != null) {
                        sendReplyDialog(selectedReply.getPid(), formatFloorLabel(selectedReply, sortOrder), 0);
                    }
                }
            }
        } else if ("action_send_reply_end".equals(intent.getAction())) {
            // These extras come from the reply dialog: the new reply, the updated topic, the user
            // info bundle and the quoted reply.
            ReplyToMeModel reply = intent.getParcelableExtra("topics_model");
            ForumTopicModel forumTopicModel = intent.getParcelableExtra("reply_topic_model");
            Bundle grabUsers = intent.getBundleExtra("reply_user_model");
            ReplyToMeModel replyMeModel = intent.getParcelableExtra("reply_quote_model");
            // Replies posted to some other topic are ignored.
            if (topic != null && topic.getTid().equals(reply.getTid())) {
                //回复成功
                if (forumTopicModel != null) {
                    // 更新回复数
                    replyCount = NumberUtils.parseInt(forumTopicModel.getPosts(), 0);
                    commentText.setText(CountFormatter.formatCount(replyCount));
                    postReplyCountEvent();
                }
                if (reply != null) {
                    // 添加自己的回复
                    if (myReplies == null) {
                        myReplies = new ArrayList<>();
                    }
                    myReplies.add(reply);
                    // With sortType 0 the new reply goes to the end of the list; any other value
                    // puts it first.
                    if (sortType == 0) {
                        replyAdapter.addReply(reply);
                    } else {
                        replyAdapter.getReplies().add(0, reply);
                    }
                    // 添加自己要回复的楼层
                    if (replyMeModel != null) {
                        // Stored under the new reply's quote_pid so the adapter can find the
                        // quoted floor for it.
                        replyAdapter.putQuote(reply.getQuote_pid(), replyMeModel);
                    }
                    // 添加自己的用户信息
                    if (grabUsers != null) {
                        Set<String> set = grabUsers.keySet();
                        if (set != null) {
                            for (String key : set) {
                                // Each entry in the bundle is cast to UserInfo and merged into the
                                // adapter's uid-to-user map.
                                replyAdapter.getUsers().put(key, (UserInfo) grabUsers.get(key));
                            }
                        }
                    }
                    // 添加了回复,移除占坑回复;
                    replyAdapter.getReplies().remove(placeholderReply);
                    replyAdapter.notifyChanged();
                }
                replyAdapter.notifyChanged();
            }
        } else if ("action_topic_remove".equals(intent.getAction())) {
            // The topic was removed, so this screen closes.
            finish();
        } else if ("action_update_topic".equals(intent.getAction())) {
            // Refreshes only the topic data (counts, likes, lock state); the reply list is left as
            // it is.
            requestTopicData();
        }
    }

    /**
     * sortType 1 gives "沙发" for oid "1" and oid + "楼" for every other oid. For example oid "7"
     * gives "7楼". Types 2 and 3 always give oid + "楼", and any other sortType returns an empty
     * string.
     */
    public String formatFloorLabel(ReplyToMeModel model, int sortType) {
        String floorLabel = "";
        switch (sortType) {
            case 1:
                if ("1".equals(model.getOid())){
                    floorLabel = "沙发";
                } else {
                    floorLabel = model.getOid() + "楼";
                }
                break;
            case 2:
                floorLabel = model.getOid() + "楼";
                break;
            case 3:
                floorLabel = model.getOid() + "楼";
                break;
        }
        return floorLabel;
    }

    private void showInformation(Information info) {
        if (info != null) {
            // Type 2 requires a tid and closes the screen without one. Type 3 opens src_url in
            // CommonBrowserActivity and then finishes this activity.
            int type = NumberUtils.toInt(info.getType());
            if (type == 2 && TextUtils.isEmpty(infoTid)) {
                finish();
            } else {
                if (type == 3) {
                    Intent intent = new Intent(InformationDetailActivity.this, CommonBrowserActivity.class);
                    intent.putExtra("news_url", info.getSrc_url());
                    startActivity(intent);
                    finish();
                }
                List<String> videos = info.getVideo();
                List<String> imgs = information.getImgs();
                // Only the first video URL is played. The cover is the first image, or null when
                // there are no images, and playback starts at videoTime.
                if (videos != null && !videos.isEmpty()) {
                    String cover = null;
                    if (imgs != null && ! imgs.isEmpty()) {
                        cover = imgs.get(0);
                    }
                    getTitleBar().getOrignalToolbar().setContentInsetsAbsolute(0, 0);
                    videoPlayer.reset();
                    videoPlayer.startPlay(videos.get(0), information.getTitle(), cover, videoTime, false);
                    videoPlayer.setVisibility(View.VISIBLE);
                }
                // Tapping the title bar scrolls the reply list back to its origin.
                getTitleBar().setTitle(NumberUtils.formatText(info.getTitle()));
                getTitleBar().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        replyList.scrollTo(0, 0);
                    }
                });
                // The previous helper is released because this method runs again when fresh data
                // replaces the cached article.
                if (contentHelper != null) {
                    contentHelper.release();
                }
                contentHelper = new InformationContentHelper(this, info, new InformationContentHelper.Callback() {
                    @Override
                    public void onContentLoaded(String html) {
                        if (webView != null) {
                            loadingTips.hideLoading();
                            // Loaded from a string with no base URL, so relative links in the HTML
                            // have nothing to resolve against.
                            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                            ArrayList<ImageModel> images = contentHelper.getImages();
                            if (images != null) {
                                DisplayImageOptions options = new DisplayImageOptions.Builder()
                                        .cacheOnDisk(true)
                                        .build();
                                // Each image's thumbnail is checked in the image loader's disk
                                // cache. Only images whose file is missing get a target, which
                                // WebViewImageListener links to the matching img tag id in the
                                // WebView. Each target is added to imageViews for cleanup in
                                // onDestroy.
                                for (int i = images.size() - 1; i >= 0; i--) {
                                    ImageModel imageModel = images.get(i);
                                    String url = imageModel.getThumb();
                                    File file = ImageLoader.getInstance().getDiskCache().get(url);
                                    if (!file.exists() || !file.isFile()){
                                        InformationImageTarget imageView = new InformationImageTarget(imageModel);
                                        imageViews.add(imageView);
                                        ImageLoader.getInstance().displayImage(url, imageView, options, new WebViewImageListener(webView, imageModel.getWebviewImgTagId()));
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onLoadFailed() {
                        // Skipped once onDestroy has set webView to null, so a late failure does
                        // not open a dialog on a closed screen.
                        if (tipsHelper != null && webView != null) {
                            loadingTips.hideLoading();
                            tipsHelper.showFailureDialog("加载资讯失败", true);
                        }
                    }
                });
                contentHelper.load();
            }
        }
    }

    /**
     * Stores the topic result and updates everything that depends on it: the reply count, the
     * liked-by avatars and count, the tap to open the like list, the recommend and ad views, the
     * like icon and the lock state. It can run several times, from cache, from the network, after
     * action_update_topic, and after a ban or unban.
     */
    private void showTopicData(JsonToSingleTieModel.Data data){
        topicData = data;
        if (topicData != null && topicData.getTopic() != null){
            topic = topicData.getTopic();
            replyCount = NumberUtils.parseInt(topic.getPosts(), 0);
            commentText.setText(CountFormatter.formatCount(replyCount));

            replyAdapter.setTopic(data.getTopic());
            showZanUsers(topicData.getAdmire_users());
            showZanCount(NumberUtils.toInt(topic.getAdmires()));
            zanLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (topic != null) {
                        Intent intent = new Intent(v.getContext(), TopicZanListActivity.class);
                        intent.putExtra("tag_forum_id", topic.getTid());
                        startActivity(intent);
                    }
                }
            });

            // Cleared first because this method runs repeatedly and would otherwise stack
            // recommend content.
            recommendView.removeAllViews();
            if (topicData.getTopic().getRecommend() != null) {
                recommendView.bindModel(topicData.getTopic().getRecommend());
            }
            // Uses the navigation bar height dimension and the send bar's current height.
            // getHeight returns 0 if the send bar has not been laid out yet.
            adView.setSize((int) getResources().getDimension(R.dimen.navigation_bar_item_height),
                    sendView.getHeight());
            recommendView.addAdView(adView, false);

            // Filled icon when the topic is already liked, outline icon otherwise.
            if (topic.getIs_admire() == 1) {
                zanIcon.setImageResource(R.drawable.forum_bottom_zan_icon_s);
            } else {
                zanIcon.setImageResource(R.drawable.forum_bottom_zan_icon_v);
            }

            // 锁帖时禁止回复
            if ((NumberUtils.toInt(String.valueOf(topic.getType())) & 0x20) > 0){
                sendInput.setEnabled(false);
                lockLayout.setVisibility(View.VISIBLE);
                sendView.setVisibility(View.GONE);
            } else {
                sendInput.setEnabled(true);
                lockLayout.setVisibility(View.GONE);
                sendView.setVisibility(View.VISIBLE);
            }

        }
    }
    private void requestInformation() {
        // Code 1 with an info object shows the article. Code 1 without data shows a failure
        // dialog, and any other code shows the server's message.
        InformationApi.getInformationDetail(this, infoId, new JsonHttpCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleDetail((JsonInformationDetail) o);
                    }

                    public void handleDetail(JsonInformationDetail detail) {
                        if (detail.getCode() == 1) {
                            if (detail.getData() != null && detail.getData().getInfo() != null) {
                                // With no cached article this first network result starts the
                                // topic chain. After a cache hit, loadInfoFromCache has already
                                // started it.
                                if (information == null) {
                                    information = detail.getData().getInfo();
                                    loadTopicFromCache(information.getTid());
                                }
                                information = detail.getData().getInfo();
                                showInformation(information);
                            } else {
                                tipsHelper.showFailureDialog("资讯加载失败", true);
                            }
                        } else {
                            tipsHelper.showFailureDialog(detail.getMsg(), true);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                        super.onFailure(statusCode, headers, bytes, throwable);
                        // The network error view appears only when nothing was shown from cache.
                        if (information == null){
                            loadingTips.showNetworkError();
                        }
                    }

                }
        );
    }

    private void requestInfoIdByTid(String infoTid) {
        InformationApi.getInformationId(this, infoTid, new JsonHttpCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleId((JsonInformationId) o);
                    }

                    public void handleId(JsonInformationId id) {
                        if (id.getCode() == 1) {
                            if (id.getData() != null) {
                                // The id is read from the "info_tid" key of the data map and
                                // stored as infoId. From there it follows the usual
                                // cache-then-network path.
                                InformationDetailActivity.this.infoId = id.getData().get("info_tid");
                                if (InformationDetailActivity.this.infoId != null) {
                                    loadInfoFromCache();
                                } else {
                                    tipsHelper.showFailureDialog("数据不存在", true);
                                }
                            } else {
                                tipsHelper.showFailureDialog("数据不存在", true);
                            }
                        } else {
                            tipsHelper.showFailureDialog(id.getMsg(), true);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                        super.onFailure(statusCode, headers, bytes, throwable);
                        // Shown through tipsHelper, since no article is on screen yet.
                        tipsHelper.showNetworkError();
                    }
                }
        );
    }

    /**
     * Only hasData is checked, with 1L passed as the age. A hit shows the topic and starts the
     * first reply load from it.
     */
    private void loadTopicFromCache(String tid) {
        CacheResult cache =
                ForumApi.getCached(JsonToSingleTieModel.class, ParamUtils.encode(tid), 1L);
        if (cache.hasData()) {
            topicData = ((JsonToSingleTieModel) cache.getData()).getData();
            if (topicData != null){
                showTopicData(topicData);
                if (topicData.getTopic() != null){
                    topic = topicData.getTopic();
                    replyCount = NumberUtils.parseInt(topic.getPosts(), 0);
                    commentText.setText(CountFormatter.formatCount(replyCount));
                    loadReplies(1);
                }
            }
        }
        // Always refreshes from the network. If the cache already set topic, requestTopicData does
        // not start a second reply load.
        requestTopicData();
    }

    private void requestTopicData(){
        if (information != null){
            // Does nothing until an article is present, since the topic id comes from
            // information.getTid().
            ForumApi.loadTopic(this, information.getTid(), 0, 1, new JsonHttpCallback() {
                @Override
                public void onSuccess(Object o) {
                    handleTopic((JsonToSingleTieModel) o);
                }

                public void handleTopic(JsonToSingleTieModel topicModel){
                    if (topicModel.getCode() == 1){
                        if (topicModel.getData() != null){
                            // Only the first topic result starts replies, with type 1. Later
                            // results just refresh the views through showTopicData.
                            if (topic == null){
                                topic = topicModel.getData().getTopic();
                                loadReplies(1);
                            }
                            showTopicData(topicModel.getData());
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                    super.onFailure(statusCode, headers, bytes, throwable);
                }
            });
        }
    }

    /**
     * Page size sent with each reply request and passed to ForumListCallback. It also scales
     * pageNum into an offset for type 6.
     */
    private final int pageSize = 20;
    /**
     * Last reply count taken from the server's posts field and shown through CountFormatter.
     */
    private int replyCount = 0;
    /**
     * The type decides the reset, clearing, loading view and scrolling. Types 1 and 3 clear the
     * list. Type 4 continues from the saved cursor. Types 5 and 6 show the loading view. Types 2,
     * 5 and 6 scroll to position 2. Nothing runs without a topic.
     */
    private void loadReplies(final int type){
        if (topic != null){
            int page = 0;

            if (type == 5 || type == 6){
                loadingTips.showLoading();
            }

            // These types start over: pageNum goes back to 1 and the cursor is dropped.
            if (type == 1 || type == 2 || type == 3 || type == 5) {
                pageNum = 1;
                replyPos = null;
            }

            // Type 6 sends an offset instead of a cursor. For example pageNum 3 gives (3 − 1) × 20
            // = 40. Type 4 keeps page 0 and relies on replyPos.
            if (type == 6){
                replyPos = null;
                page = pageNum - 1;
                page = page * pageSize;
            }

            ForumApi.loadReplies(this, null, topic.getTid(), page, pageSize,
                    replyPos, sortType, replyKeyword, null, new ForumListCallback<JsonToReplyMe>(pageSize) {
                        @Override
                        public void handleResult(JsonToReplyMe replyMe) {
                            if (replyMe.getCode() == 1) {
                                if (replyMe.getData() != null) {
                                    // The placeholder is removed before merging; further down it
                                    // is added back if the page turns out empty at the start of
                                    // the list.
                                    replyAdapter.getReplies().remove(placeholderReply);
                                    if (type == 3 || type == 1){
                                        replyAdapter.clearReplies();
                                    }
                                    // The user's own posted replies are removed before a load-more
                                    // page is merged into the list.
                                    if (type == 4 && myReplies != null) {
                                        for (ReplyToMeModel postsItem : myReplies) {
                                            replyAdapter.getReplies().remove(postsItem);
                                        }
                                    }

                                    if (replyMe.getData().getUser() != null) {
                                        replyAdapter.getUsers().putAll(replyMe.getData().getUser());
                                    }

                                    if (replyMe.getData().getPost() != null) {
                                        List<ReplyToMeModel> replyToMeModels = replyMe.getData().getPost();
                                        if (replyToMeModels.size() > 0) {
                                            // The first post's good_answer value is copied onto
                                            // the topic.
                                            int goodAnswer = replyToMeModels.get(0).getGood_answer();
                                            if (topic != null) {
                                                topic.setGood_answer(goodAnswer);
                                            }
                                            // The placeholder rule applies only when there is no
                                            // cursor, meaning the list is at its start.
                                            if (TextUtils.isEmpty(replyPos)) {
                                                replyAdapter.getReplies().remove(placeholderReply);
                                            }
                                        } else {
                                            if (TextUtils.isEmpty(replyPos)) {
                                                replyAdapter.getReplies().add(placeholderReply);
                                            }
                                        }
                                        replyAdapter.setReplies(replyToMeModels);
                                    } else {
                                        if (TextUtils.isEmpty(replyPos)) {
                                            replyAdapter.getReplies().add(placeholderReply);
                                        }
                                    }

                                    if (replyMe.getData().getQuote() != null) {
                                        replyAdapter.setQuotes(replyMe.getData().getQuote());
                                    }
                                    if (type == 1) {
                                        loadingTips.hideLoading();
                                    }
                                    // Types 2, 5 and 6 scroll to adapter position 2, the same
                                    // floor the comment button jumps to.
                                    if (type == 2 || type == 5 || type == 6) {
                                        replyList.scrollToPosition(2);
                                    }
                                }
                            } else {
                                // On a server error, type 2 shows a toast as well; the failure tip
                                // is shown for every type.
                                if (type == 2) {
                                    ToastUtils.show(InformationDetailActivity.this, replyMe.getMsg());
                                }
                                tipsHelper.showFailure(replyMe.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            // A network failure shows feedback only for type 2.
                            if (type == 2) {
                                tipsHelper.showNetworkError();
                            }
                        }

                        @Override
                        public void onStatus(int status, JsonToReplyMe addition) {
                            switch (status) {
                                case 16:
                                    footView.showRetry("点击重新加载", true);
                                    break;
                                case 7:
                                    footView.showNoMore();
                                    footView.setVisibility(View.GONE);
                                    if (type == 6) {
                                    }
                                    break;
                                case 96:
                                    footView.showNoMore();
                                    break;
                                case 8:
                                    footView.showLoadMore(false);
                                    if (type == 6){
                                    }
                                    // pageNum advances only on status 8, so a later type 6 request
                                    // computes its offset from the pages actually loaded.
                                    pageNum = pageNum + 1;
                                    break;
                            }

                            if (type == 3){
                            }
                            if (type == 6 || type == 5) {
                                loadingTips.hideLoading();
                            }
                            if (type == 4) {
                            }
                            if (type == 2) {
                                loadingTips.hideLoading();
                            }
                            if (addition != null) {
                                // The cursor from this response is saved for the next type 4
                                // request.
                                replyPos = addition.getPos();
                            }
                        }
                    }, sortOrder);
        }

    }

    private void initSendBar(){
        sendView = findViewById(R.id.send_view);
        sendInput = (TextView) findViewById(R.id.send_input_et);
        sendInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If check returns true the dialog opens now. Otherwise the callback opens it
                // after login succeeds.
                if (LoginChecker.getInstance().check(InformationDetailActivity.this, new LoginChecker.LoginCallback() {
                    @Override
                    public void success() {
                        sendReplyDialog(null, "回复", 0);
                    }
                })){
                    sendReplyDialog(null, "回复", 0);
                }
            }
        });

    }

    /**
     * Needs topicData. A non-null pid opens a reply to that floor, with the label prefixed by
     * "回复", and clears replyToMaster. A null pid opens a reply to the topic and sets
     * replyToMaster.
     */
    private void sendReplyDialog(String pid, String to, int delay) {
        if (topicData != null) {
            String forumName;
            if (topicData.getForum() == null) {
                // A fallback name is used when the topic result has no forum.
                forumName = "此车轮会不存在";
            } else {
                forumName = topicData.getForum().getName();
            }
            if (pid != null) {
                // topicData.getTopic() is dereferenced without a check; this relies on the forum
                // topic being present whenever topicData is set.
                SendTopicDialogActivity.start(this, topicData.getTopic().getTid(), null,
                        forumName, pid, "回复" + to, 0, 0, REQUEST_SEND);
                replyToMaster = false;
            } else {
                replyToMaster = true;
                SendTopicDialogActivity.start(this, topicData.getTopic().getTid(), null,
                        forumName, null, "回复", 0, 0, REQUEST_SEND);
            }
        }
    }

    private void admireTopic(){
        if (topic != null){
            // On success the like count goes up by one, the current user's avatar is put first in
            // the like bar, and the icon turns filled. A failure shows both a toast and the
            // network error tip.
            ForumApi.admire(this, topic.getTid(), new JsonHttpCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Object o) {
                    handleAdmire((AdmireModel) o);
                }

                public void handleAdmire(AdmireModel admireModel){
                    if (admireModel.getCode() == 1){
                        int num = NumberUtils.toInt(topic.getAdmires());
                        ++num;
                        topic.setAdmires(String.valueOf(num));
                        // The list is created on topicData so that addZanUser adds into the stored
                        // list. A list created inside addZanUser would not be kept.
                        if (topicData.getAdmire_users() == null){
                            topicData.setAdmire_users(new ArrayList<UserInfo>());
                        }
                        addZanUser(topicData.getAdmire_users(), AccountUtils.getUserInfo(InformationDetailActivity.this));
                        showZanCount(num);
                        zanIcon.setImageResource(R.drawable.forum_bottom_zan_icon_s);
                    } else {
                        tipsHelper.showFailureDialog(admireModel.getMsg(), false);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                    super.onFailure(statusCode, headers, bytes, throwable);
                    ToastUtils.show(InformationDetailActivity.this, "网络异常");
                    tipsHelper.showNetworkError();
                }
            });
        }
    }

    private void cancelAdmireTopic(){
        if (topic != null){
            // The mirror of admireTopic: on success the count goes down by one, the user's avatar
            // is removed and the outline icon returns.
            ForumApi.cancelAdmire(this, topic.getTid(), new JsonHttpCallback() {
                @Override
                public void onSuccess(Object o) {
                    handleResult((JsonBaseResult) o);
                }

                @Override
                public void onStart() {

                }

                public void handleResult(JsonBaseResult result) {
                    if (result.getCode() == 1) {
                        int num = NumberUtils.toInt(topic.getAdmires());
                        --num;
                        topic.setAdmires(String.valueOf(num));
                        removeSelfFromZanUsers(topicData.getAdmire_users());
                        showZanCount(num);
                        zanIcon.setImageResource(R.drawable.forum_bottom_zan_icon_v);
                    } else {
                        tipsHelper.showFailureDialog(result.getMsg(), false);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                    super.onFailure(statusCode, headers, bytes, throwable);
                    tipsHelper.showNetworkError();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with RESULT_OK are handled.
        if (resultCode == Activity.RESULT_OK){
            if (REQUEST_PHOTO == requestCode) {
                ArrayList<ImageModel> images = data.getParcelableArrayListExtra("tag_need_photo_model_list");
                // selectedReply was set by onPhotoClick, and the photo screen's returned list
                // replaces that reply's images.
                selectedReply.setImg(images);
                replyAdapter.notifyChanged();
            } else if (REQUEST_SEND == requestCode){
                if (data != null){
                    String text = data.getStringExtra("result_tag_content");
                    // A null draft becomes an empty string before it is put into the input.
                    text = StringUtils.nullToEmpty(text);
                    sendInput.setText(text);
                }
            }
        }
    }

    public void showZanCount(int count) {
        // For example 12 gives "12人赞过".
        zanNumText.setText(String.format("%d人赞过", count));
    }

    public void showZanUsers(List<UserInfo> imgUrls) {
        // With no likers the whole bar is hidden; otherwise old avatars are cleared before new
        // ones are added.
        if (imgUrls == null || imgUrls.size() == 0) {
            zanLayout.setVisibility(View.GONE);
            return;
        } else {
            zanLayout.setVisibility(View.VISIBLE);
            zanPersonContainer.removeAllViews();
        }
        // At most four avatars are shown; for example seven likers give four avatars. Each avatar
        // is tagged with its uid so removeSelfFromZanUsers can find it.
        int showCount = 4 > imgUrls.size() ? imgUrls.size() : 4;
        for (int i = 0; i < showCount; i++) {
            final UserInfo user = imgUrls.get(i);
            View view = createAvatarView(user, avatarSize);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonCenterActivity.enter(InformationDetailActivity.this, user.getUid());
                }
            });
            view.setTag(user.getUid());
            zanPersonContainer.addView(view);
        }
        zanNumText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.generic_right_arrow_dddd_icon, 0);
    }

    /**
     * With more than four likers, the fifth entry is taken as a replacement before the current
     * user is removed from the list. If the user's avatar is one of the first three, that view is
     * removed and a new avatar for the replacement is appended. If it is the fourth, the view is
     * retagged and reloaded in place. With four or fewer likers, the entry and its view are simply
     * removed.
     */
    public void removeSelfFromZanUsers(List<UserInfo> imgUrls) {
        if (imgUrls == null || imgUrls.size() == 0) {
            return;
        }
        String uid = AccountUtils.getUid(this);
        if (imgUrls.size() > 4) {
            UserInfo info = imgUrls.get(4);
            for (int j = 0; j < imgUrls.size(); j++) {
                UserInfo userInfo = imgUrls.get(j);
                if (userInfo.getUid().equals(uid)){
                    imgUrls.remove(j);
                    break;
                }
            }
            for (int i = 0; i < zanPersonContainer.getChildCount(); i++) {
                View view = zanPersonContainer.getChildAt(i);
                if (view.getTag().equals(uid)){
                    if (i < 3){
                        zanPersonContainer.removeView(view);
                        view = createAvatarView(info, avatarSize);
                        view.setTag(info.getUid());
                        zanPersonContainer.addView(view);
                    } else {
                        view.setTag(info.getUid());
                        ImageLoader.getInstance().displayImage(info.getAvatar(), ((ImageView) view), ImageOptions.getDefault());
                    }
                    break;
                }
            }
        } else {
            for (int j = 0; j < imgUrls.size(); j++) {
                UserInfo userInfo = imgUrls.get(j);
                if (userInfo.getUid().equals(uid)){
                    imgUrls.remove(j);
                    break;
                }
            }
            for (int i = 0; i < zanPersonContainer.getChildCount(); i++) {
                View view = zanPersonContainer.getChildAt(i);
                if (view.getTag().equals(uid)) {
                    zanPersonContainer.removeView(view);
                    break;
                }
            }
        }
        zanNumText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.generic_right_arrow_dddd_icon, 0);

        // The bar is hidden once no avatars are left.
        if (zanPersonContainer.getChildCount() == 0){
            zanLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The user is appended to the list but their avatar goes in first. If four or more avatars are
     * already shown, the last one is dropped first. For example, with 4 shown, index 3 is removed
     * and the new avatar is inserted at 0, leaving 4.
     */
    public void addZanUser(List<UserInfo> imgUrls, final UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        if (imgUrls == null) {
            imgUrls = new ArrayList<>();
        }
        imgUrls.add(userInfo);
        int index = zanPersonContainer.getChildCount();
        if (index >= 4) {
            zanPersonContainer.removeViewAt(index - 1);
        }
        View view = createAvatarView(userInfo, avatarSize);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonCenterActivity.enter(v.getContext(), userInfo.getUid());
            }
        });
        view.setTag(userInfo.getUid());
        zanPersonContainer.addView(view, 0);
        if (zanLayout.getVisibility() == View.GONE) {
            zanLayout.setVisibility(View.VISIBLE);
        }
        zanNumText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.generic_right_arrow_dddd_icon, 0);
    }

    /**
     * Returns null for a null user. The view is set to 50dp square with an 8dp right margin, and
     * the avatar URL is sized by ImageUrlUtils to 50dp in pixels.
     */
    public View createAvatarView(UserInfo userInfo, int viewSize) {
        if (userInfo == null) {
            return null;
        }
        ImageView imageView = new ImageView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(viewSize, viewSize);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.width = DensityUtils.dip2px(this, 50.0F);
        lp.height = DensityUtils.dip2px(this, 50.0F);
        lp.rightMargin = DensityUtils.dip2px(this, 8.0F);
        imageView.setLayoutParams(lp);
        String url = ImageUrlUtils.getSizedUrlByLength(this, userInfo.getAvatar(), DensityUtils.dip2px(this, 50.0F));
        ImageLoader.getInstance().displayImage(url, imageView, ImageOptions.getDefault());
        return imageView;
    }

    /**
     * Adds zanNumText's measured width, textWidth and 10dp, subtracts that and 103dp from the
     * screen width, and divides by 5. For example, on a 1080 px wide screen at density 3 with a
     * text width of 150 px and textWidth 0: 1080 − 309 − 180 = 591, and 591 / 5 = 118.
     */
    private int computeAvatarSize() {
        zanLayout.setVisibility(View.VISIBLE);
        int width = measureWidth(zanNumText) + textWidth + DensityUtils.dip2px(this, 10.0F);
        availableWidth = getResources().getDisplayMetrics().widthPixels - DensityUtils.dip2px(this, 103.0F) - width;
        return availableWidth / 5;
    }

    private int availableWidth;

    public int measureWidth(View view) {
        // Measuring with UNSPECIFIED returns the view's natural width even before layout.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredWidth();
    }

    /**
     * On success the topic and selectedReply both get good_answer 1. When the list has more than
     * one row, the adopted reply is moved to the top. selectedReply is the reply onZan was
     * handling.
     */
    private void adoptAnswer(String replyId, String topicId) {
        ForumApi.adoptAnswer(this, replyId, topicId, new JsonHttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResult((JsonBaseResult) o);
            }

            @Override
            public void onStart() {
                tipsHelper.showLoading("努力加载中...");
            }

            public void handleResult(JsonBaseResult baseResult) {
                if (baseResult.getCode() == 1) {
                    topic.setGood_answer(1);
                    List<ReplyToMeModel> models = replyAdapter.getReplies();
                    selectedReply.setGood_answer(1);
                    if (models.size() > 1) {
                        models.remove(selectedReply);
                        models.add(0, selectedReply);
                    }
                    replyAdapter.setTopic(topic);
                    replyAdapter.notifyChanged();
                    tipsHelper.showSuccess("采纳成功");
                } else {
                    tipsHelper.showFailure(baseResult.getMsg());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String responseString, Throwable throwable) {
                tipsHelper.showNetworkError();
            }
        });
    }

    /**
     * isBan 1 keeps the row, replaces its content, marks the user banned and refreshes the topic.
     * isBan 0 removes the row. reason is null when the reply is the user's own. If the list ends
     * up empty, the placeholder is added.
     */
    private void deleteReply(final ReplyToMeModel replyToMeModel, final int isBan, final UserInfo userInfo, String reason) {
        if (replyToMeModel == null) {
            return;
        }

        ForumApi.deleteReply(this, replyToMeModel.getTid(), replyToMeModel.getPid(), isBan, reason, new JsonHttpCallback() {
            @Override
            public void onStart() {
                tipsHelper.showLoading("正在删除...");
            }

            @Override
            public void onSuccess(Object o) {
                handleResult((JsonBaseResult) o);
            }

            public void handleResult(JsonBaseResult baseResult) {
                if (baseResult.getCode() == 1) {
                    replyToMeModel.setType("1");
                    if (isBan == 1) {
                        replyToMeModel.setContent("此用户被关小黑屋中");
                        userInfo.setIs_ban(1);
                        requestTopicData();
                    } else {
                        replyToMeModel.setType("1");
                        replyAdapter.getReplies().remove(replyToMeModel);
                        replyToMeModel.setContent("此回复已被删除");
                    }
                    if (replyAdapter.getReplies().isEmpty()) {
                        replyAdapter.getReplies().add(placeholderReply);
                    }
                    replyAdapter.notifyChanged();
                    tipsHelper.showSuccess("操作成功");
                } else {
                    tipsHelper.showFailure(baseResult.getMsg());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String responseString, Throwable throwable) {
                tipsHelper.showNetworkError();
            }
        });
    }

    /**
     * Used by the adapter's delete action. The placeholder check runs whether or not the server
     * reported success.
     */
    public void deleteReplyOnly(final ReplyToMeModel model) {
        ForumApi.deleteReplyOnly(this, model.getTid(), model.getPid(), new JsonHttpCallback() {
            @Override
            public void onStart() {
                tipsHelper.showLoading("正在提交...");
            }

            @Override
            public void onSuccess(Object o) {
                handleResult((JsonBaseResult) o);
            }

            public void handleResult(JsonBaseResult baseResult) {
                if (baseResult.getCode() == 1) {
                    model.setType("1");
                    model.setContent("此回复已被删除");
                    replyAdapter.getReplies().remove(model);
                    replyAdapter.notifyChanged();
                    tipsHelper.showSuccess("操作成功");
                } else {
                    tipsHelper.showFailure(baseResult.getMsg());
                }
                if (replyAdapter.getReplies().isEmpty()){
                    replyAdapter.getReplies().add(placeholderReply);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String responseString, Throwable throwable) {
                tipsHelper.showNetworkError();
            }
        });
    }

    /**
     * onZan calls this for a reply that is not yet liked. The count and flag are already changed
     * when the animation ends, so success stays silent. Code 18 only refreshes the list, and any
     * other code shows the server's message.
     */
    private void reportReply(String pid, String tid) {
        ForumApi.reportReply(this, pid, tid, new JsonHttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResult((JsonBaseResult) o);
            }

            public void handleResult(JsonBaseResult result) {
                if (result.getCode() != 1) {
                    if (result.getCode() == 18) {
                        replyAdapter.notifyChanged();
                    } else {
                        tipsHelper.showFailure(result.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                tipsHelper.showNetworkError();
            }
        });
    }

    /**
     * Counterpart of reportReply, which onZan calls when the reply is already liked.
     */
    private void cancelReport(String pid, String tid) {
        ForumApi.cancelReport(this, pid, tid, new JsonHttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResult((JsonBaseResult) o);
            }

            public void handleResult(JsonBaseResult result) {
                if (result.getCode() != 1) {
                    tipsHelper.showFailure(result.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                tipsHelper.showNetworkError();
            }
        });
    }

    /**
     * onMore calls this only when userInfo.getIs_ban() is 1, and success sets that flag back to 0.
     * The forum id comes from topicData's topic, and the topic is refreshed afterwards.
     */
    public void banUser(final ReplyToMeModel model, final UserInfo userInfo) {
        if (userInfo == null) {
            ToastUtils.show(InformationDetailActivity.this, "无法操作");
            return;
        }

        ForumApi.banUser(this, userInfo.getUid(), topicData.getTopic().getFid(), "前台操作", new JsonHttpCallback() {
            @Override
            public void onStart() {
                tipsHelper.showLoading("正在提交...");
            }

            @Override
            public void onSuccess(Object o) {
                handleResult((JsonBaseResult) o);
            }

            public void handleResult(JsonBaseResult baseResult) {
                if (baseResult.getCode() == 1) {
                    if (model != null) {
                        model.setType("1");
                        replyAdapter.notifyChanged();
                    }
                    userInfo.setIs_ban(0);
                    tipsHelper.showSuccess("操作成功");
                    requestTopicData();
                } else {
                    tipsHelper.showFailure(baseResult.getMsg());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String responseString, Throwable throwable) {
                tipsHelper.showNetworkError();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Callbacks from the reply rows. They set selectedReply and replyMode before any login check
     * or request, so results and login replays act on the right reply.
     */
    ReplyAdapter.ReplyListener replyListener = new ReplyAdapter.ReplyListener() {
        @Override
        public void onReply(View v, final ReplyToMeModel model) {
            replyToMaster = false;
            selectedReply = model;
            sendReplyDialog(model.getPid(), formatFloorLabel(model, sortOrder), 0);
        }

        @Override
        public void onBind(final ReplyToMeModel model, ReplyAdapter.ViewHolder holder) {
            // Each bound reply's uid is marked in the adapter, and tapping an avatar behaves like
            // tapping reply.
            replyAdapter.markUser(model.getUid());
            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    replyListener.onReply(v, model);
                }
            });
            if (topic != null) {
            }

        }

        @Override
        public void onZan(View v, final ReplyToMeModel model) {
            // Set before the login check, so if login is needed the broadcast can replay this
            // like.
            replyMode = replyTypeComment;
            selectedReply = model;
            if (checkLoggedIn()) {
                if (topic != null) {
                    String topicType = String.valueOf(topic.getType());
                    // Bit 0x100 of the topic type selects adoption. For example type 256 adopts
                    // the reply when the topic has no good answer yet, the current user wrote the
                    // topic and someone else wrote the reply. Otherwise the tap toggles a like.
                    int type = topicType == null ? 0 : Integer.valueOf(topicType);
                    if ((type & 0x100) > 0
                            && topic.getGood_answer() == 0
                            && topic.getUid() != null
                            && topic.getUid().equals(AccountUtils.getUid(InformationDetailActivity.this))
                            && !topic.getUid().equals(model.getUid())) {//采纳判断
                        adoptAnswer(model.getPid(), topic.getTid());
                    } else {
                        final View finalV = v;
                        //播放动画
                        Animation shakeAnimation = AnimationUtils.loadAnimation(
                                InformationDetailActivity.this, R.anim.forum_zan_scale_fade_anim);
                        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The flag and count change only if the animation is still
                                // attached when it ends.
                                if (finalV.getAnimation() != null) {
                                    if (model.getAdmired() == 1) {
                                        selectedReply.setAdmired(0);
                                        // An unlike never takes the count below zero: "0" stays
                                        // "0".
                                        int num = Integer.parseInt(selectedReply.getAdmires());
                                        if (num != 0) {
                                            selectedReply.setAdmires((--num) + "");
                                        }
                                        replyAdapter.notifyChanged();
                                    } else {
                                        selectedReply.setAdmired(1);
                                        int num = Integer.parseInt(selectedReply.getAdmires());
                                        selectedReply.setAdmires((++num) + "");
                                        replyAdapter.notifyChanged();
                                    }
                                    finalV.clearAnimation();
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        v.startAnimation(shakeAnimation);
                        // The request follows the liked state at tap time, because the flip
                        // happens only when the animation ends.
                        if (model.getAdmired() == 1) {
                            cancelReport(model.getPid(), topic.getTid());
                        } else {
                            reportReply(model.getPid(), topic.getTid());
                        }
                    }
                }
            }
        }

        @Override
        public void onDelete(View v, final ReplyToMeModel model, final UserInfo userInfo) {
            if (checkLoggedIn()) {
                AlertDialogBuilder.with(InformationDetailActivity.this).setMessage("确定删除吗？").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteReplyOnly(model);
                        // Displays one less than replyCount and broadcasts that text to other
                        // screens.
                        int replyCount = InformationDetailActivity.this.replyCount - 1;
                        commentText.setText(CountFormatter.formatCount(replyCount));
                        postReplyCountEvent();
                    }
                }).show();
            }
        }

        @Override
        public void onPhotoClick(int index, ReplyAdapter.ViewHolder viewHolder, ReplyToMeModel replyToMeModel) {
            // Stored so the photo result in onActivityResult updates this reply.
            selectedReply = replyToMeModel;
            Intent intent = new Intent(InformationDetailActivity.this, ForumShowPhotoActivity.class);
            intent.putParcelableArrayListExtra("tag_need_photo_model_list", new ArrayList<>(replyToMeModel.getImg()));
            intent.putExtra("tag_need_photo_current_index", index);
        }

        @Override
        public void onMore(View v, final ReplyToMeModel model, final UserInfo userInfo) {
            if (checkLoggedIn()) {
                if (topicData.getTopic() != null) {
                    // Topic managers and admins get power 0 for the dialog; everyone else gets the
                    // topic's son_manager_power value.
                    if (topicData.getTopic().getIs_manager() == 1
                            || ForumRoleUtils.isAdmin(InformationDetailActivity.this)) {
                        popupDialog = ForumDialogs.createManageDialog(v.getContext(), userInfo.getIs_ban(), 0);
                    } else {
                        popupDialog = ForumDialogs.createManageDialog(v.getContext(), userInfo.getIs_ban(),
                                NumberUtils.toInt(topicData.getTopic().getSon_manager_power()));
                    }

                    popupDialog.setListener(new ActionSheetDialog.ActionDialogListener() {
                        @Override
                        public void onClickPb(int position) {
                            // Action type 1 deletes and type 2 bans. On the user's own reply a
                            // confirm dialog runs; on other replies a reason picker supplies the
                            // reason for deleteReply.
                            switch (popupDialog.getActionType(position)) {
                                case 1://delete
                                    if (model.getUid().equals(AccountUtils.getUid(InformationDetailActivity.this))) {
                                        AlertDialogBuilder.with(InformationDetailActivity.this).setMessage("确定删除吗？").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                deleteReply(model, 0, userInfo, null);
                                            }
                                        }).show();
                                    } else {
                                        final ActionSheetDialog reasonDialog = ForumDialogs.createReasonDialog(InformationDetailActivity.this);
                                        reasonDialog.setListener(new ActionSheetDialog.ActionDialogListener() {
                                            @Override
                                            public void onClickPb(int position) {
                                                String reason = reasonDialog.getItemText(position);
                                                deleteReply(model, 0, userInfo, reason);
                                                reasonDialog.dismiss();
                                            }
                                        });
                                        reasonDialog.setHeader("请选择删除的原因");
                                        reasonDialog.show();
                                    }
                                    break;
                                case 2:   // 关小黑屋
                                    if (model.getUid().equals(AccountUtils.getUid(InformationDetailActivity.this))) {
                                        // The prompt depends on whether the author is already
                                        // banned, and the confirmation then either lifts the ban
                                        // or deletes with ban.
                                        String title = userInfo.getIs_ban() == 1 ? "取消关闭小黑屋" : "确定删除且关小黑屋？";
                                        AlertDialogBuilder.with(InformationDetailActivity.this).setMessage(title).setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (userInfo.getIs_ban() == 1) {
                                                    banUser(model, userInfo);
                                                } else {
                                                    deleteReply(model, 1, userInfo, null);
                                                }
                                            }
                                        }).show();
                                    } else {
                                        if (userInfo.getIs_ban() == 1) {
                                            banUser(model, userInfo);
                                        } else {
                                            final ActionSheetDialog reasonDialog = ForumDialogs.createReasonDialog(InformationDetailActivity.this);
                                            reasonDialog.setListener(new ActionSheetDialog.ActionDialogListener() {
                                                @Override
                                                public void onClickPb(int position) {
                                                    String reason = reasonDialog.getItemText(position);
                                                    deleteReply(model, 1, userInfo, reason);
                                                    reasonDialog.dismiss();
                                                }
                                            });
                                            reasonDialog.setHeader("请选择关小黑屋原因");
                                            reasonDialog.show();
                                        }
                                    }
                                    break;
                            }
                            // The menu closes after any choice; follow-up dialogs are shown on
                            // their own.
                            popupDialog.dismiss();
                        }
                    });
                    popupDialog.show();
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // In landscape, Back returns to portrait instead of leaving the screen.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        // The video player and the WebView are resumed and paused together with the activity; the
        // ad view is paused here and resumed in onStart.
        videoPlayer.resume();
        webView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        videoPlayer.pause();
        adView.pause();
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape hides the title and send bars and sets the fullscreen flag. Portrait shows
        // them again.
        videoPlayer.applyOrientation(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            getTitleBar().setVisibility(View.GONE);
            sendView.setVisibility(View.GONE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            getTitleBar().setVisibility(View.VISIBLE);
            sendView.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // setFlags with this mask turns on translucent status and clears the fullscreen
                // flag, because FULLSCREEN is in the mask but not in the value.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {

        // Releases the helpers, cancels pending image loads, blanks and destroys the WebView, then
        // frees the video and ad views. Any exception inside the try is swallowed so the later
        // releases still run.
        if (shareHelper != null) {
            shareHelper.release();
        }

        if (contentHelper != null) {
            contentHelper.release();
        }
        try {
            for (InformationImageTarget imageView : imageViews) {
                ImageLoader.getInstance().cancelDisplayTask(imageView);
                imageView.release();
            }

            replyList.removeAllViews();

            // Loading a blank page stops the article before the WebView is destroyed.
            webView.loadUrl("about:blank");
            webView.removeAllViews();
            webView.clearHistory();
            webView.destroy();

            // Set to null so late contentHelper callbacks, which check webView, do nothing after
            // destroy.
            webView = null;

        } catch (Exception ignore) {

        }

        videoPlayer.release();
        adView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        // The ad view is resumed on start and paused in onPause.
        adView.resume();
        super.onStart();
    }

    /**
     * When the user is not logged in, this opens the login screen through the courier client and
     * returns false; the caller then stops.
     */
    private boolean checkLoggedIn() {
        boolean isLoggedIn = true;
        if (!AccountUtils.isLoggedIn(this)) {
            CourierFactory.getInstance().getClient(ClLoginCourierClient.class).enterLogin(this);
            isLoggedIn = false;
        }
        return isLoggedIn;
    }

    private void postReplyCountEvent() {
        BusEvent event = new BusEvent();
        // Posts a BusEvent of type 3002 to the default EventBus. Its bundle carries infoId and the
        // comment count text exactly as shown on screen.
        event.setType(3002);
        Bundle bundle = new Bundle();
        bundle.putString("reply_news_list_item_topicid", infoId);
        bundle.putString("reply_news_count", commentText.getText().toString());
        event.setBundle(bundle);
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }
}
