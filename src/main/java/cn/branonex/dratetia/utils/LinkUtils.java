/*
 * Recognises links on the app's own domains, appends common client parameters to them and routes
 * links to in-app screens. addParamsToUrl inserts the parameters before any fragment.
 * openLinkWithFinish tests the path against known page patterns in a fixed order and hands non-web
 * schemes to DeepLinkRouter or the system. It returns false when the caller should handle the link
 * itself, and can finish the calling activity after a successful open.
 */
package cn.branonex.dratetia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import cn.branonex.dratetia.courier.CommunityCourier;
import cn.branonex.dratetia.extra.net.Params;

import com.dratetia.libraries.clcommunity.utils.CommunityNavigator;
import com.dratetia.support.clutils.device.DeviceIdProvider;
import com.dratetia.support.clutils.utils.ScreenUtils;

import java.util.Locale;

public class LinkUtils {

    /**
     * 如果是站内域名，追加公共参数
     */
    public static String addParamsToUrl(Context context, String url) {
        // Empty URLs, a null context, links without a host and hosts outside the own domains are
        // all returned unchanged.
        if (TextUtils.isEmpty(url)){
            return url;
        }

        final Context cx = context;
        if (cx == null){
            return url;
        }

        Uri link = Uri.parse(url);
        if (TextUtils.isEmpty(link.getHost())){
            return url;
        }

        if (isOwnHost(link)) {
            final String fragment = link.getFragment();
            if (!TextUtils.isEmpty(fragment)) {
                url = url.replace("#" + fragment, "");
            }

            StringBuilder builder = new StringBuilder();
            builder.append(url);
            if (url.contains("?")){
                builder.append("&");
            }else{
                builder.append("?");
            }
            builder.append(buildCommonParams(cx));
            if (!TextUtils.isEmpty(fragment)) {
                builder.append("#").append(fragment);
            }

            return builder.toString();
        }else{
            return url;
        }
    }

    public static boolean isOwnHost(Uri uri) {
        String host = uri.getHost();
        if(!TextUtils.isEmpty(host) && (matchesDomain(host, "samplecorp.example")
                || matchesDomain(host, "sampleapp.example")
                || matchesDomain(host, "sampleauto.example"))){
            return true;
        }else{
            return false;
        }
    }

    private static boolean matchesDomain(String host, String domain) {
        String h = host.toLowerCase(Locale.US);
        // Case-insensitive. It matches the domain itself or any subdomain, and the leading dot
        // keeps a host such as xsampleapp.example from matching.
        return h.equals(domain) || h.endsWith("." + domain);
    }

    private static boolean isInformationPage(Uri uri) {
        if (uri != null && uri.getPath() != null) {
            return uri.getPath().contains("web/information");
        }
        return false;
    }

    private static boolean isWebViewPage(Uri uri) {
        if (uri != null && uri.getPath() != null) {
            String path = uri.getPath();
            return path.contains("web/view") || path.contains("/web/byctime");
        }
        return false;
    }

    public static boolean isOwnUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri urlUri = Uri.parse(url);
        return isOwnHost(urlUri);
    }

    public static boolean openLink(Activity ctx, String url) {
        return openLinkWithFinish(ctx, url, false);
    }

    public static boolean openLinkWithFinish(Activity ctx, String url, boolean finish) {
        if (ctx == null) {
            return false;
        }
        // Routing goes by path substring alone, whatever the host or scheme, and the first
        // matching branch wins. The activity is finished only after a screen was opened.
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        if (path == null) {
            path = "";
        }
        if (path.contains("web/topic_list")) {
            String forumId = uri.getQueryParameter("fid");
            CommunityCourier.openMainArea(ctx, forumId);
            if (finish) {
                ctx.finish();
            }
        } else if (isWebViewPage(uri)) {
            String tid = uri.getQueryParameter("tid");
            CommunityCourier.openSingleForum(ctx, tid);
            if (finish) {
                ctx.finish();
            }
        } else if (isInformationPage(uri)) {
            String infoTid = uri.getQueryParameter("info_tid");
            CommunityNavigator.openInformation(ctx, infoTid, null);
            if (finish) {
                ctx.finish();
            }
        } else if (isPhotoBrowserPage(uri)) {
            String tid = uri.getQueryParameter("tid");
            // A photo-browser link without tid returns false, so the caller can handle it.
            if (!TextUtils.isEmpty(tid)) {
                CommunityNavigator.openPhotoBrowser(ctx, tid);
                if (finish) {
                    ctx.finish();
                }
            } else {
                return false;
            }
        } else if (!url.startsWith("http://") && !url.startsWith("https://")) {
            Uri url_uri = Uri.parse(url);
            if (DeepLinkRouter.Dispatcher.dispatch(ctx, url_uri)) {
                if (finish) {
                    ctx.finish();
                }
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, url_uri);
                    ctx.startActivity(intent);
                    if (finish) {
                        ctx.finish();
                    }
                } catch (Exception e) {
                    return false;
                }
            }
        } else {
            // An http or https link that matches no in-app page is left to the caller.
            return false;
        }
        return true;
    }

    private static boolean isPhotoBrowserPage(Uri uri) {
        if (uri != null && uri.getPath() != null) {
            return uri.getPath().contains("2017/photobrowser");
        }
        return false;
    }


    /**
     * Builds the query that addParamsToUrl appends. The Android version and model pass through
     * StringUtils.removeSpecialChars, the model is lowercased, and Params.encode produces the
     * final string.
     */
    private static String buildCommonParams(Context mActivity) {
        Params mParams = new Params();
        mParams.put("appVersion", ScreenUtils.getVersionName(mActivity));
        mParams.put("openUDID", DeviceIdProvider.getInstance(mActivity).getUuid().toString());
        mParams.put("appChannel", ScreenUtils.getChannel(mActivity));
        mParams.put("os", "Android");
        mParams.put("app", "Sampleapp");
        mParams.put("systemVersion", StringUtils.removeSpecialChars(android.os.Build.VERSION.RELEASE));
        mParams.put("model", StringUtils.removeSpecialChars(android.os.Build.MODEL).toLowerCase(Locale.getDefault()));
        return mParams.encode();
    }
}
