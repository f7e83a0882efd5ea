/*
 * Handles taps on an operation view by opening the url in CommonBrowserActivity, passed as the
 * "news_url" extra; a null context or an empty url is ignored.
 */
package cn.branonex.dratetia.extra;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.branonex.dratetia.ui.CommonBrowserActivity;

import com.dratetia.support.cloperationview.OperationProvider;

/**
 * 运营位点击后用内置浏览器打开链接
 */
public class AppOperationProvider implements OperationProvider {

    @Override
    public void handleClick(Context ctx, String url, String format) {
        if (ctx == null || TextUtils.isEmpty(url))
            return;
        Intent data = new Intent();
        data.setClass(ctx, CommonBrowserActivity.class);
        // An Application context has no task to join, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (ctx instanceof Application) {
            data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        data.putExtra("news_url", url);
        CommonBrowserActivity.launchActivity(ctx, data);
    }

}
