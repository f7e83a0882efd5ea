/*
 * Opens the clicked operation's URL in the app's common browser screen, using a courier client
 * fetched once when the handler is created.
 */
package com.dratetia.libraries.clforum.extra;

import android.content.Context;
import android.text.TextUtils;

import com.dratetia.support.cloperationview.OperationClickHandler;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierFactory;

public class AppOperationProvider implements OperationClickHandler {

    AppCourierClient appClient = CourierFactory.getInstance().getClient(AppCourierClient.class);

    @Override
    public void handleClick(Context context, String gotoUrl, String title) {
        // Clicks with a null context or an empty URL are ignored, as are all clicks when no client
        // was found.
        if (context != null && !TextUtils.isEmpty(gotoUrl)) {
            if (appClient != null) {
                appClient.enterCommonBrowserActivity(context, gotoUrl);
            }
        }
    }
}
