package com.dratetia.support.courier;

import androidx.fragment.app.Fragment;

import com.dratetia.support.courier.annotation.CourierInject;
import com.dratetia.support.courier.api.CourierService;

/**
 * Reached through the "clchelun" key that ClchelunCourierIndex registers; null when that module
 * was not in the init list.
 */
@CourierInject("clchelun")
public interface ClchelunCourierClient extends CourierService {

    /**
     * The fragment that lists a media platform's information.
     */
    Fragment getFragmentMedia(boolean showHead, String id);
}
