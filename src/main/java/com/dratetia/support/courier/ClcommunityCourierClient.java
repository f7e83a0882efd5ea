/*
 * Declares the calls into the module registered as "clcommunity": a scheme handler and three
 * getters that return Fragment classes for posting screens.
 */
package com.dratetia.support.courier;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dratetia.support.courier.annotation.CourierInject;
import com.dratetia.support.courier.api.CourierService;

/**
 * 车轮汇的导航定义
 */
@CourierInject("clcommunity")
public interface ClcommunityCourierClient extends CourierService {

    /**
     * Has the same signature as CLBusinessCommonCourierClient.handleScheme, but the proxy behind
     * it is built from CLCommunityCourierServer's class.
     */
    boolean handleScheme(Context context, Uri uri, Bundle options);

    /**
     * 发布新车求问答题的碎片
     *
     * @return
     */
    Class<? extends Fragment> getSendNewCarQuestionTopicFragment();

    /**
     * 发布新车型话题碎片
     *
     * @return
     */
    Class<? extends Fragment> getSendNewCarModelTopicFragment();

    /**
     * 发布问答题的碎片
     *
     * @return
     */
    Class<? extends Fragment> getSendQuestionTopicFragment();
}
