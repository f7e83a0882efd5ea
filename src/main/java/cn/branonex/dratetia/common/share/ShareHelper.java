/*
 * Drives a bottom-sheet share menu. A provider passed to setShareInfo, or to any of its alias
 * setters, is laid out in a dialog, show() opens the dialog, and a tapped channel is handed to a
 * ShareManager from ShareReporter.createManager. setShareInfo must come first, with a provider
 * whose getShareItems() is non-null, because the dialog and panel that show() uses are only
 * created in bindShareInfo. The listener and the most recent manager are shared state: startShare
 * attaches the listener to each new manager, and release() frees that manager and clears the
 * listener. share(channel) skips the menu and goes straight to startShare after a login check.
 */
package cn.branonex.dratetia.common.share;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.login.LoginGuard;
import cn.branonex.dratetia.widget.dialog.BottomDialog;

import com.dratetia.clshare.share.BaseShareProvider;
import com.dratetia.clshare.share.ShareChannel;
import com.dratetia.clshare.share.ShareManager;
import com.dratetia.clshare.share.ShareType;

public class ShareHelper {
    private Activity activity;
    private BaseShareProvider shareInfo;
    private BottomDialog dialog;
    private LinearLayout shareContainer;
    private TextView titleView;
    /**
     * Set after the first initDialog so later binds reuse the same dialog and views.
     */
    private boolean dialogInitialized;
    private com.dratetia.clshare.impl.view.SharePanel shareView;
    /**
     * Passed to the panel when it builds its channel views; it is null when the one-argument
     * constructor is used.
     */
    private ShareType callback;
    /**
     * Most recent manager created by startShare, kept so release() can reach it.
     */
    private ShareManager manager;
    private ShareManager.ShareListener listener;
    private OnChannelClickListener channelClickListener;

    /** Sees a channel tapped in the menu first; true means it handled the channel itself. */
    public interface OnChannelClickListener {
        boolean onChannelClick(Context context, ShareChannel channel, ShareType type);
    }

    public void setOnChannelClickListener(OnChannelClickListener listener){
        this.channelClickListener = listener;
    }

    public ShareHelper(Activity activity, ShareType callback){
        this.activity = activity;
        this.callback = callback;
    }

    public ShareHelper(Activity activity){
        this(activity, null);
    }

    /**
     * 分享的回调监听
     */
    public void setListener(ShareManager.ShareListener listener){
        // Read when a share starts, so setting it after startShare does not reach a manager that
        // is already running.
        this.listener = listener;
    }

    /** setListener under the name some screens call. */
    public void setShareListener(ShareManager.ShareListener listener){
        setListener(listener);
    }

    /**
     * 释放资源
     */
    public void release(){
        if (manager != null){
            manager.release();
        }
        // Later shares start with a null listener until setListener is called again.
        listener = null;
    }

    public void destroy(){
        release();
    }

    /**
     * 设置分享信息
     */
    public void setShareInfo(BaseShareProvider shareInfo){
        this.shareInfo = shareInfo;
        // With no share items the provider is still stored for startShare and share(channel), but
        // no dialog or panel is built.
        if (this.shareInfo.getShareItems() != null){
            bindShareInfo(shareInfo);
        }
    }

    /** setShareInfo under the names some screens call. */
    public void setShareProvider(BaseShareProvider shareInfo){
        setShareInfo(shareInfo);
    }

    public void setProvider(BaseShareProvider shareInfo){
        setShareInfo(shareInfo);
    }

    public void setShareContent(BaseShareProvider shareInfo){
        setShareInfo(shareInfo);
    }

    public void setContentProvider(BaseShareProvider shareInfo){
        setShareInfo(shareInfo);
    }

    public void setContent(BaseShareProvider shareInfo){
        setShareInfo(shareInfo);
    }

    public void setShareObject(BaseShareProvider shareInfo){
        setShareInfo(shareInfo);
    }

    public void setShareModel(BaseShareProvider shareInfo){
        setShareInfo(shareInfo);
    }

    /**
     * 绑定分享信息
     */
    private void bindShareInfo(BaseShareProvider shareInfo){
        if (activity == null){
            return;
        }

        // Builds the dialog only on the first bind; repeated binds reuse it.
        initDialog(activity);

        titleView.setText(shareInfo.getTitle());

        // A fresh panel is made on each bind, and show() attaches its click listener to whichever
        // panel the last bind created.
        shareView = new com.dratetia.clshare.impl.view.SharePanel(activity);

        if (shareContainer != null){
            // Clears the previous panel so rebinding does not stack menus in the container.
            shareContainer.removeAllViews();
            View bottomShareView = shareView.createView(callback, shareInfo.getShareItems());
            shareContainer.addView(bottomShareView);
        }

    }

    /**
     * 初始化分享的对话框
     */
    private void initDialog(Context context){
        if (dialogInitialized){
            return;
        }
        dialog = new BottomDialog(context);
        dialog.setContentView(R.layout.czy_bottom_dialog_share);
        shareContainer = (LinearLayout) dialog.findViewById(R.id.bottom_dialog_share_container);
        titleView = (TextView) dialog.findViewById(R.id.common_share_title);

        // Tapping the root layout dismisses the dialog.
        dialog.findViewById(R.id.ll_bottom_dialog_root).setOnClickListener(view -> dialog.dismiss());

        dialogInitialized = true;
    }

    /**
     * 启动分享
     */
    private void startShare(ShareChannel channel){
        if (activity == null){
            return;
        }
        // createManager returns null for channels it has no manager for; nothing is shared then,
        // and the stored manager is overwritten with null.
        ShareManager manager = ShareReporter.createManager(activity, channel);
        this.manager = manager;
        if (manager != null){
            manager.setListener(listener);
            // ShareInfo is built at tap time from the current provider, so it reflects the
            // provider's state at that moment.
            manager.share(shareInfo.getShareInfo(channel));
        }
    }

    /**
     * 显示分享的菜单栏
     */
    public void show(){
        if (activity == null){
            return;
        }
        shareView.setOnItemClickListener((context, channel, type) -> {
            // A listener that returns true takes over the tap: the dialog closes and no manager is
            // made.
            if (channelClickListener != null && channelClickListener.onChannelClick(context, channel, type)) {
                dialog.dismiss();
                return;
            }
            if (channel == ShareChannel.TYPE_CHEYOU) {
                // A failed login check returns with the dialog still open; in the menu, only
                // TYPE_CHEYOU is gated this way.
                if (!LoginGuard.getInstance().checkLogin(context)) {
                    return;
                }
            }
            startShare(channel);
            dialog.dismiss();

        });
        dialog.show();
    }

    /** show() under the names some screens call: opens the share menu. */
    public void share(){
        show();
    }

    public void showShareDialog(){
        show();
    }

    /**
     * 指定分享渠道
     */
    public void share(ShareChannel channel){
        if (activity == null){
            return;
        }

        // Unlike the menu, this direct path checks login for every channel.
        if (!LoginGuard.getInstance().checkLogin(activity)) {
            return;
        }
        startShare(channel);
    }
}
