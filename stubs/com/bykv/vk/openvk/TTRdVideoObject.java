// Stand-in for the Pangle ad SDK's reward/draw video ad (com.bykv.vk.openvk): the stand-in SDK
// serves no ad, so no instance is ever handed out.
package com.bykv.vk.openvk;

import android.app.Activity;

public interface TTRdVideoObject {
    void showRdVideoVr(Activity activity);

    int getInteractionType();
}
