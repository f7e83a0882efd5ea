/*
 * Declares the forum calls that other modules make through a client proxy, where each call runs
 * the server method with the same name and matching parameters.
 */
package com.dratetia.support.courier;

import android.content.Context;

import com.dratetia.support.courier.annotation.CourierInject;
import com.dratetia.support.courier.api.CourierService;

/**
 * The forum module's entries, answered by ForumCourierServer under "clForum".
 */
@CourierInject("clForum")
public interface ClForumCourierClient extends CourierService {

    void enterSingleTopic(Context context, String tuid);

    void enterSingleTopicGroup(Context context, String tuid);

    void enterActivitiesTopic(Context context, String topicId, String topicImg, String tuid, String topicName);
}
