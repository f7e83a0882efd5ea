/*
 * Registers FeedbackCourierServer under "clfeedback" with one route for FillFeedbackActivity,
 * whose group is also "clfeedback".
 */
package com.dratetia.support.courier;

import com.dratetia.module.feedback.courier.FeedbackCourierServer;

public final class ClfeedbackCourierIndex {
    static {
        CourierManager.getInstance().registerModule("clfeedback", new FeedbackCourierServer());
        CourierManager.getInstance().addRoute(new CourierRoute("fillFeedback", "com.dratetia.module.feedback.FillFeedbackActivity", "clfeedback"));
    }
}
