/*
 * Shares a web page to the TYPE_WEIXIN_CIRCLE channel, using data passed as a URI string in the
 * weixin_share_data extra. initViews reads the theme's close animations, then shareContent builds
 * a WebShareProvider from the URI's query parameters and starts the share. On success or failure a
 * tip is shown and RHandler finishes the activity 1.5 seconds later, while a cancel finishes it at
 * once. Successful shares are also reported by type.
 */
package cn.branonex.dratetia.ui.message;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.app.EventTracker;
import cn.branonex.dratetia.common.share.ShareHelper;
import cn.branonex.dratetia.common.share.ShareReporter;
import cn.branonex.dratetia.common.share.provider.WebShareProvider;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.utils.StringUtils;

import com.dratetia.clshare.share.ShareChannel;
import com.dratetia.clshare.share.ShareManager;
import com.dratetia.clshare.share.ShareType;
import com.dratetia.libraries.clui.tips.dialog.TipDialog;

import java.lang.ref.WeakReference;

public class WXShareActivity extends BaseActivity {
    /**
     * Finishes the activity when it receives any message; both the success and failure paths post
     * one with a 1500 ms delay.
     */
    private RHandler handler6;

    /**
     * Logs a debug event only for share types 17 to 20, and 18 and 19 share one event; any other
     * type logs nothing.
     */
    private void reportShareSource(int shareType) {
        String tong = null;
        switch (shareType) {
            case 17:
                tong = "325_dratetia_to_share_from_jixuan";
                break;
            case 18:
            case 19:
                tong = "325_dratetia_to_share_from_star";
                break;
            case 20:
                tong = "325_dratetia_to_share_from_guangchang";
                break;
        }
        if (!TextUtils.isEmpty(tong)) {
            EventTracker.logEventDebug(this, tong);
        }
    }

    private int enterAnim;
    private int exitAnim;

    /**
     * Applies the theme's close animations after every finish, including the early one when no
     * data is passed.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(enterAnim, exitAnim);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wx_share;
    }

    @Override
    protected void initViews() {
        // Portrait is requested on every API level except 26.
        if (Build.VERSION.SDK_INT != 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        handler6 = new RHandler(this);
        // Two lookups: first resolve the theme's windowAnimationStyle resource, then read the
        // close enter and exit animations from that style. A missing attribute yields 0.
        TypedArray typedArray = getTheme()
                .obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
        int windowAnimationStyleResId = typedArray.getResourceId(0, 0);
        typedArray.recycle();

        typedArray = getTheme()
                .obtainStyledAttributes(windowAnimationStyleResId,
                        new int[]{android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation});
        enterAnim = typedArray.getResourceId(0, 0);
        exitAnim = typedArray.getResourceId(1, 0);
        typedArray.recycle();

        String data = getIntent().getStringExtra("weixin_share_data");
        // Missing or empty data ends the screen before any share starts.
        if (TextUtils.isEmpty(data)) {
            finish();
            return;
        }

        Uri uri = Uri.parse(data);
        shareContent(uri);
    }

    private void shareContent(final Uri uri) {
        final TipDialog tip = new TipDialog(this);
        ShareHelper shareHelper = new ShareHelper(this, ShareType.SHARE_TYPE_WEBVIEW);
        // Each absent query parameter reaches the provider as null.
        shareHelper.setShareInfo(new WebShareProvider(
                uri.getQueryParameter("imgUrl"),
                uri.getQueryParameter("title"),
                uri.getQueryParameter("content"),
                uri.getQueryParameter("jumpUrl")
        ));
        shareHelper.setListener(new ShareManager.ShareListener() {
            @Override
            public void onStart(@NonNull ShareChannel channel) {

            }

            @Override
            public void onFailure(@NonNull ShareChannel channel) {
                // Failures on TYPE_CHEYOU skip the error tip, but the delayed finish still runs.
                if (channel != ShareChannel.TYPE_CHEYOU) {
                    tip.showError("");
                }
                handler6.sendEmptyMessageDelayed(0, 1500);
            }

            @Override
            public void onSuccess(@NonNull ShareChannel channel) {
                tip.showSuccess("");
                String path = uri.getQueryParameter("");
                int shareType = StringUtils.parseIntSafe(uri.getQueryParameter("shareType"));
                reportShareSource(shareType);
                // A type below the ShareType count is used as an index into ShareType.values(), so
                // 0 selects the first constant. Larger types are reported by their raw number.
                if (shareType < ShareType.values().length) {
                    ShareReporter.reportShare(ShareType.values()[shareType], 0, path, null);
                } else {
                    ShareReporter.reportShareByType(shareType, 0, path, null);
                }
                handler6.sendEmptyMessageDelayed(0, 1500);
            }

            @Override
            public void onCancel(@NonNull ShareChannel channel) {
                if (channel != ShareChannel.TYPE_CHEYOU) {
                    tip.cancel();
                }
                // Cancel finishes immediately, without the 1.5 s delay used for the other
                // outcomes.
                finish();
            }
        });
        shareHelper.share(ShareChannel.TYPE_WEIXIN_CIRCLE);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Holds the activity only weakly, so a pending delayed message does not keep a destroyed
     * activity alive; once the activity is collected, the message is ignored.
     */
    static class RHandler extends Handler {
        private WeakReference<Activity> activityRef;

        public RHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (activityRef.get() == null) {
                return;
            }
            activityRef.get().finish();
        }
    }
}
