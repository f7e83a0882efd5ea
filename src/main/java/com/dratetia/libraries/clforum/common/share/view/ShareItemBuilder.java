/*
 * Turns a list of share platforms into one horizontal row of text labels, one label per platform
 * in list order, all of equal width. A tap reports to the listener which platform was tapped,
 * together with the options the row was built with.
 */
package com.dratetia.libraries.clforum.common.share.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import cn.branonex.dratetia.common.share.SharePlatform;

import com.dratetia.libraries.clforum.common.share.ShareOptions;
import com.dratetia.support.clutils.utils.DensityUtils;

/** Builds the share sheet's row of platforms; a tap on one tells the listener. */
public class ShareItemBuilder {

    private final Context context;
    /**
     * The listener is read when a tap happens, not when the row is built, so one set after
     * buildView still gets taps; while it is null, taps do nothing.
     */
    private ShareItemBuilderListener listener;

    public ShareItemBuilder(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(ShareItemBuilderListener listener) {
        this.listener = listener;
    }

    public View buildView(final ShareOptions options, List<SharePlatform> platforms) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // 12dp is converted to pixels once per row and used on all four sides of every label.
        int padding = DensityUtils.dp2px(12.0F);
        for (final SharePlatform platform : platforms) {
            TextView item = new TextView(context);
            item.setText(nameOf(platform));
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The handler keeps the platform of its own label and the options passed
                        // to buildView.
                        listener.onItemClick(v.getContext(), platform, options);
                    }
                }
            });
            // A width of 0 with weight 1 splits the row evenly, so four platforms each get a
            // quarter of the width, whatever their labels' lengths. An empty list gives an empty
            // row.
            row.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        return row;
    }

    /**
     * Each of the four known platforms has its own label; any other platform gets the last fixed
     * label.
     */
    private static String nameOf(SharePlatform platform) {
        switch (platform) {
            case TYPE_WEIXIN:
                return "微信";
            case TYPE_WEIXIN_CIRCLE:
                return "朋友圈";
            case TYPE_QQ:
                return "QQ";
            case TYPE_SINA:
                return "微博";
            default:
                return "车友";
        }
    }

    public interface ShareItemBuilderListener {
        void onItemClick(Context context, SharePlatform platform, ShareOptions options);
    }
}
