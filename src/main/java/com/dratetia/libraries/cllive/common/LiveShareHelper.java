/*
 * Builds and shows a share dialog for an activity and routes a tapped channel to a share manager.
 * setShareContent stores the content and, when it has items, builds a new dialog with a title, a
 * cancel button and a SharePanel of those items; show then wires the panel's click listener and
 * displays the dialog. A tap creates a ShareManager for the channel through ShareManagerFactory,
 * hands it the callback from setCallback and the content adapted for that channel, then notifies
 * the optional OnShareListener and closes the dialog.
 */
package com.dratetia.libraries.cllive.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.clshare.impl.view.SharePanel;
import com.dratetia.clshare.share.ShareChannel;
import com.dratetia.clshare.share.ShareDataProvider;
import com.dratetia.clshare.share.ShareDialog;
import com.dratetia.clshare.share.ShareManager;
import com.dratetia.clshare.share.ShareManagerFactory;
import com.dratetia.clshare.share.ShareType;
import com.dratetia.libraries.cllive.R;

public class LiveShareHelper {

    private Activity activity;
    private ShareDialog shareDialog;
    private LinearLayout contentLayout;
    private TextView titleView;
    private ShareType shareChannels;
    private SharePanel sharePanel;
    private ShareManager.ShareListener shareCallback;
    /**
     * 当前处理的Handler
     */
    private ShareManager currentHandler;
    private OnShareListener shareListener;
    private ShareDataProvider shareContent;

    public LiveShareHelper(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(ShareManager.ShareListener callback) {
        shareCallback = callback;
    }

    /**
     * Content with null items is stored for sharing but builds no dialog, so show needs an earlier
     * call that did build one.
     */
    public void setShareContent(ShareDataProvider shareContent) {
        this.shareContent = shareContent;
        if (shareContent.getItems() != null) {
            showShareContent(shareContent);
        }
    }

    /**
     * Each call replaces the previous dialog and panel with new ones, and the panel's view
     * replaces whatever the content area held.
     */
    private void showShareContent(ShareDataProvider shareContent) {
        if (activity == null) {
            return;
        }
        createDialog(activity);
        titleView.setText(shareContent.getTitle());
        sharePanel = new SharePanel(activity);
        if (contentLayout != null) {
            contentLayout.removeAllViews();
            View view = sharePanel.createView(shareChannels, shareContent.getItems());
            contentLayout.addView(view);
        }
    }

    /**
     * 创建分享面板
     *
     * @param activity 　分享所在的activity
     */
    private void createDialog(Activity activity) {
        shareDialog = new ShareDialog(activity);
        shareDialog.setContentView(R.layout.widget_dialog_share);
        contentLayout = (LinearLayout) shareDialog.findViewById(R.id.dialog_content);
        titleView = (TextView) shareDialog.findViewById(R.id.share_title);

        shareDialog.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
    }

    /**
     * Does nothing once the activity is finishing; the click listener is set again on every call,
     * replacing the earlier one.
     */
    public void show() {
        if (activity != null) {
            if (!activity.isFinishing()) {
                sharePanel.setOnShareClickListener(new SharePanel.OnShareClickListener() {
                    @Override
                    public void onShareClick(Context context, ShareChannel shareChannel, ShareType shareType) {
                        handleShare(shareChannel);
                        if (shareListener != null) {
                            shareListener.onShare(context, shareChannel, shareType);
                        }
                        // The dialog closes after every tap, including when the factory returned
                        // no manager for the channel.
                        shareDialog.dismiss();
                    }
                });
                shareDialog.show();
            }
        }
    }

    public interface OnShareListener {
        void onShare(Context context, ShareChannel channel, ShareType type);
    }

    /**
     * 处理分享，当用户点击分享时调用
     *
     * @param shareChannel 分享的类型
     */
    private void handleShare(ShareChannel shareChannel) {
        if (activity == null) {
            return;
        }
        // currentHandler keeps the manager from the latest tap, replacing any earlier one.
        currentHandler = ShareManagerFactory.create(activity, shareChannel);
        if (currentHandler != null) {
            currentHandler.setShareListener(shareCallback);
            currentHandler.share(shareContent.forChannel(shareChannel));
        }
    }

}
