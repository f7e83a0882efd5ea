// Stand-in for the Pangle ad SDK's splash ad (com.bykv.vk.openvk): the stand-in SDK serves no
// ad, so no instance is ever handed out.
package com.bykv.vk.openvk;

import android.view.View;

public interface TTSphObject {

    interface VfInteractionListener {
        void onClicked(View view, int type);

        void onShow(View view, int type);

        void onSkip();

        void onTimeOver();
    }

    View getSplashView();

    int getInteractionType();

    void setSplashInteractionListener(VfInteractionListener listener);

    void setDownloadListener(TTAppDownloadListener listener);

    /** Hides the SDK's own countdown; the app shows its own. */
    void setNotAllowSdkCountdown();
}
