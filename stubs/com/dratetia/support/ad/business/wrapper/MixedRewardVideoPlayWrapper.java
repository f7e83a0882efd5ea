// Stand-in for the reward video player over the ad networks (Pangle, GDT, Kuaishou): no network
// serves a video here, so every zone reports that it has none and nothing plays.
package com.dratetia.support.ad.business.wrapper;

import android.app.Activity;

import com.dratetia.support.ad.business.listener.PlayWrapperListener;
import com.dratetia.support.ad.business.listener.RewardVideoEventCallback;

public class MixedRewardVideoPlayWrapper {

    /** The code a zone reports when no network has a video for it. */
    public static final int ERROR_NO_AD = 1;

    public MixedRewardVideoPlayWrapper(Activity activity) {
    }

    public void load(String zoneId, PlayWrapperListener listener) {
        listener.onError(ERROR_NO_AD);
    }

    public void play(String zoneId, RewardVideoEventCallback callback) {
    }
}
