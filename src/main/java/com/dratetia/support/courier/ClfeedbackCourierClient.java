/*
 * Declares the feedback screens that other modules open through a client proxy, whose calls are
 * routed by name and parameter types to the registered server.
 */
package com.dratetia.support.courier;

import android.content.Context;

import com.dratetia.support.courier.annotation.CourierInject;
import com.dratetia.support.courier.api.CourierService;

/**
 * The feedback module's entries, answered by FeedbackCourierServer under "clfeedback".
 */
@CourierInject("clfeedback")
public interface ClfeedbackCourierClient extends CourierService {

    void enterFeedbackActivity(Context context);

    void enterFillFeedbackActivity(Context context, String type, String content, String extra);
}
