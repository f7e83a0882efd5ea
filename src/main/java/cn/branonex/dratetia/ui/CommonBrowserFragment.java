/*
 * Shows a web page in a WebView screen, taking the URL and options from the fragment arguments.
 * Depending on the jump type, it hands the link to the app's routing, resolves an ad link first,
 * fetches a host-to-IP table first, or loads the page directly. onCreateView runs setupView once:
 * initViews builds the toolbar, web view, progress bar and share helper, then initBrowser uses
 * them to set up cookies, downloads, sharing and the WebJsBridge controller, so that order must
 * hold. Page events (start, progress, finish, title, request interception, SSL errors) come back
 * here as overridden callbacks. For jump type 5, dnsHosts is filled by the host request and read
 * by both the request interceptor and the OkHttp hostname verifier.
 */
package cn.branonex.dratetia.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.MixtureApi;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.app.EventTracker;
import cn.branonex.dratetia.common.share.ShareHelper;
import cn.branonex.dratetia.common.share.ShareReporter;
import cn.branonex.dratetia.common.share.provider.WebShareProvider;
import cn.branonex.dratetia.event.CodeHolder;
import cn.branonex.dratetia.extra.ptr.DratetiaPtrRefresh;
import cn.branonex.dratetia.model.common.DnsHostModel;
import cn.branonex.dratetia.ui.chelunhui.ForumActionListener;
import cn.branonex.dratetia.utils.ActivityResultDispatcher;
import cn.branonex.dratetia.utils.ImageDownloader;
import cn.branonex.dratetia.utils.LinkUtils;
import cn.branonex.dratetia.utils.ToastUtils;

import com.dratetia.clshare.share.ShareChannel;
import com.dratetia.clshare.share.ShareManager;
import com.dratetia.clshare.share.ShareType;
import com.dratetia.libraries.clui.tips.dialog.TipDialog;
import cn.branonex.dratetia.widget.toolbar.ClToolbar;
import com.dratetia.support.clad.data.AdLinkResolver;
import com.dratetia.support.clad.model.OpenResult;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clutils.utils.Logger;
import com.dratetia.support.clutils.utils.NetworkUtils;
import com.dratetia.support.clwebview.CLWebView;
import com.dratetia.support.clwebview.JsResult;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import account.core.data.user.session.UserSession;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;

public class CommonBrowserFragment extends PhotoFragment  implements WebJsBridge.WebViewEventListener, CommonBrowserActivity.ActivityListener{

    /**
     * Maps a domain to the IP and sslStrip flag picked for it. It is filled only by the jumpType 5
     * host response, where a later entry for the same host overwrites an earlier one. It is read
     * by shouldInterceptUrl and by the hostname verifier in getHttpClient.
     */
    private Map<String, DnsHostModel> dnsHosts = new HashMap<>();

    private CLWebView webView;
    private ClToolbar toolbar;
    /**
     * Title from the arguments. When it is non-empty it fixes the toolbar title, and setPageTitle
     * and onPageFinished leave that title alone.
     */
    private String title;
    private ShareHelper shareHelper;
    private String url;
    /**
     * A value of 1 hides the share menu item. Together with jumpType 1, it makes the navigation
     * click open MainActivity.
     */
    private int pageType;
    private DratetiaPtrRefresh refreshLayout;
    private Context context;
    /**
     * Picks the load path in initBrowser: 3 resolves an ad link, 5 fetches the host table, and any
     * other value loads directly. In goBackInPage, 2 turns on redirect skipping. A relaunch after
     * ad resolution passes 4, which loads directly.
     */
    private int jumpType;
    /**
     * Script URL added as a script tag to the page head in onPageFinished. It is also handed to
     * the controller.
     */
    private String injectJs;
    private WebJsBridge controller;
    /**
     * reportRequest logs requests only when both this and injectJs2 are non-empty.
     */
    private String zoneId;
    /**
     * Second script URL injected on page finish. It has its own window flag, separate from
     * injectJs.
     */
    private String injectJs2;
    private ForumActionListener loadListener;

