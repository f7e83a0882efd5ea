/*
 * Drives WeChat sign-in, sharing and mini-program launch through the open SDK's IWXAPI, which the
 * constructor creates and registers with the configured app id. Each request first checks that
 * WeChat is installed, then send hands the request over and reports a refusal through error. The
 * real outcome arrives later: WechatCallback passes WeChat's answer to onResp, which maps it onto
 * complete, cancel or error.
 */
package com.dratetia.clshare.sdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.dratetia.clshare.core.ShareCallback;
import com.dratetia.clshare.core.ShareChecker;
import com.dratetia.clshare.information.ShareErrorCodes;
import com.dratetia.clshare.information.ShareInfoModel;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Share and sign-in through WeChat: platform 4 a chat, 8 moments, 16 favourites. The request goes
 * to the WeChat app through its open SDK; the answer comes back to WechatCallback, which hands it
 * to {@link #onResp}. Without the WeChat app the request fails at once.
 */
public class WechatSDK extends ShareSDK {
    /**
     * Edge length in pixels, used both as Glide's target size and for the square thumbnail.
     */
    private static final int THUMB_SIZE = 150;

    private final IWXAPI api;

    public WechatSDK(Activity activity, ShareCallback listener, ShareChecker config, int platform) {
        super(activity, listener, config, platform);
        this.api = WXAPIFactory.createWXAPI(config.getContext(), config.getWechatAppId(), true);
        this.api.registerApp(config.getWechatAppId());
    }

    public IWXAPI getApi() {
        return api;
    }

    private boolean checkInstalled() {
        if (!api.isWXAppInstalled()) {
            error(ShareErrorCodes.ErrorCode.NOT_INSTALLED.code, "wechat is not installed");
            return false;
        }
        return true;
    }

    @Override
    public void start() {
        if (!checkInstalled()) {
            return;
        }
        // Asks for an auth code with user-info scope; on success, onResp puts that code in the
        // Bundle under "code".
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "clshare";
        send(req);
    }

    @Override
    public void share(ShareInfoModel info) {
        if (!checkInstalled()) {
            return;
        }
        WXMediaMessage message = new WXMediaMessage();
        Bitmap thumb = loadThumb(info.getImage());
        // An empty link or a shareStyle above 0 gives an image-only message. For example, a link
        // with shareStyle 0 sends a webpage with headline and description, while the same link
        // with shareStyle 1 sends only the image.
        if (TextUtils.isEmpty(info.getLink()) || info.getShareStyle() > 0) {
            // an image alone
            message.mediaObject = thumb == null ? new WXImageObject() : new WXImageObject(thumb);
        } else {
            message.mediaObject = new WXWebpageObject(info.getLink());
            message.title = info.getHeadline();
            message.description = info.getDescription();
        }
        if (thumb != null) {
            // The thumbnail is scaled to exactly 150 by 150 whatever its aspect ratio, then sent
            // as JPEG bytes.
            message.thumbData = toJpeg(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A prefix plus the current milliseconds, so two requests sent in the same millisecond
        // share a transaction.
        req.transaction = "clshare" + System.currentTimeMillis();
        req.message = message;
        // Platform 8 picks moments and 16 favourites; any other value, including 4, sends to a
        // chat.
        req.scene = platform == 8 ? SendMessageToWX.Req.WXSceneTimeline
                : platform == 16 ? SendMessageToWX.Req.WXSceneFavorite : SendMessageToWX.Req.WXSceneSession;
        send(req);
    }

    /** Opens a WeChat mini program: its original id, the page path and its type (0 release, 1 test, 2 preview). */
    public void launchProgram(String userName, String path, int miniProgramType) {
        if (!checkInstalled()) {
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = miniProgramType;
        send(req);
    }

    private void send(com.tencent.mm.opensdk.modelbase.BaseReq req) {
        // A true result only means WeChat accepted the request; success or cancel arrives later
        // through onResp.
        if (!api.sendReq(req)) {
            error(ShareErrorCodes.ErrorCode.REQUEST_FAILED.code, "wechat refused the request");
        }
    }

    /** The answer of WeChat for the last request. */
    public void onResp(BaseResp resp) {
        if (resp == null) {
            return;
        }
        // Only a sign-in answer adds a code, so a successful share completes with an empty Bundle.
        // A user cancel maps to cancel, and every other errCode goes to error with WeChat's own
        // code and text.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                Bundle data = new Bundle();
                if (resp instanceof SendAuth.Resp) {
                    data.putString("code", ((SendAuth.Resp) resp).code);
                }
                complete(data);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                cancel();
                break;
            default:
                error(resp.errCode, resp.errStr);
                break;
        }
    }

    private Bitmap loadThumb(String image) {
        // A null, empty or all-whitespace path gives no thumbnail.
        if (TextUtils.isEmpty(image) || TextUtils.isEmpty(image.trim())) {
            return null;
        }
        try {
            // An existing local file is decoded directly; anything else goes to Glide, whose get
            // blocks until the bitmap has loaded.
            if (new File(image).exists()) {
                return BitmapFactory.decodeFile(image);
            }
            return Glide.with(config.getContext()).load(image).asBitmap().into(THUMB_SIZE, THUMB_SIZE).get();
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] toJpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }
}
