/*
 * Implements the native side of the page's script bridge for a browser fragment. Each bridge call
 * arrives from CLWebView with a JsResult, which the method fills with a result code and named
 * fields and passes to postCallback, which sends it to the page on the main thread. Calls that
 * finish in another screen (scans, login, phone binding, car type, file choosing) keep the
 * JsResult or the WebView's file callback in a field, and are answered later when the fragment
 * forwards handleActivityResult, handleBroadcast or onPhotosSelected here. Page lifecycle,
 * interception and SSL events are passed on to an optional WebViewEventListener. The share
 * provider, share helper and refresh layout come from setters and must be set before onShare,
 * onBridgeInit or setPullRefresh run, since those methods use them without null checks.
 */
package cn.branonex.dratetia.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import account.core.data.user.session.UserSession;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.CarOwnersApi;
import cn.branonex.dratetia.api.CommunityApi;
import cn.branonex.dratetia.api.DynamicUrlApi;
import cn.branonex.dratetia.api.PhotoUploadApi;
import cn.branonex.dratetia.app.AppConfig;
import cn.branonex.dratetia.app.EventTracker;
import cn.branonex.dratetia.cache.CacheManager;
import cn.branonex.dratetia.common.share.ShareHelper;
import cn.branonex.dratetia.common.share.provider.WebShareProvider;
import cn.branonex.dratetia.courier.login.LoginRouter;
import cn.branonex.dratetia.extra.ptr.DratetiaPtrRefresh;
import cn.branonex.dratetia.model.ImageUploadResultModel;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.model.OpenApiAuthModel;
import cn.branonex.dratetia.model.profile.BisCarCategory;
import cn.branonex.dratetia.ui.login.LoginGuard;
import cn.branonex.dratetia.ui.forum.util.Placeholders;
import cn.branonex.dratetia.ui.scan.CLCaptureActivity;
import cn.branonex.dratetia.ui.setting.CarTypeListActivity;
import cn.branonex.dratetia.utils.ActivityResultDispatcher;
import cn.branonex.dratetia.utils.ContextUtils;
import cn.branonex.dratetia.utils.ImageUtils;
import cn.branonex.dratetia.utils.LinkUtils;
import cn.branonex.dratetia.utils.prefs.UserPrefs;
import cn.branonex.dratetia.widget.dialog.AuthorizationDialog;
import cn.branonex.dratetia.widget.dialog.DialogItem;
import cn.branonex.dratetia.widget.dialog.OptionGridDialog;