    private WebShareProvider shareContent;

    private View rootView;

    private WebResourceManager resourceManager;

    /**
     * Built lazily by getHttpClient and reused for every direct-IP request.
     */
    private OkHttpClient httpClient;

    private View errorView;
    private View retryView;
    private View backView;

    /**
     * Defaults to true when the argument is absent. When false, the bar is hidden and progress
     * callbacks are ignored.
     */
    private boolean progressEnabled = true;

    /**
     * False from onPageStarted until onPageFinished. onResume uses it so notifyVisible is not sent
     * while a page is still loading.
     */
    private boolean pageFinished;

    private ProgressBar progressBar;


    private TipDialog toastHelper;

    public CommonBrowserFragment() {
        new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleBroadcast(intent);
            }
        };
    }

    /**
     * Builds the client on first use only, with 60-second connect, read and write timeouts. The
     * verifier reads dnsHosts at check time rather than copying it, so hosts added after the
     * client exists are still honoured.
     */
    private OkHttpClient getHttpClient() {
        if (httpClient == null) {
            OkHttpClient.Builder client = new OkHttpClient.Builder();
            client.connectTimeout(60, TimeUnit.SECONDS);
            client.readTimeout(60, TimeUnit.SECONDS);
            client.writeTimeout(60, TimeUnit.SECONDS);
            client.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
                    if (defaultVerifier.verify(hostname, session)) {
                        return true;
                    }
                    // 直连 IP 时按原域名校验证书
                    for (Map.Entry<String, DnsHostModel> entry : dnsHosts.entrySet()) {
                        DnsHostModel model = entry.getValue();
                        // A request sent to a mapped IP fails the default check, because the
                        // certificate names the domain, not the IP. This loop passes it when the
                        // certificate matches any domain mapped to that IP. If several domains
                        // share the IP, a match on any one of them is enough.
                        if (model != null && hostname != null && hostname.equals(model.ip)
                                && defaultVerifier.verify(entry.getKey(), session)) {
                            return true;
                        }
                    }
                    return false;
                }
            });
            httpClient = client.build();
        }
        return httpClient;
    }

    /**
     * Needs toolbar, webView, progressBar, refreshLayout and shareHelper from initViews. An empty
     * URL finishes the activity and returns at once, so controller and resourceManager stay null;
     * handleBroadcast checks for that.
     */
    private void initBrowser() {
        if(getArguments()!=null){
            title = getArguments().getString("news_title");
            url = getArguments().getString("news_url");
            pageType = getArguments().getInt("extra_type", 0);
            jumpType = getArguments().getInt("extra_jump", 0);
            injectJs = getArguments().getString("extra_inject_js");
            zoneId = getArguments().getString("extra_zone_id");
            injectJs2 = getArguments().getString("extra_inject_js2");
            progressEnabled = getArguments().getBoolean("extra_enable_progress", true);
        }
        if (pageType == 1) {
            toolbar.setMenuItemVisible(R.id.menu_browser_share, false);
        }
        if (TextUtils.isEmpty(url)) {
            finishActivity();
            return;
        }
        url = url.trim();
        if(!TextUtils.isEmpty(title)) {
            toolbar.setMiddleTitle(title);
        }

        progressBar.setVisibility(progressEnabled ? View.VISIBLE : View.GONE);

        if (url.startsWith("www.")) {
            url = "http://" + url;
        }

        // 调用快跳
        if (LinkUtils.openLinkWithFinish(getActivity(), url, true)) {
            // When the app's routing reports that it handled the link, setup stops here. No
            // cookies, download listener, share listener, controller or resource manager is
            // configured.
            return;
        }

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // setAcceptThirdPartyCookies exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        if (UserSession.isLoggedIn(context)) {
            // Login uid and token are handed to the web view only when a session exists.
            // Logged-out users load the page without them.
            webView.setLoginInfo(UserSession.getUid(context), UserSession.getToken(context));
        }
        webView.getSettings().setUseWideViewPort(true);
        webView.setDownloadListener(
                new DownloadListener() {
                    @Override
                    public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype,
                                                long contentLength) {
                        // An empty content-disposition is replaced by a fixed label, so the toast
                        // and the download service always get a name. The screen then finishes, so
                        // a download link closes the browser.
                        if(TextUtils.isEmpty(contentDisposition)) contentDisposition = "来自网页内容";
                        ToastUtils.showToast(context, "开始下载" + contentDisposition);
                        ImageDownloader.startDownloadService(context, url, contentDisposition);
                        finishActivity();
                    }
                });
        if (jumpType == 3) {
            // Ad links are resolved before anything is shown. The share item is hidden for them,
            // since this screen is replaced once resolution succeeds.
            if (AdLinkResolver.isAdLink(url)) {
                toolbar.setMenuItemVisible(R.id.menu_browser_share, false);
                AdLinkResolver.resolve(url,
                        new AdLinkResolver.ResolveCallback() {
                            @Override
                            public void onResolved(OpenResult.LinkData linkData) {
                                // The callback can arrive after the user has left, so it does
                                // nothing once the fragment is finishing or detached.
                                if (isFinishingOrDetached()) return;

                                // With no link data nothing is loaded, and the page stays blank.
                                if (linkData == null) return;
                                Intent intent = new Intent(getActivity(), CommonBrowserActivity.class);
                                intent.putExtra("news_url", linkData.dstlink);
                                // Jump type 4 makes the new screen load the resolved link directly
                                // instead of resolving again. zoneId and injectJs2 travel along so
                                // request reporting continues there.
                                intent.putExtra("extra_jump", 4);
                                intent.putExtra("extra_zone_id", zoneId);
                                intent.putExtra("extra_inject_js2", injectJs2);
                                startActivity(intent);
                                finishActivity();
                            }

                            @Override
                            public void onFailed() {
                                if (isFinishingOrDetached()) return;

                                // If resolution fails, the original ad URL is loaded as is.
                                loadContent(url);
                            }
                        });
            } else {
                loadContent(url);
            }
        } else if (jumpType == 5) {
            // enqueue returns at once, so the share and controller setup below run before the page
            // loads. The page is loaded from whichever callback fires, with or without a table.
            DataFactory.create(MixtureApi.class).getHost()
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(@NonNull Call<JsonObject> call, @NonNull retrofit2.Response<JsonObject> response) {
                            try {
                                JsonObject json = response.body();

                                JsonArray array = null;
                                // A null body makes json.has throw; the outer catch swallows it,
                                // and the page still loads with whatever entries were stored.
                                if (json.has("data")) {
                                    array = json.getAsJsonArray("data");
                                }
                                Random random = new Random();
                                for (int i = 0; array != null && i < array.size(); i++) {
                                    // Each entry has its own try, so one bad entry is skipped
                                    // without losing the rest. For example an empty "ip" array
                                    // makes nextInt(0) throw, and that host is simply not mapped.
                                    try {
                                    JsonObject hostJson = array.get(i).getAsJsonObject();
                                    String host = hostJson.has("host") ? hostJson.get("host").getAsString() : "";
                                    int stripssl = hostJson.has("sslstrip") ? hostJson.get("sslstrip").getAsInt() : 0;
                                    JsonArray ip = null;
                                    if (hostJson.has("ip")) {
                                        ip = hostJson.getAsJsonArray("ip");
                                    }
                                    DnsHostModel model = new DnsHostModel();
                                    String realIp = null;
                                    if (ip != null) {
                                        // One IP is picked at random per host per fetch. For
                                        // example {"host":"h","sslstrip":1,"ip":["A","B"]} stores
                                        // h with IP A or B and sslStrip 1. A missing "ip" stores a
                                        // null IP, and a missing "host" stores the key "".
                                        realIp = ip.get(random.nextInt(ip.size())).getAsString();
                                    }
                                    model.sslStrip = stripssl;
                                    model.ip = realIp;

                                    dnsHosts.put(host, model);
                                    } catch (Exception ignored) {
                                    }
                                }
                            } catch (Exception e) {
                            }

                            if (isFinishingOrDetached()) return;

                            loadContent(url);
                        }

                        @Override
                        public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                            // On failure the table stays empty, so every request later takes the
                            // normal WebView path.
                            toastHelper.showText("请求失败请重试");

                            if (isFinishingOrDetached()) return;

                            loadContent(url);
                        }
                    });
        } else {
            loadContent(url);
        }

        shareContent = new WebShareProvider(null, title, url, url);
        shareHelper.setShareInfo(shareContent);
        shareHelper.setListener(new ShareManager.ShareListener() {
            @Override
            public void onShareStart(@NonNull ShareChannel type) {
                // The preparing tip is skipped for the TYPE_CHEYOU channel only.
                if (type != ShareChannel.TYPE_CHEYOU) {
                    ToastUtils.showTip(context.getApplicationContext(), "准备分享...");
                }
            }

            @Override
            public void onShareFailed(@NonNull ShareChannel type) {
                ToastUtils.showTip(context.getApplicationContext(), "分享失败");
                if (shareContent.getWebView() != null) {
                    JsResult jsResult = shareContent.getWebView();
                    // Failure sends the page's pending JsResult back with -1, and cancel with -2.
                    // Success sends it back unchanged after reporting the share.
                    jsResult.setResult(-1);
                    applyShareResult(jsResult);
                }
            }

            @Override
            public void onShareSuccess(@NonNull ShareChannel type) {
                ToastUtils.showTip(context.getApplicationContext(), "分享成功");
                ShareReporter.reportShare(ShareType.SHARE_TYPE_WEBVIEW, 0, null, null);
                applyShareResult(shareContent.getWebView());
            }

            @Override
            public void onShareCancel(@NonNull ShareChannel type) {
                if (shareContent.getWebView() != null) {
                    JsResult jsResult = shareContent.getWebView();
                    jsResult.setResult(-2);
                    applyShareResult(jsResult);
                }
            }
        });

        // The controller is created after the share helper and refresh layout exist, because it
        // takes them here. It is then set as the web view's event listener.
        controller = new WebJsBridge(this, webView, toolbar, pageType);
        controller.setWebViewListener(this);
        controller.setShareHelper(shareHelper);
        controller.setShareMenu(shareContent);
        controller.setRefreshLayout(refreshLayout);
        controller.setInjectJs(injectJs);
        webView.setEventListener(controller);

        resourceManager = new WebResourceManager();
        // Registered with this fragment here and unregistered in onDestroy.
        resourceManager.register(this);
    }

    public CharSequence getWebViewTitle() {
        // Returns null before the view exists or after onDestroy has cleared webView.
        return webView != null ? webView.getTitle() : null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The shared dispatcher gets first pick of every result. Only results it does not claim
        // reach the controller.
        if (ActivityResultDispatcher.getInstance().dispatch(
                requestCode,
                resultCode,
                data)) return;

        controller.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press. goBackInPage may skip a redirect page or finish
        // the screen.
        if (webView.canGoBack()) {
            goBackInPage();
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, final View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        WebView.HitTestResult result = webView.getHitTestResult();
        final String extra = result.getExtra();
        // The save menu is offered only when the long-press hit an image. getExtra then holds its
        // URL.
        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE
                || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            MenuItem.OnMenuItemClickListener handler = new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    // Both data URLs and ordinary valid URLs are accepted. Anything else gets an
                    // error toast, and nothing is saved.
                    if (URLUtil.isDataUrl(extra) || URLUtil.isValidUrl(extra)) {
                        ImageDownloader.saveImage(v.getContext(), extra, new WeakReference<Handler>(uiHandler));
                    } else {
                        Toast.makeText(v.getContext(), "错误的图片地址", Toast.LENGTH_LONG).show();
                    }
                    return false;
                }
            };
            MenuItem menuItem = menu.add(0, 1, 0, "保存到手机");
            menuItem.setOnMenuItemClickListener(handler); // 注册菜单项点击事件
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is cached, so a view recreated from the back stack reuses it and setup
        // plus the load listener run only once. A listener set after this point is not called.
        if (rootView == null) {
            context = inflater.getContext();
            toastHelper = new TipDialog(getActivity());
            rootView = inflater.inflate(R.layout.fragment_common_browser, container, false);
            setupView(rootView);
            if(loadListener != null){
                loadListener.onAction();
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            if(webView!=null){
                // The view is detached from its parent before it is destroyed. Failures are only
                // logged, so teardown never throws, and nulling webView lets later null checks
                // skip it.
                if (webView.getParent() != null) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                webView.loadUrl("about:blank");
                webView.clearHistory();
                webView.clearCache(true);
                webView.destroy();
                webView = null;
            }
        }catch (Throwable e){
            Logger.log(e);
        }

        if (resourceManager != null) {
            resourceManager.unregister();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            // Paired with onResume; the page is told it is hidden whenever the fragment pauses.
            webView.notifyHidden();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Visibility is reported only for a finished page that is actually on screen.
        if (webView != null && pageFinished && isWebViewVisible()) {
            webView.notifyVisible();
        }
    }


    @Override
    public void onReloadRequested() {
        controller.cancelUpload();
    }

    public void setViewLoadListener(ForumActionListener listener){
        // A null listener is ignored, so an existing listener cannot be cleared through this
        // method.
        if(listener != null){
            loadListener = listener;
        }
    }

    private void initViews(View view) {
        toastHelper = new TipDialog(context);

        FragmentActivity activity = getActivity();

        // Outside BaseActivity a standalone ClToolbar is created. This code does not add it to the
        // layout.
        if (activity instanceof BaseActivity) {
            toolbar = ((BaseActivity) activity).getToolbar2();
        } else {
            toolbar = new ClToolbar(context);
        }

        webView = (CLWebView) rootView.findViewById(R.id.web_view);
        // the page's bridge commands (dratetiaJSBridge://...) reach the controller only through the web view's client
        webView.configure(false, null, null);
        refreshLayout = (DratetiaPtrRefresh) rootView.findViewById(R.id.browser_refresh_layout);
        errorView = rootView.findViewById(R.id.error_layout);
        retryView = rootView.findViewById(R.id.error_reload_btn);
        progressBar = (ProgressBar) rootView.findViewById(R.id.loading_bar);

        // A green ColorDrawable is clipped horizontally from the start edge and tagged with the
        // progress id, so the ProgressBar shows a green bar sized to the progress. Starting at 5
        // of 100 shows a sliver before any progress arrives.
        ClipDrawable d = new ClipDrawable(new ColorDrawable(0xff51c151), Gravity.START, ClipDrawable.HORIZONTAL);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{d});
        layerDrawable.setId(0, android.R.id.progress);

        progressBar.setProgressDrawable(layerDrawable);
        progressBar.setMax(100);
        progressBar.setProgress(5);
        if (pageType == 1) {
            toolbar.setMenuItemVisible(R.id.menu_browser_share, false);
        }

        // 返回按钮
        {
            // Tapping this view always finishes the screen, unlike the navigation icon, which
            // walks back through history first.
            backView = LayoutInflater.from(context).inflate(R.layout.toolbar_browser_back, null);
            toolbar.addCustomView(backView, Gravity.START);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishActivity();
                }
            });
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only this pageType and jumpType pair opens MainActivity with CLEAR_TOP. The
                    // in-page back step still runs afterwards.
                    if (pageType == 1 && jumpType == 1) {
                        // 点击跳到首页逻辑
                        Intent intent = new Intent(v.getContext(), MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    goBackInPage();
                }
            });
        }
        toolbar.loadMenu(R.menu.common_browser_menu);
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.menu_browser_refresh) {
                // 刷新页面
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (webView != null) {
                            webView.refresh();
                        }
                    }
                });
            } else if (item.getItemId() == R.id.menu_browser_open) {
                // 浏览器打开
                Uri weburi = Uri.parse(url);
                Intent webintent = new Intent(Intent.ACTION_VIEW, weburi);
                if (webintent.resolveActivity(context.getPackageManager()) != null) {
                    startActivity(webintent);
                } else {
                    Toast.makeText(context, "没有找到浏览器程序", Toast.LENGTH_SHORT).show();
                }
            } else if (item.getItemId() == R.id.menu_browser_reload) {
                // 重载网页
                if (webView != null)
                    webView.reload();
            }
            return true;
        });
        // 分享
        toolbar.setMenuItemVisible(R.id.menu_browser_share, false);
        shareHelper = new ShareHelper(getActivity());
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Always returning false means a pull never starts a refresh here. The layout is
                // still passed to the controller.
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            }
        });

        // Needed for onCreateContextMenu to fire on long-press in the web view.
        registerForContextMenu(webView);
    }

    void loadContent(String url) {
        // When offline, the URL already carries the added parameters, so the retry button reloads
        // the same address.
        url = LinkUtils.addParamsToUrl(context, url);
        if (NetworkUtils.isOffline(context)) {
            showErrorPage(url);
        } else {
            // Attaches the dispatcher to this web view before each online load. The offline path
            // skips it.
            ActivityResultDispatcher.getInstance().attach(webView, AppInitializer.getContext());
            webView.loadUrl(url);
        }
    }

    /**
     * For jumpType 2, a page reached by redirect is skipped. The back-target's URL is compared
     * with the current item's original URL. With history [A, B], where A redirected to B, index 1
     * gives backId 0 and the screen finishes. With [X, A, B], backId 1 matches A and
     * goBackOrForward(-2) lands on X.
     */
    public void goBackInPage() {
        if (jumpType == 2) {
            WebBackForwardList backForwardList = webView.copyBackForwardList();

            int index = backForwardList.getCurrentIndex();

            if (index > 0 && index < backForwardList.getSize()) {
                WebHistoryItem current = backForwardList.getCurrentItem();

                int backId = index - 1;
                WebHistoryItem next = backForwardList.getItemAtIndex(backId);

                String nextUrl = next.getUrl();
                String initUrl = current.getOriginalUrl();

                if (nextUrl.equals(initUrl)) {
                    if (backId <= 0) {
                        // 第一个页面是重定向页面，直接退出
                        finishActivity();
                    } else {
                        // 执行重定向后跳过中间页面
                        webView.goBackOrForward(-2);
                    }

                    return;
                }
            }
        }
        // With no history left, back closes the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finishActivity();
        }
    }

    boolean isWebViewVisible() {
        Rect currentViewRect = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is visible on screen.
        return webView.getGlobalVisibleRect(currentViewRect);
    }

    public static CommonBrowserFragment newInstance(Bundle args) {
        CommonBrowserFragment fragment = new CommonBrowserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returning null lets the WebView fetch the URL itself. A response is built only for jumpType
     * 5 http or https URLs whose host is in dnsHosts.
     */
    @Override
    public WebResourceResponse shouldInterceptUrl(WebView view, String u) {
        int type = jumpType;
        if (type == 5) {
            if (!TextUtils.isEmpty(u) && Uri.parse(u).getScheme() != null) {
                Uri uri = Uri.parse(u);
                String scheme = uri.getScheme().trim();
                String host = uri.getHost().trim();
                if ((scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
                    if (dnsHosts.containsKey(host)) {
                        Response response;

                        // 用下发的 IP 直连，Host 头保留原域名
                        try {
                            DnsHostModel info = dnsHosts.get(host);
                            String realUrl = u.replaceFirst(uri.getHost(), info.ip);
                            if (info.sslStrip == 1) {
                                realUrl = realUrl.replaceFirst("https", "http");
                            }
                            Request.Builder builder = new Request.Builder().url(realUrl);
                            {
                                builder.addHeader("Host", uri.getHost());
                            }
                            if (info.sslStrip == 1) {
                                builder.addHeader("Strip", "1");
                            }
                            Request request = builder.build();
                            // The call runs synchronously on the thread that called the intercept
                            // method. Any failure is logged, and null lets the WebView load the
                            // original URL.
                            response = getHttpClient().newCall(request).execute();
                            ResponseBody body = response.body();

                            InputStream is = body.byteStream();
                            MediaType type1 = body.contentType();

                            // Without a content type the body is treated as UTF-8 HTML. Otherwise
                            // the MIME type is type/subtype, and the charset is the declared one
                            // or UTF-8.
                            String mimeType = "text/html";
                            String encoding = "UTF-8";
                            if (type1 != null) {
                                mimeType = type1.type() + "/" + type1.subtype();
                                encoding = type1.charset(Charset.forName("UTF-8")).displayName();
                            }

                            return new WebResourceResponse(mimeType, encoding, is);
                        } catch (Exception e) {
                            Logger.log(e);
                            return null;
                        }
                    }
                }
            }
        }
        // On API 21 and above, shouldInterceptRequest has already reported the request before
        // calling here, so each request is logged once.
        if (Build.VERSION.SDK_INT < 21) {
            // API 21 以下没有 shouldInterceptRequest(WebView, WebResourceRequest)，在这里上报请求
            reportRequest(null, u);
        }

        return null;
    }

    protected void setupView(View rootView) {
        // initViews must run first, because initBrowser uses the views and helpers it creates.
        initViews(rootView);
        initBrowser();
    }

    public void finishActivity(){
        // Does nothing when the fragment is detached, so async callbacks can call it safely.
        Activity activity = getActivity();
        if(activity != null){
            activity.finish();
        }
    }

    @Override
    public void setPageTitle(String webTitle) {
        // The page's title is used only when no title came in the arguments.
        if (TextUtils.isEmpty(title))
            toolbar.setMiddleTitle(webTitle);
    }

    @Override
    protected boolean shouldRegisterReceiver(IntentFilter filter) {
        // Adds these three actions and always asks for registration. Matching broadcasts reach the
        // controller through handleBroadcast.
        filter.addAction("action_bind_phone_success");
        filter.addAction("receiver_login_success");
        filter.addAction("receiver_tag_car_model");
        return true;
    }

    @Override
    protected void handleBroadcast(Intent intent) {
        if (controller!=null) {
            controller.handleBroadcast(intent);
        }
    }
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Each new load clears the finished flag and hides the error view, so a successful retry
        // removes the error page.
        pageFinished = false;
        errorView.setVisibility(View.GONE);
    }
    @Override
    public void onProgressChanged(WebView view, int progress) {
        if (progressEnabled) {
            // Values below 5 are shown as 5, so 3 draws as 5. The bar hides at 99 or more and
            // reappears below that.
            progressBar.setProgress(progress >= 5 ? progress : 5);

            if (progress >= 99) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    private void applyShareResult(final JsResult jsResult) {
        // Share callbacks may not come on the UI thread, so the result is posted there. webView is
        // checked again inside, because it may be destroyed before the runnable runs.
        if (webView != null && jsResult != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        webView.sendJsResult(jsResult);
                    }
                }
            });
        }
    }

    void showErrorPage(final String url){
        errorView.setVisibility(View.VISIBLE);

        // The page is blanked behind the error view. Retry reloads the URL captured here, not the
        // field.
        webView.removeAllViews();
        webView.loadUrl("about:blank");

        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null) {
                    webView.loadUrl(url);
                }
            }
        });
    }
    @Override
    public String interceptBridgeScript(WebView view, String script, boolean popLast) {
        // When the app's routing handles the script link, null is returned. Otherwise the link
        // comes back with the app's parameters added.
        if (LinkUtils.openLinkWithFinish(getActivity(), script, !popLast)) {
            return null;
        }
        return LinkUtils.addParamsToUrl(context, script);
    }

    @Override
    public void onPageFinished(WebView view, String title) {
        pageFinished = true;
        // The window flag makes each script tag go in once per document, even if onPageFinished
        // fires more than once. The two scripts use separate flags, so each is injected on its
        // own.
        if (!TextUtils.isEmpty(injectJs)) {
            String js = "javascript:"
                    + "{if('undefined' == typeof(window.__CL__scriptTemp)){window.__CL__scriptTemp = 'temp';var script = document.createElement('script');"
                    + "script.type = 'text/javascript';script.src = '"
                    + injectJs
                    + "';document.getElementsByTagName('head').item(0).appendChild(script); }};";

            view.loadUrl(js);
        }

        if (!TextUtils.isEmpty(injectJs2)) {
            String js = "javascript:"
                    + "{if('undefined' == typeof(window.__CL__analy_scriptTemp)){window.__CL__analy_scriptTemp = 'temp';var script = document.createElement('script');"
                    + "script.type = 'text/javascript';script.src = '"
                    + injectJs2
                    + "';document.getElementsByTagName('head').item(0).appendChild(script); }};";

            view.loadUrl(js);
        }

        if (TextUtils.isEmpty(this.title))
            toolbar.setMiddleTitle(view.getTitle());
        // The back view is shown once there is history, except inside MainActivity. Nothing here
        // hides it again.
        if (webView.canGoBack()) {
            if (!(getActivity() instanceof MainActivity)){
                backView.setVisibility(View.VISIBLE);
            }
        }

        if (isWebViewVisible()) {
            webView.notifyVisible();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Every request is reported, POST included, before deciding whether to intercept.
        reportRequest(request.getMethod(), request.getUrl().toString());
        // The direct-IP path builds GET requests with no body, so POST requests are left to the
        // WebView.
        if ("POST".equalsIgnoreCase(request.getMethod())) {
            // ignore the post request
            return null;
        }
        return shouldInterceptUrl(view, request.getUrl().toString());
    }

    void reportRequest(String method, String url) {
        // Logs an ad request only when both the zone and the second script are set, passing the
        // starting page URL and the request URL.
        if (!TextUtils.isEmpty(zoneId) && !TextUtils.isEmpty(injectJs2)) {
            EventTracker.logAdRequest(context, zoneId, this.url, method, url);
        }
    }
    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder();
        builder.setContent("当前网站证书不可信，是否要继续访问？");
        builder.setContentGravity(Gravity.CENTER);
        builder.setContentFontSize(16.0F);
        builder.setConfirmText("继续访问");
        builder.setCancelText("关闭网页");
        builder.setConfirmBackground(R.drawable.selector_red_confirm_btn);
        CustomDialogFragment customDialog = builder.build();
        customDialog.setPositiveButtonListener(new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only debug builds call proceed. In other builds, confirming opens the starting
                // URL in an external app, or shows a toast if none exists, and then finishes the
                // screen.
                if (!AppInitializer.isDebugBuild()) {
                    Intent browser = new Intent(Intent.ACTION_VIEW);
                    browser.setData(Uri.parse(url));
                    if (browser.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(browser);
                    } else {
                        Toast.makeText(context, "没有找到浏览器程序", Toast.LENGTH_SHORT).show();
                    }
                    finishActivity();
                } else {
                    handler.proceed();
                }
            }
        });
        customDialog.setNegativeButtonListener(new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closing the dialog through its cancel button finishes the screen.
                finishActivity();
            }
        });
        customDialog.show(getChildFragmentManager());
    }

    @Override
    public void onPhotosSelected(@NonNull List<String> paths) {
        // Selected photo paths go straight to the controller, which handles the upload.
        controller.onPhotosSelected(paths);
    }

    @Override
    public void onUploadError(@Nullable Throwable t) {
        controller.onUploadError(t);
    }

    public void handleEvent(CodeHolder holder) {
        holder.getCode();
        throw null;
    }

    @Override
    public boolean shouldOverrideUrl(Uri uri) {
        // Returns false for every URI, so this class never claims a navigation here.
        return false;
    }
}
