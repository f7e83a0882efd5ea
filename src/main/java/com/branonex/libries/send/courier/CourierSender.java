package com.branonex.libries.send.courier;

import android.content.Context;

/** The app's pages that the composer opens; the app registers it with CourierHub. */
public interface CourierSender {

    void openCarStyle(Context context, String carId);

    void openLink(Context context, String url);

    void openTopic(Context context, String tid, String fid);

    void openForumHome(Context context);

    /** A car of the vote: its model page. */
    default void openCarDetail(Context context, String carId) {
        openCarStyle(context, carId);
    }

    /** The vote's cars, ids joined with commas, to change the choice. */
    default void openCarList(Context context, String carIds) {
        openLink(context, carIds);
    }
}
