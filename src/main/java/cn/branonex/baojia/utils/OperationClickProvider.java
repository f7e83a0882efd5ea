/*
 * Handles clicks from the operation view library: opens the jump URL through the app's router,
 * then logs the operation title under "yunyingSDK".
 */
package cn.branonex.baojia.utils;

import android.content.Context;

import cn.branonex.baojia.analytics.EventTracker;

import com.dratetia.support.cloperationview.OperationClickHandler;

public class OperationClickProvider implements OperationClickHandler {
    @Override
    public void handleClick(Context context, String jumpUrl, String operationTitle){
        UrlRouter.openUrl(context, jumpUrl, "");
        EventTracker.logEvent(context, "yunyingSDK", operationTitle);
    }
}