import com.dratetia.clpay.callback.PayCallback;
import com.dratetia.clpay.entity.PayParams;
import com.dratetia.clpay.sdk.PayClient;
import com.dratetia.clpay.sdk.PayStatus;
import com.dratetia.clshare.core.ShareManager;
import com.dratetia.clshare.share.ShareChannel;
import com.dratetia.libraries.clui.tips.TipToast;
import com.dratetia.libraries.clui.tips.dialog.TipDialog;
import cn.branonex.dratetia.widget.toolbar.ClToolbar;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.cldata.cache.CacheCallback;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.clutils.utils.DeviceIdFactory;
import com.dratetia.support.clutils.utils.Logger;
import com.dratetia.support.clutils.utils.StatusBarUtils;
import com.dratetia.support.clutils.utils.StringUtils;
import com.dratetia.support.clwebview.CLWebView;
import com.dratetia.support.clwebview.JsResult;
import com.dratetia.support.clwebview.ShareParams;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.location.LocationUtils;
import com.dratetia.support.permission.PermissionHelper;
import com.dratetia.support.permission.listener.PermissionListener;
import com.dratetia.support.permission.model.PermissionItem;
import com.dratetia.support.photomaster.CLPMCameraOptions;
import com.dratetia.support.photomaster.CLPMCompressOptions;
import com.dratetia.support.photomaster.CLPMPickPhotoOptions;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WebJsBridge implements CLWebView.BridgeListener {

    /**
     * Taken from the fragment once in the constructor, so it stays null if the fragment was not
     * attached when the bridge was built.
     */
    private Context context;
    private CommonBrowserFragment fragment;
    private CLWebView webView;
    private ClToolbar toolbar;

    /**
     * Bound to the main looper so replies and the pull-refresh timeout run on the UI thread,
     * whatever thread a bridge call or network callback arrives on. setPullRefresh(false) clears
     * every pending message on this handler, which also drops any script replies still queued by
     * postCallback.
     */
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created lazily on the first pay call and reused for later payments.
     */
    private PayClient payManager = null;

    /**
     * Pending replies for calls that complete in another screen or through a broadcast. Each field
     * holds only the latest request of its kind, so a second request made before the first
     * completes replaces it, and the earlier page callback is not answered here.
     */
    private JsResult loginCallback;
    private JsResult uploadImageCallback;
    private JsResult scanCallback;
    private JsResult ratingCallback;
    private JsResult shareResultCallback;
    private JsResult payResultCallback;
    private JsResult pickImageCallback;
    private JsResult phoneBindCallback;
    private JsResult qrScanCallback;
    /**
     * Package-private because WxAuthListener and WxBindTokenCallback reach it through their bridge
     * reference to report progress and failures during WeChat binding.
     */
    TipDialog loadingDialog;
    /**
     * Kept so that a new authorize or getOpenId call can cancel the request still in flight from
     * the previous one before starting its own.
     */
    private Call<JsonGlobalResult<OpenApiAuthModel>> openApiAuthCall;
    private Call<JsonGlobalResult<Map<String, String>>> openApiTokenCall;
    private Call<JsonGlobalResult<Map<String, String>>> unionIdCall;
    private JsResult carTypeCallback;
    private JsResult userInfoCallback;
    private WebViewEventListener webViewListener;
    private WebShareProvider shareMenu;
    private ShareHelper shareHelper;
    private String injectJs;
    /**
     * When this is 1, onBridgeInit leaves the share menu item's visibility as it is instead of
     * tying it to the page's home flag.
     */
    private int webMode;

    /**
     * Set to true once the user picks album or camera in openImagePicker, so that the dialog's
     * dismiss listener does not cancel the pending file callbacks.
     */
    private boolean pickingImage;
    /**
     * True when scanCarNo was asked for the second scan type; handleActivityResult then also
     * returns the scanned transId for request code 5.
     */
    private boolean transIdScan;
    /**
     * Last title the page set through setTitle; onReceivedTitle reports this value rather than the
     * document title the WebView received.
     */
    private String pageTitle;
    /**
     * Temporary file given to the camera as its output; request codes 3 and 4 read it back and
     * then clear it.
     */
    private File cameraFile;
    /**
     * File-chooser callbacks from the WebView, the array form for multi-file inputs and the single
     * form for the other. Each must receive exactly one onReceiveValue, null on cancel, before the
     * WebView can open another chooser, which is why resetUploadState answers any that are still
     * set.
     */
    private ValueCallback<Uri[]> uploadCallbacks;
    private ValueCallback<Uri> uploadCallback;
    /**
     * Selects which stored JsResult uploadImage answers: uploadImageCallback when true,
     * pickImageCallback when false. chooseImage sets it to false.
     */
    private boolean uploadAltMode;
    /**
     * Tells onPhotosSelected what to do with the returned photo paths; chooseImage sets it to 1001
     * so the first photo is uploaded.
     */
    private int pendingRequestCode;

    private DratetiaPtrRefresh refreshLayout;

    public WebJsBridge(CommonBrowserFragment fragment, CLWebView webView, ClToolbar toolbar, int webMode) {
        this.fragment = fragment;
        this.context = fragment.getContext();
        this.webView = webView;
        this.toolbar = toolbar;
        this.webMode = webMode;
        // Built with the fragment's context at construction, so the same dialog instance is reused
        // by uploads and by the WeChat binding chain.
        loadingDialog = new TipDialog(this.fragment.getContext());
    }

    /**
     * Starts WeChat authorization through ShareManager. The JsResult travels on through
     * WxAuthListener, WxBindTokenCallback and WxBindUserInfoCallback, which posts the final answer
     * once the binding query returns.
     */
    void startWeixinLogin(JsResult result) {
        loadingDialog.b("正在连接微信...");
        FragmentActivity activity = fragment.getActivity();

        ShareManager shareManager = ShareManager.getInstance();
        shareManager.doAuth2(activity, 4, new WxAuthListener(this, result));
    }

    /**
     * Pushes the current uid and token into the WebView, then replies 1 with uid, token, nickname
     * and avatar. A uid of "-1" is sent as an empty string, so a page sees {"uid": ""} rather than
     * "-1". If the fragment is already dead nothing is posted.
     */
    private void sendUserInfo(JsResult result) {
        if (ContextUtils.isFragmentDead(fragment)) {
            return;
        }

        String token = UserSession.getToken(context);
        String uid = UserSession.getUid(context);
        if (webView != null) {
            webView.setLoginInfo(uid, token);
        }

        result.setResult(1);
        result.putString("uid", TextUtils.equals(uid, "-1") ? "" : uid);
        result.putString("token", token);
        result.putString("nickname", UserSession.getNickname(context));
        result.putString("avatar", UserSession.getAvatar(context));
        postCallback(result);
    }

    /**
     * Drops the reply when there is no WebView or no result. Posting through mainHandler keeps
     * sendJsResult on the UI thread even when this is called from a Retrofit or SDK callback
     * thread.
     */
    final void postCallback(final JsResult result) {
        if (webView == null || result == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                webView.sendJsResult(result);
            }
        });
    }

    /**
     * Only the exact string "false" selects scan type 2 with transId reporting; any other value,
     * such as "true" or "1", selects type 1. The stored callback is answered under request code 5
     * in handleActivityResult.
     */
    @Override
    public void scanCarNo(String p, JsResult result) {
        scanCallback = result;

        Intent i = new Intent(context, CLCaptureActivity.class);
        if (!p.equals("false")) {
            i.putExtra("type", 1);
            transIdScan = false;
        } else {
            i.putExtra("type", 2);
            transIdScan = true;
        }

        fragment.startActivityForResult(i, 5);
    }

    /**
     * Opens the URL in a new browser activity and passes on any script set through setInjectJs.
     * The reply of 1 is posted right away and does not wait for the new page to load.
     */
    @Override
    public void openInnerBrowser(String url, JsResult result) {
        Intent intent = new Intent(context, CommonBrowserActivity.class);
        intent.putExtra("news_url", url);
        if (!TextUtils.isEmpty(injectJs)) {
            intent.putExtra("extra_inject_js", injectJs);
        }
        fragment.startActivity(intent);

        result.setResult(1);
        postCallback(result);
    }

    /**
     * The share provider receives this JsResult and the share data before any share starts. With
     * no channel, the share sheet is shown so the user can choose; a known channel name shares
     * directly. An unrecognised channel name starts no share.
     */
    @Override
    public void onShare(JsResult result, ShareParams params) {
        shareMenu.setWebView(result);
        shareMenu.setWebData(params);
        if (TextUtils.isEmpty(params.channel)) {
            shareHelper.setShareInfo(shareMenu);
            shareHelper.show();
        } else {
            String shareType = params.channel;
            if ("clMessage".equals(shareType)) {
                // 车友圈
                shareHelper.share(ShareChannel.TYPE_CHEYOU);
            } else if ("wxMessage".equals(shareType)) {
                // 微信
                shareHelper.share(ShareChannel.TYPE_WEIXIN);
            } else if ("wxTimeline".equals(shareType)) {
                // 微信朋友圈
                shareHelper.share(ShareChannel.TYPE_WEIXIN_CIRCLE);
            } else if ("qq".equals(shareType)) {
                // qq
                shareHelper.share(ShareChannel.TYPE_QQ);
            } else if ("sina".equals(shareType)) {
                // 微博
                shareHelper.share(ShareChannel.TYPE_SINA);
            } else if ("sms".equals(shareType)) {
                // 短信
                shareHelper.share(ShareChannel.TYPE_SMS);
            }
        }
    }

    /**
     * For a logged-in user the result code is left as it is and the "code" field carries 1 when a
     * phone number is stored, 0 when it is empty. Unlike bindPhone, a stored value of "0" counts
     * as a phone here. Not logged in gives -1.
     */
    @Override
    public void hadBoundPhone(JsResult result) {
        if (UserPrefs.isLoggedIn(context)) {
            String phone = UserSession.getPhone(context);
            result.putInt("code", !TextUtils.isEmpty(phone) ? 1 : 0);
            postCallback(result);
        } else {
            result.setResult(-1);
            postCallback(result);
        }
    }

    /**
     * Stores the callback, clears uploadAltMode and sets pendingRequestCode to 1001, so the photo
     * that comes back through onPhotosSelected is uploaded and its URL is sent to
     * pickImageCallback. Type 0 lets the user choose album or camera, 1 opens the camera and 2
     * opens the album. Any other type opens nothing and leaves the callback pending.
     */
    @Override
    public void chooseImage(int imageType, JsResult result) {
        uploadAltMode = false;
        pickImageCallback = result;
        pendingRequestCode = 1001;

        if (imageType == 0) {

            final ArrayList<DialogItem> items = new ArrayList<>();
            DialogItem item1 = new DialogItem();
            item1.setText("相册");
            DialogItem item2 = new DialogItem();
            item2.setText("拍照");
            items.add(item1);
            items.add(item2);

            final OptionGridDialog dialog = new OptionGridDialog(context, "选择图片", R.color.common_desc, items);
            dialog.setOnItemClickListener(new OptionGridDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    switch (position) {
                        case 0: {
                            if (fragment != null) {
                                CLPMPickPhotoOptions.Builder builder = fragment.getTakePhoto().pickPhoto();
                                builder.a(1);
                                builder.a();
                            }
                        }
                        break;
                        case 1: {
                            if (fragment != null) {
                                CLPMCameraOptions.Builder builder = fragment.getTakePhoto().camera();
                                builder.a(1);
                                builder.b().b().a();
                            }
                        }
                        break;
                    }
                    // Dismissed after either choice, and also when the tapped position is neither
                    // 0 nor 1.
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else if (imageType == 1) {
            CommonBrowserFragment fg = fragment;
            if (fg != null) {
                CLPMCameraOptions.Builder builder = fg.getTakePhoto().camera();
                builder.a(1);
                CLPMCompressOptions.Builder compress = builder.b().b();
                compress.a();
            }

        } else if (imageType == 2) {
            CommonBrowserFragment fg = fragment;
            if (fg != null) {
                CLPMPickPhotoOptions.Builder builder = fg.getTakePhoto().pickPhoto();
                builder.a(1);
                CLPMCompressOptions.Builder compress = builder.b().b();
                compress.a(200);
                compress.a();
            }
        }
    }

    /**
     * Entry point for the fragment when the photo flow is cancelled; it answers and clears any
     * pending file-chooser callbacks.
     */
    void cancelUpload() {
        resetUploadState();
    }

    /**
     * Answers both file-chooser callbacks with null and clears them, so the WebView does not stay
     * waiting for a selection. It also clears pickingImage so a later dialog dismiss behaves
     * normally.
     */
    private void resetUploadState() {
        if (uploadCallbacks != null) {
            uploadCallbacks.onReceiveValue(null);
            uploadCallbacks = null;
        }
        if (uploadCallback != null) {
            uploadCallback.onReceiveValue(null);
            uploadCallback = null;
        }
        pickingImage = false;
    }

    @Override
    public void onEvent(String key, String value) {
        EventTracker.logEventWithValueDebug(context, key, value);
    }

    @Override
    public void setTitle(String title) {
        // Kept for onReceivedTitle, which reports this value instead of the title the WebView
        // receives.
        pageTitle = title;
        toolbar.setMiddleTitle(title);
    }

    /**
     * Copies the picked file into the cache and uploads the copy as multipart form data. When the
     * response code is 0 and data is present, it builds a URL from the returned temp name and
     * replies 1 with it to the callback chosen by uploadAltMode. On a network failure or any other
     * code, only the loading dialog is dismissed and the page gets no reply.
     */
    private void uploadImage(String path) {
        loadingDialog.b("提交中...");
        // 复制到缓存文件
        File file = new File(path);
        file = ImageUtils.copyImageToCache(context, file);
        DataFactory.a(PhotoUploadApi.class)
                .uploadImage(1, RequestBody.create(MediaType.parse("multipart/form-data"), file))
                .enqueue(new Callback<JsonGlobalResult<ImageUploadResultModel>>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonGlobalResult<ImageUploadResultModel>> call, @NonNull Response<JsonGlobalResult<ImageUploadResultModel>> response) {
                        loadingDialog.dismiss();
                        JsonGlobalResult<ImageUploadResultModel> result = response.body();

                        if (result.getCode() == 0) {
                            if (result.getData() != null) {
                                String url = "https://images.example/" + result.getData().getTemp();
                                if (uploadAltMode) {
                                    uploadImageCallback.setResult(1);
                                    uploadImageCallback.putString("url", url);
                                    postCallback(uploadImageCallback);
                                } else {
                                    pickImageCallback.setResult(1);
                                    pickImageCallback.putString("url", url);
                                    postCallback(pickImageCallback);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<JsonGlobalResult<ImageUploadResultModel>> call, @NonNull Throwable t) {
                        loadingDialog.dismiss();
                    }
                });
    }

    public void n(String result, JsResult jsResult) {}

    /**
     * Replaces whatever the page set earlier: the menu is cleared and any icon view added by a
     * previous call is removed by its id, so repeated calls do not stack buttons. Text takes
     * precedence, and an icon is added only when text is empty. Each click runs the named
     * function, so "onMenu" loads "javascript:onMenu();", and the same JsResult is posted again
     * with 1.
     */
    @Override
    public void setTitleBarMenu(String text, String iconUrl, final String jsFunction, final JsResult result) {
        toolbar.getMenu().clear();

        final View view = toolbar.findViewById(R.id.toolbar_js_icon);
        if (view != null) {
            toolbar.removeView(view);
        }
        if (!TextUtils.isEmpty(text)) {
            MenuItem item = toolbar.getMenu().add(0, 0, 0, text);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    if (!TextUtils.isEmpty(jsFunction)) {
                        webView.loadUrl("javascript:" + jsFunction + "();");
                    }
                    if (result != null) {
                        result.setResult(1);
                        postCallback(result);
                    }
                    return true;
                }
            });
        }
        // The icon is placed at the end of the toolbar, vertically centred, and shows the gray
        // placeholder until the image loads.
        if (TextUtils.isEmpty(text) && !TextUtils.isEmpty(iconUrl)) {
            ImageView iconView = new ImageView(context);
            iconView.setId(R.id.toolbar_js_icon);
            int size = DensityUtils.a(32.0F);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
            params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            params.rightMargin = DensityUtils.a(8.0F);
            iconView.setLayoutParams(params);
            toolbar.addView(iconView);

            ImageRequest.Builder builder = new ImageRequest.Builder();
            builder.a(iconUrl);
            builder.a(iconView);
            builder.placeholder(Placeholders.grayDrawable);
            ImageLoader.a(context, builder.b());
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(jsFunction)) {
                        webView.loadUrl("javascript:" + jsFunction + "();");
                    }
                    if (result != null) {
                        result.setResult(1);
                        postCallback(result);
                    }
                }
            });
        }
    }

    /**
     * Later passed to each inner browser opened through openInnerBrowser.
     */
    public void setInjectJs(String injectJs) {
        this.injectJs = injectJs;
    }

    /**
     * Only records the callback; handleActivityResult answers it with the returned "code" extra
     * under request code 9.
     */
    public void c(String title, String skipTitle, JsResult result) {
        shareResultCallback = result;
    }

    /**
     * Only records the callback; handleActivityResult answers it with the returned "code" extra
     * under request code 8.
     */
    public void d(String title, String value, JsResult result) {
        ratingCallback = result;
    }

    /**
     * A logged-in user's binding is checked first. Code 1 with data replies 1 with the app id,
     * uid, oauthid and unionid. Code 1 without data starts WeChat authorization, and that chain
     * answers later. Any other code, or a body without "code", posts the result unchanged. Not
     * logged in gives -1.
     */
    @Override
    public void bindWeixin(final JsResult result) {
        if (UserPrefs.isLoggedIn(context)) {
            DataFactory.a(CommunityApi.class)
                    .getWechatBind("YOUR_WECHAT_APP_ID")
                    .enqueue(new CacheCallback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            JsonObject object = response.body();
                            if (object != null && object.has("code")) {
                                if (object.get("code").getAsInt() == 1) {
                                    if (object.has("data")) {
                                        JsonObject data = object.getAsJsonObject("data");
                                        result.setResult(1);
                                        result.putString("wxappid", "YOUR_WECHAT_APP_ID");
                                        result.putString("uid", data.get("uid").getAsString());
                                        result.putString("oauthid", data.get("oauthid").getAsString());
                                        result.putString("unionid", data.get("unionid").getAsString());
                                        postCallback(result);
                                    } else {
                                        startWeixinLogin(result);
                                    }
                                } else {
                                    postCallback(result);
                                }
                            } else {
                                postCallback(result);
                            }
                        }
                    });
        } else {
            result.setResult(-1);
            postCallback(result);
        }
    }

    /**
     * A stored phone that is empty or exactly "0" counts as unbound. In that case the callback is
     * kept and the bind-phone screen opens, and handleBroadcast answers it when the bind-success
     * action arrives. Otherwise the reply is 1 with the phone. Not logged in gives -1.
     */
    @Override
    public void bindPhone(JsResult result) {
        if (!UserPrefs.isLoggedIn(context)) {
            result.setResult(-1);
            postCallback(result);
            return;
        }

        String phone = UserSession.getPhone(context);
        boolean hasPhone = !TextUtils.isEmpty(phone) && !"0".equals(phone);
        if (hasPhone) {
            result.setResult(1);
            result.putString("phone", phone);
            postCallback(result);
        } else {
            phoneBindCallback = result;
            LoginRouter.startBindPhone(fragment.getActivity(), "");
        }
    }

    @Override
    public void setTitleBarVisible(boolean show, JsResult result) {
        // GONE rather than INVISIBLE, so the toolbar gives up its space while hidden. The result
        // is posted with its code unchanged.
        toolbar.setVisibility(show ? View.VISIBLE : View.GONE);
        postCallback(result);
    }

    /**
     * Only records the callback; handleActivityResult answers it with the returned "code" extra
     * under request code 10.
     */
    public void c(String order, String amount, String method, String url, JsResult jsResult) {
        payResultCallback = jsResult;
    }

    public void setWebViewListener(WebViewEventListener webViewListener) {
        this.webViewListener = webViewListener;
    }

    /**
     * A null body is sent as an empty string. Retrofit calls onResponse for any HTTP reply,
     * including error statuses, so the page gets 1 whenever the server answered and -1 only on a
     * transport failure. When LinkUtils rejects the domain, no request is made and no reply is
     * posted.
     */
    @Override
    public void postCheckUrl(final String domain, String json, final JsResult result) {
        if (json == null) {
            json = "";
        }
        // only hosts accepted by LinkUtils get the post
        if (LinkUtils.isOwnUrl(domain)) {
            RequestBody body = RequestBody.create(MediaType.parse("text/html; charset=utf-8"), json);
            DataFactory.a(DynamicUrlApi.class).postToUrl(domain, body)
                    .enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                            result.setResult(1);
                            postCallback(result);
                        }

                        @Override
                        public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                            result.setResult(-1);
                            postCallback(result);
                        }
                    });
        }
    }

    /**
     * Logged in leaves the result code as it is and only sets the message; not logged in sets -1.
     */
    @Override
    public void isLogin(JsResult result) {
        if (UserPrefs.isLoggedIn(context)) {
            result.setMessage("用户已登陆");
            postCallback(result);
        } else {
            result.setResult(-1);
            result.setMessage("用户未登陆");
            postCallback(result);
        }
    }

    /**
     * A true return from checkLoginWithCallback is treated as already logged in and answered at
     * once. Otherwise the reply comes from the callback: -1 with a cancel message if the user
     * backs out, or the logged-in message after success.
     */
    @Override
    public void openApiLogin(final JsResult result) {
        if (LoginGuard.getInstance().checkLoginWithCallback(context, new LoginGuard.LoginCallback() {
            @Override
            public void onLoginCancel() {
                result.setResult(-1);
                result.setMessage("已取消登录");
                postCallback(result);
            }

            @Override
            public void onLoginSuccess() {
                result.setMessage("用户已登陆");
                postCallback(result);
            }
        })) {
            result.setMessage("用户已登陆");
            postCallback(result);
        }
    }

    /**
     * Shows the album/camera chooser for a web file input.
     *
     * @param arrayCallback whether the result goes to {@link #uploadCallbacks} instead of {@link #uploadCallback}
     * @param multiple      whether several images may be picked from the album
     */
    private void openImagePicker(final boolean arrayCallback, final boolean multiple) {
        final ArrayList<DialogItem> items = new ArrayList<>();
        DialogItem item1 = new DialogItem();
        item1.setText("相册");
        DialogItem item2 = new DialogItem();
        item2.setText("拍照");
        items.add(item1);
        items.add(item2);

        // Reset before showing, so closing the dialog without a choice makes the dismiss listener
        // cancel the pending file callbacks.
        pickingImage = false;

        final OptionGridDialog dialog = new OptionGridDialog(context, "上传图片", R.color.common_desc, items);
        OptionGridDialog.OnItemClickListener listener = new OptionGridDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                cameraFile = null;

                switch (position) {
                    case 0:
                        pickingImage = true;
                        // Album requests use 2 for the array callback and 1 for the single one,
                        // and camera requests use 4 and 3. handleActivityResult matches on these
                        // same codes.
                        int requestCode = arrayCallback ? 2 : 1;

                        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                        i.addCategory(Intent.CATEGORY_OPENABLE);
                        i.setType("image/*");
                        // The multiple-selection extra is added only on API 18 and later; earlier
                        // versions return a single item.
                        if (multiple && Build.VERSION.SDK_INT >= 18) {
                            i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                        }
                        fragment.startActivityForResult(Intent.createChooser(i, "文件选择"), requestCode);
                        break;
                    case 1:
                        pickingImage = true;
                        requestCode = arrayCallback ? 4 : 3;

                        // A missing temp file is treated the same as unavailable storage. The file
                        // callbacks are then cancelled and a toast is shown instead of opening the
                        // camera.
                        boolean isMounted = CacheManager.isExternalStorageAvailable(true);
                        File cacheFile = CacheManager.createTempFileWithSuffix(context, "jpg");
                        if (cacheFile == null) {
                            isMounted = false;
                        }

                        if (isMounted) {
                            cameraFile = cacheFile;
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cacheFile));
                            fragment.startActivityForResult(intent, requestCode);
                        } else {
                            resetUploadState();
                            TipToast.b(
                                    context, "对不起没有找到存储设备");
                        }
                        break;
                }
                dialog.dismiss();
            }
        };
        // The item listener calls dismiss itself, so this listener also runs after a choice;
        // pickingImage must be set before that dismiss so a real choice is not cancelled.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (!pickingImage) {
                    resetUploadState();
                }
            }
        });
        dialog.setOnItemClickListener(listener);
        dialog.show();
    }

    /**
     * On API 28 and later the larger of the status bar height and the display cutout's safe top
     * inset is reported, so a status bar of 24 with a cutout inset of 32 gives 32. Earlier
     * versions report the status bar height alone.
     */
    @Override
    public void getStatusBarHeight(JsResult result) {
        int height = StatusBarUtils.a(context);
        if (Build.VERSION.SDK_INT >= 28) {
            if (fragment.getActivity() != null && fragment.getActivity().getWindow() != null
                    && fragment.getActivity().getWindow().getDecorView().getRootWindowInsets().getDisplayCutout() != null) {
                int cutoutHeight = fragment.getActivity().getWindow().getDecorView().getRootWindowInsets().getDisplayCutout().getSafeInsetTop();
                height = Math.max(height, cutoutHeight);
            }
        }
        result.putInt("height", height);
        postCallback(result);
    }

    @Override
    public void scanQRCode(JsResult result) {
        // The callback is answered under request code 6, and only when the scan returns a non-null
        // "scan_no".
        qrScanCallback = result;

        Intent i = new Intent(context, CLCaptureActivity.class);
        i.putExtra("type", 1);
        i.putExtra("scan_type", 16);
        fragment.startActivityForResult(i, 6);
    }

    /**
     * The activity is finished before the reply is posted; postCallback still sends it because the
     * bridge keeps its WebView reference.
     */
    @Override
    public void closeWebView(JsResult result) {
        if (fragment.getActivity() != null) {
            fragment.getActivity().finish();
        }
        postCallback(result);
    }

    /**
     * Logs the user out, opens the login screen and keeps the callback. handleBroadcast answers it
     * with the user info when the login-success action arrives, then clears it.
     */
    @Override
    public void verifyToken(JsResult result) {
        loginCallback = result;
        UserPrefs.logout(context);
        LoginRouter.startLogin(context);
    }

    /**
     * Same flow as openApiLogin, but on success the reply carries uid, token, nickname and avatar
     * from sendUserInfo instead of a message.
     */
    @Override
    public void login(final String type, final JsResult jsResult) {
        if (LoginGuard.getInstance().checkLoginWithCallback(context, new LoginGuard.LoginCallback() {
            @Override
            public void onLoginCancel() {
                jsResult.setResult(-1);
                postCallback(jsResult);
            }

            @Override
            public void onLoginSuccess() {
                sendUserInfo(jsResult);
            }
        })) {
            sendUserInfo(jsResult);
        }
    }

    /**
     * Not logged in is answered at once with 9998. Any auth or token request still running from an
     * earlier call is cancelled, and both calls are built fresh because a Retrofit Call can be run
     * only once. The current page's host is sent as the domain. The token call is enqueued only
     * from the dialog button, and network failures answer 8002.
     */
    @Override
    public void authorize(String unionUID, final JsResult result) {
        if (!UserPrefs.isLoggedIn(context)) {
            result.setResult(9998);
            result.setMessage("用户未登录");
            postCallback(result);
            return;
        }

        if (openApiAuthCall != null) {
            openApiAuthCall.cancel();
        }
        if (openApiTokenCall != null) {
            openApiTokenCall.cancel();
        }

        String domain = Uri.parse(webView.getUrl()).getHost();

        CarOwnersApi api = DataFactory.a(CarOwnersApi.class);
        openApiAuthCall = api.getOpenAuth(unionUID, domain);
        openApiTokenCall = api.getOpenToken(unionUID, domain);

        openApiAuthCall.enqueue(new Callback<JsonGlobalResult<OpenApiAuthModel>>() {
            @Override
            public void onResponse(@NonNull Call<JsonGlobalResult<OpenApiAuthModel>> call,
                          @NonNull Response<JsonGlobalResult<OpenApiAuthModel>> response) {
                final JsonGlobalResult<OpenApiAuthModel> jsonResult = response.body();

                // Codes 0 and 9004 show the authorization dialog; 9000 means the auth response
                // already carries the token, which is sent straight back; any other code is sent
                // back with the server's message.
                switch (jsonResult.getCode()) {
                    case 0:
                    case 9004:
                        final AuthorizationDialog dialog = new AuthorizationDialog(context, jsonResult.getData());
                        // The negative-button listener is the one that requests the token and, on
                        // code 0, replies with unionUID, accessToken and expires; the
                        // positive-button listener replies 8001 with the refusal message.
                        dialog.setNegativeListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openApiTokenCall.enqueue(new Callback<JsonGlobalResult<Map<String, String>>>() {
                                    @Override
                                    public void onResponse(@NonNull Call<JsonGlobalResult<Map<String, String>>> call,
                                                  @NonNull Response<JsonGlobalResult<Map<String, String>>> response) {
                                        dialog.dismiss();

                                        JsonGlobalResult<Map<String, String>> jsonResult = response.body();
                                        if (jsonResult.getCode() == 0) {
                                            String accessToken = jsonResult.getData().get("accessToken");
                                            String unionUID = jsonResult.getData().get("unionUID");
                                            String expires = jsonResult.getData().get("expires");
                                            result.putString("unionUID", unionUID);
                                            result.putString("accessToken", accessToken);
                                            result.putString("expires", expires);
                                            postCallback(result);
                                        } else {
                                            result.setResult(jsonResult.getCode());
                                            result.setMessage(jsonResult.getMsg());
                                            postCallback(result);
                                        }
                                    }

                                    @Override
                                    public void onFailure(@NonNull Call<JsonGlobalResult<Map<String, String>>> call, @NonNull Throwable t) {
                                        dialog.dismiss();
                                        result.setResult(8002);
                                        result.setMessage("网络错误，请稍后重试");
                                        postCallback(result);
                                    }
                                });
                            }
                        });
                        dialog.setPositiveListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                result.setResult(8001);
                                result.setMessage("用户拒绝");
                                postCallback(result);
                            }
                        });
                        dialog.show();

                        break;
                    case 9000:
                        String accessToken = jsonResult.getData().access_token;
                        String unionUID = jsonResult.getData().unionUID;
                        String expires = jsonResult.getData().expires;
                        result.putString("unionUID", unionUID);
                        result.putString("accessToken", accessToken);
                        result.putString("expires", expires);
                        postCallback(result);
                        break;
                    default:
                        result.setResult(jsonResult.getCode());
                        result.setMessage(jsonResult.getMsg());
                        postCallback(result);
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonGlobalResult<OpenApiAuthModel>> call, @NonNull Throwable t) {
                result.setResult(8002);
                result.setMessage("网络错误，请稍后重试");
                postCallback(result);
            }
        });
    }

    /**
     * Same pattern as authorize for a single call: not logged in gives 9998, a previous request is
     * cancelled, code 0 replies with unionUID, other codes send the server code and message, and a
     * network failure gives 8002.
     */
    @Override
    public void getOpenId(String unionUID, final JsResult result) {
        if (!UserPrefs.isLoggedIn(context)) {
            result.setResult(9998);
            result.setMessage("用户未登录");
            postCallback(result);
            return;
        }

        if (unionIdCall != null) {
            unionIdCall.cancel();
        }

        unionIdCall = DataFactory.a(CarOwnersApi.class).getOpenUid(unionUID);

        unionIdCall.enqueue(new Callback<JsonGlobalResult<Map<String, String>>>() {
            @Override
            public void onResponse(@NonNull Call<JsonGlobalResult<Map<String, String>>> call,
                          @NonNull Response<JsonGlobalResult<Map<String, String>>> response) {
                final JsonGlobalResult<Map<String, String>> jsonResult = response.body();

                if (jsonResult.getCode() == 0) {
                    String unionUID = jsonResult.getData().get("unionUID");
                    result.putString("unionUID", unionUID);
                    postCallback(result);
                } else {
                    result.setResult(jsonResult.getCode());
                    result.setMessage(jsonResult.getMsg());
                    postCallback(result);
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonGlobalResult<Map<String, String>>> call, @NonNull Throwable t) {
                result.setResult(8002);
                result.setMessage("网络失败，请稍后重试");
                postCallback(result);
            }
        });
    }

    public void p(JsResult result) {

    }

    public void f(String price, JsResult result) {

    }

    public void i(String dialogTitle, JsResult result) {

    }

    /**
     * Lets the host decide whether a URL is overridden; with no listener set the answer is false.
     */
    public boolean a(Uri uri) {
        if (webViewListener != null) {
            return webViewListener.shouldOverrideUrl(uri);
        }
        return false;
    }

    public void d(JsResult result) {

    }

    /**
     * With a session, the login info is put into the WebView before the URL is reloaded, so the
     * reload carries it. Without one, login is started and the same two steps run on success; if
     * login is cancelled, the URL is not loaded.
     */
    @Override
    public void onTokenRequired(final Uri uri) {
        if (UserSession.isLogin(context)) {
            Logger.c("openApiGetToken: login");
            webView.setLoginInfo(UserSession.getUid(context), UserSession.getToken(context));
            webView.loadUrl(uri.toString());
        } else {
            Logger.c("openApiGetToken: start login");
            LoginGuard.getInstance().checkLoginWithCallback(context, new LoginGuard.LoginCallback() {
                @Override
                public void onLoginSuccess() {
                    Logger.c("openApiGetToken: success");
                    webView.setLoginInfo(UserSession.getUid(context), UserSession.getToken(context));
                    webView.loadUrl(uri.toString());
                }
            });
        }
    }

    public void q(JsResult result) {

    }

    public void a(String isReturn, String tips, String channel, String params, String url, String title, Boolean auth, JsResult result) {

    }

    @Override
    public void openWithWechatBrowser(String url, JsResult result) {
        // Only when WeChat is installed is the URL sent as an open-webview request; otherwise the
        // result gets code 2 and a not-installed message.
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        if (api.isWXAppInstalled()) {
            OpenWebview.Req req = new OpenWebview.Req();
            req.url = url;
            api.sendReq(req);
        } else {
            result.setResult(2);
            result.setMessage("微信未安装");
        }
    }

    public void c(JsResult result) {

    }

    public void a(@NonNull String key, @NonNull JsResult result) {
    }

    public void d(@NonNull String key, @NonNull JsResult result) {

    }

    /**
     * The come_from and mainColor values go in the bundle passed to launchLoginWithBundle. The
     * replies follow login: a true return or a later success sends the user info, and a cancel
     * sends -1.
     */
    @Override
    public void customLightLogin(String comeFrom, String mainColor, final JsResult result) {
        Bundle bundle = new Bundle();
        bundle.putString("come_from", comeFrom);
        bundle.putString("mainColor", mainColor);
        if (LoginGuard.getInstance().launchLoginWithBundle(context, bundle, new LoginGuard.LoginCallback() {
            @Override
            public void onLoginCancel() {
                result.setResult(-1);
                postCallback(result);
            }

            @Override
            public void onLoginSuccess() {
                sendUserInfo(result);
            }
        })) {
            sendUserInfo(result);
        }
    }

    public void i(@NonNull JsResult result) {

    }

    public void setRefreshLayout(DratetiaPtrRefresh refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    /**
     * When the flag is true, a refresh starts and the page gets -1 after a 20-second timeout
     * (20000 ms) posted on mainHandler. When it is false, every pending message on mainHandler is
     * removed, which cancels that timeout, and the refresh is completed without a reply.
     */
    @Override
    public void setPullRefresh(boolean forbidden, final JsResult result) {
        if (forbidden) {
            refreshLayout.autoRefresh();
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.refreshComplete();
                    result.setResult(-1);
                    postCallback(result);
                }
            }, TimeUnit.SECONDS.toMillis(20));
        } else {
            mainHandler.removeCallbacksAndMessages(null);
            refreshLayout.refreshComplete();
        }
    }

    /**
     * The order, the user's token and the device id go into PayParams. The channels string is
     * split on commas with no trimming, so "weixin,alipay" enables two channels while "weixin,
     * alipay" enables only weixin; unknown names are ignored. The params and the callback are then
     * handed to payManager.a.
     */
    @Override
    public void pay(String orderId, String orderInfo, String channels, final String returnUrl, final JsResult result, boolean extraFlag) {
        if (payManager == null) {
            PayClient client = payManager = new PayClient();
            if (AppConfig.runMode == 2) {
                client.a(true);
            }
        }
        PayParams params = new PayParams();
        params.a(UserSession.getToken(context));
        params.c(DeviceIdFactory.a(context).a().toString());
        params.e(orderId);
        params.d(orderInfo);
        if (channels != null) {
            for (String channel : channels.split(",")) {
                if ("weixin".equals(channel)) {
                    params.e(true);
                }
                if ("alipay".equals(channel)) {
                    params.a(true);
                }
                if ("cmb_ywt".equals(channel)) {
                    params.f(true);
                }
                if ("wallet".equals(channel)) {
                    params.d(true);
                }
            }
        }
        FragmentActivity activity = fragment.getActivity();
        payManager.a(activity, params, new PayCallback() {
            @Override
            public void a() {
                if (result != null) {
                    result.setResult(1);
                    postCallback(result);
                }
                if (!TextUtils.isEmpty(returnUrl)) {
                    String url = returnUrl.contains("?") ? returnUrl + "&status=1" : returnUrl + "?status=1";
                    webView.loadUrl(url);
                }
            }

            @Override
            public void b() {
                LoginRouter.startBindPhone(context, null);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger.c("支付错误码: " + errorCode);
                if (result != null) {
                    result.setResult(errorCode);
                    postCallback(result);
                }
                if (!TextUtils.isEmpty(returnUrl)) {
                    String url = returnUrl.contains("?") ? returnUrl + "&status=" + errorCode : returnUrl + "?status=" + errorCode;
                    webView.loadUrl(url);
                }
            }

            @Override
            public void a(PayStatus status) {}

            @Override
            public void onCancel() {}
        });
    }

    /**
     * "1" sets the decor view to fullscreen, and "2" sets the visible flag, which replaces any
     * other UI flags. "3" and "4" call StatusBarUtils.c with false and true. The outcome is
     * reported in the "code" field, 1 or -1, and the result code itself is not changed. A reply is
     * posted on every path.
     */
    @Override
    public void changeStatusBar(String first, JsResult result) {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            if (TextUtils.equals(first, "1")) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                result.setMessage("ok");
                result.putInt("code", 1);
            } else if (TextUtils.equals(first, "2")) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                result.setMessage("ok");
                result.putInt("code", 1);
            } else if (TextUtils.equals(first, "3")) {
                StatusBarUtils.c(activity, false);
                result.setMessage("ok");
                result.putInt("code", 1);
            } else if (TextUtils.equals(first, "4")) {
                StatusBarUtils.c(activity, true);
                result.setMessage("ok");
                result.putInt("code", 1);
            } else {
                result.setMessage("无法识别的类型");
                result.putInt("code", -1);
            }
        } else {
            result.setMessage("页面已关闭");
            result.putInt("code", -1);
        }
        postCallback(result);
    }

    /**
     * Reads the last location saved in LocationUtils' preferences. Without a saved latitude, the
     * reply is -1 with no fields. Otherwise every field is sent, and any other key that was never
     * saved comes back as null. The adcode and city_code keys are sent as gdAdCode and
     * gaodCityCode.
     */
    @Override
    public void getLocation(JsResult result) {
        SharedPreferences sp = LocationUtils.prefs(context);
        String gcjLat = sp.getString("pre_location_lat", null);
        if (TextUtils.isEmpty(gcjLat)) {
            result.setResult(-1);
            postCallback(result);
            return;
        }

        String gcjLng = sp.getString("pre_location_lng", null);
        String country = sp.getString("pre_location_country", null);
        String province = sp.getString("pre_location_province", null);
        String city = sp.getString("pre_location_city", null);
        String district = sp.getString("pre_location_district", null);
        String address = sp.getString("pre_location_address", null);
        String adCode = sp.getString("pre_location_adcode", null);
        String gaodCityCode = sp.getString("pre_location_city_code", null);

        result.putString("gcjLat", gcjLat);
        result.putString("gcjLng", gcjLng);
        result.putString("gaodCityCode", gaodCityCode);
        result.putString("gdAdCode", adCode);
        result.putString("country", country);
        result.putString("province", province);
        result.putString("city", city);
        result.putString("district", district);
        result.putString("address", address);
        result.setResult(1);
        postCallback(result);
    }

    /**
     * The page's menu list controls the toolbar. "menu:openWithBrowser" and "menu:refresh" switch
     * on the open and reload items and are removed from the caller's list itself. Any entries left
     * switch on the refresh item and become the share menu: ["menu:refresh", "wx"] shows reload,
     * hides open and leaves ["wx"]. A null or empty list shows all three items and clears the
     * share menu items.
     */
    @Override
    public void onBridgeInit(boolean home, ArrayList<String> shareTitles, boolean forward, boolean openInBrowser, boolean refresh) {
        if (1 != webMode) {
            toolbar.setMenuItemVisible(R.id.menu_browser_share, home);
        }

        if (shareTitles != null && shareTitles.size() > 0) {
            boolean browser = shareTitles.contains("menu:openWithBrowser");
            toolbar.setMenuItemVisible(R.id.menu_browser_open, browser);

            boolean refresh2 = shareTitles.contains("menu:refresh");
            toolbar.setMenuItemVisible(R.id.menu_browser_reload, refresh2);

            if (browser) {
                shareTitles.remove("menu:openWithBrowser");
            }
            if (refresh2) {
                shareTitles.remove("menu:refresh");
            }

            boolean some = shareTitles.size() > 0;
            toolbar.setMenuItemVisible(R.id.menu_browser_refresh, some);
            shareMenu.setMenuItems(shareTitles);
        } else {
            toolbar.setMenuItemVisible(R.id.menu_browser_open, true);
            toolbar.setMenuItemVisible(R.id.menu_browser_reload, true);
            toolbar.setMenuItemVisible(R.id.menu_browser_refresh, true);
            shareMenu.setMenuItems((List<String>) null);
        }
    }

    /**
     * Started without a request code, so the answer comes from the car-model broadcast in
     * handleBroadcast rather than from handleActivityResult.
     */
    @Override
    public void selectCarType(JsResult result) {
        carTypeCallback = result;

        Intent i = new Intent(context, CarTypeListActivity.class);
        fragment.startActivity(i);
    }

    public void m(@NonNull String key, @NonNull JsResult result) {

    }

    public void g(@NonNull String key, @NonNull JsResult result) {

    }

    public void a(@NonNull JsResult result) {

    }

    public void f(JsResult result) {

    }

    public void b(JsResult result) {

    }

    public void a(@Nullable String title, @Nullable String value, JsResult result, JsResult payParams) {

    }

    public void a(@Nullable String title, JsResult result, JsResult payParams) {

    }

    public void b(@Nullable String title, JsResult result, JsResult payParams) {

    }

    public void a(String googleTrackId, String brand, String model, String tips, JsResult result) {

    }

    public void b(String url, String app, String httpOrHttps, String host, JsResult result) {

    }

    public void a(@Nullable String channel, @Nullable String webParams, String url, String title, String icon, JsResult result) {

    }

    public void a(int type, int value, JsResult result) {

    }

    public void a(View view, WebChromeClient.CustomViewCallback callback) {

    }

    /**
     * A null return lets the WebView load the URL itself; the listener can supply its own response
     * instead.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (webViewListener != null) {
            return webViewListener.shouldInterceptUrl(view, url);
        }
        return null;
    }

    /**
     * Video capture maps to CAMERA and audio capture to RECORD_AUDIO, and only those are asked for
     * at runtime. When the user grants them, every requested resource is granted; a denial or a
     * permanent denial denies the whole request. A request with neither resource is granted at
     * once. Below API 23 the request is not answered here.
     */
    @Override
    public void onPermissionRequest(final PermissionRequest request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final String[] resources = request.getResources();
            List<String> permissions = new ArrayList<>();
            for (String type : resources) {
                if (type.equals(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
                    permissions.add(Manifest.permission.CAMERA);
                } else if (type.equals(PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
                    permissions.add(Manifest.permission.RECORD_AUDIO);
                }
            }
            if (permissions.size() > 0) {
                String[] p = permissions.toArray(new String[permissions.size()]);
                PermissionHelper.a(context, p, new PermissionListener() {
                    @Override
                    public void a(List<PermissionItem> denied) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            request.deny();
                        }
                    }

                    @Override
                    public void b(List<PermissionItem> granted) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            request.grant(resources);
                        }
                    }

                    @Override
                    public void c(List<PermissionItem> deniedForever) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            request.deny();
                        }
                    }

                    @Override
                    public void a() {

                    }
                });
            } else {
                request.grant(request.getResources());
            }
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Location is allowed only for origins that LinkUtils accepts, and the false argument
        // means the choice is not remembered for later prompts.
        callback.invoke(origin, LinkUtils.isOwnUrl(origin), false);
    }

    public void setShareHelper(ShareHelper shareHelper) {
        this.shareHelper = shareHelper;
    }

    public void a(@Nullable String url) {

    }

    /**
     * The dispatcher may handle the chooser itself; otherwise the callback is stored and the
     * picker opens in multi-select mode when the input allows several files. Returning true tells
     * the WebView that this class will answer filePathCallback, either through
     * handleActivityResult or with null through resetUploadState.
     */
    @Override
    @TargetApi(21)
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        if (ActivityResultDispatcher.getInstance().onShowFileChooser(webView, filePathCallback, fragment)) {
            return true;
        }
        uploadCallbacks = filePathCallback;
        if (fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) {
            openImagePicker(true, true);
        } else {
            openImagePicker(true, false);
        }
        return true;
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        if (webViewListener != null) {
            webViewListener.onProgressChanged(webView, newProgress);
        }
    }

    /**
     * Dispatches on pendingRequestCode. 1001 uploads the first path. 1002 and 1004 send the first
     * path as a file Uri to the single callback. 1003 and 1005 send every path to the array
     * callback, so two paths give two file Uris and an empty list gives null. Any other code does
     * nothing with the files.
     */
    void onPhotosSelected(@NonNull List<String> files) {
        switch (pendingRequestCode) {
            case 1001:
                uploadImage(files.get(0));
                break;
            case 1002:
            case 1004:
                uploadCallback.onReceiveValue(Uri.fromFile(new File(files.get(0))));
                uploadCallback = null;
                break;
            case 1003:
            case 1005:
                if (uploadCallbacks == null) {
                    resetUploadState();
                    return;
                }

                int size = files.size();
                Uri[] results = new Uri[size];
                for (int i = 0; i < files.size(); i++) {
                    String file = files.get(i);
                    File f = new File(file);
                    Uri uri = Uri.fromFile(f);
                    results[i] = uri;
                }

                if (size > 0) {
                    uploadCallbacks.onReceiveValue(results);
                } else {
                    uploadCallbacks.onReceiveValue(null);
                }
                uploadCallbacks = null;
                break;
        }
    }

    /**
     * Any upload error cancels the pending file callbacks, and the error is not passed on.
     */
    void onUploadError(@Nullable Throwable error) {
        resetUploadState();
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

        // Only the failing URL is used to show the error page; the error code and description are
        // not.
        fragment.showErrorPage(failingUrl);
    }

    public void setShareMenu(WebShareProvider shareMenu) {
        this.shareMenu = shareMenu;
    }

    /**
     * Host-side hooks for page events. Each bridge callback forwards to it only when a listener is
     * set, and falls back to false or null otherwise.
     */
    public interface WebViewEventListener {
        void setPageTitle(String title);

        void onPageFinished(WebView view, String url);

        void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);

        boolean shouldOverrideUrl(Uri uri);

        String interceptBridgeScript(WebView view, String url, boolean isMainFrame);

        void onProgressChanged(WebView view, int newProgress);

        void onPageStarted(WebView view, String url, Bitmap favicon);

        WebResourceResponse shouldInterceptUrl(WebView view, String url);

        WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // reports the title last set from the page script, not the received one
        if (webViewListener != null) {
            // Null until the page has called setTitle.
            webViewListener.setPageTitle(pageTitle);
        }
    }

    @Override
    public String overrideUrl(WebView view, String url, boolean isMainFrame) {
        if (webViewListener != null) {
            // Whatever the listener returns is given back to CLWebView, and null when no listener
            // is set.
            return webViewListener.interceptBridgeScript(view, url, isMainFrame);
        }
        return null;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (webViewListener != null) {
            webViewListener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (webViewListener != null) {
            webViewListener.onPageFinished(view, url);
        }
    }

    public void a() {
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (webViewListener != null) {
            webViewListener.onReceivedSslError(view, handler, error);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (webViewListener != null) {
            return webViewListener.shouldInterceptRequest(view, request);
        }
        return null;
    }

    /**
     * After a phone bind, the reply is 1 with the newly stored phone. After a login, the WebView
     * gets the new uid and token even when no page is waiting; then loginCallback, if set, gets
     * the user info and is cleared. A car-model pick replies with the category id, parent name,
     * name and logo. The phone and car-type callbacks are not cleared, so a repeated broadcast
     * answers them again.
     */
    protected void handleBroadcast(Intent intent) {
        if ("action_bind_phone_success".equals(intent.getAction())) {
            if (phoneBindCallback != null) {
                String phone = UserSession.getPhone(context);
                phoneBindCallback.setResult(1);
                phoneBindCallback.putString("phone", phone);
                postCallback(phoneBindCallback);
            }
        } else if ("receiver_login_success".equals(intent.getAction())) {
            String token = UserSession.getToken(context);
            String uid = UserSession.getUid(context);
            if (webView != null) {
                webView.setLoginInfo(uid, token);
            }

            if (loginCallback != null) {
                loginCallback.setResult(1);
                loginCallback.putString("uid", TextUtils.equals(uid, "-1") ? "" : uid);
                loginCallback.putString("token", token);
                loginCallback.putString("nickname", UserSession.getNickname(context));
                loginCallback.putString("avatar", UserSession.getAvatar(context));
                postCallback(loginCallback);

                loginCallback = null;
            }
        } else if ("receiver_tag_car_model".equals(intent.getAction())) {
            BisCarCategory category = (BisCarCategory) intent.getSerializableExtra("tag_car_model");

            if (carTypeCallback != null) {
                carTypeCallback.setResult(1);
                carTypeCallback.putString("categoryId", category.getCategory_id());
                carTypeCallback.putString("parentCategoryName", category.getNative_parent_name());
                carTypeCallback.putString("categoryName", category.getCategory_name());
                carTypeCallback.putString("logo", category.getPic2());
                postCallback(carTypeCallback);
            }
        }
    }

    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK cancels the file-chooser callbacks and returns. Pending
        // scan, rating, share, pay or user-info callbacks then get no reply.
        if (resultCode != Activity.RESULT_OK) {
            resetUploadState();
            return;
        }

        if (requestCode == 1) {
            if (uploadCallback == null || data == null || data.getData() == null) {
                resetUploadState();
                return;
            }

            Uri uri = data.getData();
            uploadCallback.onReceiveValue(uri);
            uploadCallback = null;
        } else if (requestCode == 2) {
            if (uploadCallbacks == null || data == null) {
                resetUploadState();
                return;
            }

            // A ClipData means several items were picked; with none, the single Uri from getData
            // is used. Below API 16 nothing is delivered, but the callback is still cleared.
            if (Build.VERSION.SDK_INT >= 16) {
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    //clipData非空 说明是多选
                    int count = clipData.getItemCount();
                    Uri[] results = new Uri[count];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        Uri uri = item.getUri();
                        results[i] = uri;
                    }
                    if (count > 0) {
                        uploadCallbacks.onReceiveValue(results);
                    } else {
                        uploadCallbacks.onReceiveValue(null);
                    }
                } else {
                    Uri uri = data.getData();
                    if (uri != null) {
                        uploadCallbacks.onReceiveValue(new Uri[]{uri});
                    } else {
                        uploadCallbacks.onReceiveValue(null);
                    }
                }
            }
            uploadCallbacks = null;
        } else if (requestCode == 3) {
            if (uploadCallback == null) {
                return;
            }

            boolean uploadedOK = false;

            // The camera wrote to cameraFile; a copy in the cache is what the page receives. A
            // missing or non-file output is answered with null.
            if (cameraFile != null && cameraFile.exists() && cameraFile.isFile()) {
                // 复制到缓存文件
                File file = ImageUtils.copyImageToCache(context, cameraFile);
                cameraFile = null;
                uploadedOK = true;

                Uri uri = Uri.fromFile(file);
                uploadCallback.onReceiveValue(uri);
            }

            if (!uploadedOK) {
                uploadCallback.onReceiveValue(null);
            }

            cameraFile = null;
            uploadCallback = null;
        } else if (requestCode == 4) {
            if (uploadCallbacks == null) {
                return;
            }

            boolean uploadedOK = false;

            if (cameraFile != null && cameraFile.exists() && cameraFile.isFile()) {
                // 复制到缓存文件
                File file = ImageUtils.copyImageToCache(context, cameraFile);

                android.net.Uri uri = Uri.fromFile(file);
                if (uri != null) {
                    uploadCallbacks.onReceiveValue(new Uri[]{uri});
                    uploadedOK = true;
                }
            }

            if (!uploadedOK) {
                uploadCallbacks.onReceiveValue(null);
            }

            cameraFile = null;
            uploadCallbacks = null;
        } else if (requestCode == 5) {
            String carNo = data.getStringExtra("scan_no");
            String transId = data.getStringExtra("trans_id");
            // transId is added only in the second scan mode and only when StringUtils.c accepts
            // it; carNo is always sent, even if it is null.
            if (transIdScan) {
                if (StringUtils.c(transId)) {
                    scanCallback.putString("transId", transId);
                }
            }
            scanCallback.putString("carNo", carNo);
            scanCallback.setResult(1);
            postCallback(scanCallback);
        } else if (requestCode == 6) {
            String qrCode = data.getStringExtra("scan_no");

            if (qrCode != null) {
                qrScanCallback.setResult(1);
                qrScanCallback.putString("value", qrCode);
                postCallback(qrScanCallback);
            }
        } else if (requestCode == 8) {
            // The returned "code" extra defaults to -1 when the launched screen did not set it.
            int code = data.getIntExtra("code", -1);
            ratingCallback.putInt("code", code);
            postCallback(ratingCallback);
        } else if (requestCode == 9) {
            int code = data.getIntExtra("code", -1);
            shareResultCallback.putInt("code", code);
            postCallback(shareResultCallback);
        } else if (requestCode == 10) {
            int code = data.getIntExtra("code", -1);
            payResultCallback.putInt("code", code);
            postCallback(payResultCallback);
        } else if (requestCode == 11) {
            String name = data.getStringExtra("name");
            String phone = data.getStringExtra("phone");

            userInfoCallback.putString("name", name);
            userInfoCallback.putString("phone", phone);
            postCallback(userInfoCallback);
        }
    }
}
