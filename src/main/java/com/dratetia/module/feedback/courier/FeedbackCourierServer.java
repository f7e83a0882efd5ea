package com.dratetia.module.feedback.courier;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.courier.CourierRequest;
import com.dratetia.support.courier.annotation.CourierExported;
import com.dratetia.support.courier.api.CourierModule;

/**
 * The "clfeedback" module's server: both entries open the feedback form through the module's
 * route ("clfeedback"/"fillFeedback").
 */
@CourierExported("clfeedback")
public class FeedbackCourierServer implements CourierModule {

    @Override
    public void onApplication(String processName) {
    }

    @Override
    public void onAppStart() {
    }

    @Override
    public void onAppExit() {
    }

    @Override
    public boolean handleScheme(Context context, Uri uri) {
        return false;
    }

    public void enterFeedbackActivity(Context context) {
        enterFillFeedbackActivity(context, null, null, null);
    }

    /**
     * type is the feedback category id (e.g. "900006"); the values go to the form as extras of the
     * same names.
     */
    public void enterFillFeedbackActivity(Context context, String type, String content, String extra) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("content", content);
        bundle.putString("extra", extra);
        CourierManager.getInstance().open(context, new CourierRequest.Builder()
                .module("clfeedback")
                .path("fillFeedback")
                .extras(bundle)
                .build());
    }
}
