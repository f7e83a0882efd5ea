/*
 * Builds a share dialog listing the platforms of a ShareData and hands the chosen platform to a
 * ShareCallbacks manager made for that platform. Call setOptions before setShareData, because the
 * item view is built from the options at that moment. setShareData creates the dialog and views,
 * and show then wires item clicks and opens the dialog. A click creates the manager, gives it the
 * stored listener and that platform's content, notifies the optional callback and dismisses the
 * dialog; release frees the last manager.
 */
package com.dratetia.libraries.clforum.common.share;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.dratetia.common.share.SharePlatform;

import com.dratetia.libraries.clforum.ClForumResources;
import com.dratetia.libraries.clforum.common.share.view.ShareItemBuilder;

/**
 * 分享帮助类
 */
public class ShareHelper {
    private Activity activity;
    private ShareOptions options;

    private ShareDialog dialog;
    private LinearLayout contentLayout;//分享平台容器布局
    private TextView titleView;

    private ShareCallbacks.OnShareListener listener;
    /**
     * Holds the manager for the most recently clicked platform; each click replaces it.
     */
    private ShareCallbacks manager;

    private ShareCallback callback;
    private ShareItemBuilder itemBuilder;
    private ShareData shareData;

    /**
     * 整个分享流程完成之后的回调
     *
     * @param listener
     */
    public void setListener(ShareCallbacks.OnShareListener listener) {
        this.listener = listener;

    }

    /**
     * Releases only the latest manager, if any, and clears the stored listener, so managers
     * created by later clicks are given none.
     */
    public void release() {
        if (manager != null) {
            manager.release();
        }
        listener = null;
    }

    /**
     * shareData must not be null. The dialog is built only when the data lists platforms, so a
     * null platform list leaves no dialog or item builder.
     */
    public void setShareData(ShareData shareData) {
        this.shareData = shareData;
        if (this.shareData.getPlatforms() != null) {
            bindContent(shareData);
        }
    }

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    public ShareHelper(Activity activity, ShareOptions options) {
        this.activity = activity;
        this.options = options;
    }

    private void initDialog(Activity activity) {
        dialog = new ShareDialog(activity);
        dialog.setContentView(ClForumResources.Layout.clforum_widget_dialog_share);
        contentLayout = (LinearLayout) dialog.findViewById(ClForumResources.Id.dialog_content);
        titleView = (TextView) dialog.findViewById(ClForumResources.Id.share_title);

        dialog.findViewById(ClForumResources.Id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    public void setOptions(ShareOptions options) {
        this.options = options;
    }

    /**
     * Makes a fresh dialog and item builder on each call, so a second setShareData replaces the
     * earlier dialog. The platform container is emptied before the newly built view is added.
     */
    private void bindContent(ShareData data) {
        if (activity != null) {
            initDialog(activity);
            titleView.setText(data.getTitle());
            itemBuilder = new ShareItemBuilder(activity);
            if (contentLayout != null) {
                contentLayout.removeAllViews();
                View view = itemBuilder.buildView(options, data.getPlatforms());
                contentLayout.addView(view);
            }
        }
    }

    public void show() {
        if (activity != null && !activity.isFinishing()) {
            itemBuilder.setOnItemClickListener(new ShareItemBuilder.ShareItemBuilderListener() {
                @Override
                public void onItemClick(Context context, SharePlatform platform, ShareOptions options) {
                    openManager(platform);
                    if (callback != null) {
                        callback.onShareSelected(context, platform, options);
                    }
                    dialog.dismiss();
                }
            });

            dialog.show();
        }

    }

    /**
     * When the factory returns no manager for the platform nothing is shared, yet the callback and
     * the dismissal in show still run afterwards.
     */
    private void openManager(SharePlatform platform) {

        if (activity != null) {

            manager = ShareManagerFactory.create(activity, platform);

            if (manager != null) {
                manager.setOnShareListener(listener);
                manager.share(shareData.getShareContent(platform));
            }

        }
    }

    public interface ShareCallback {
        void onShareSelected(Context context, SharePlatform platform, ShareOptions options);
    }
}
