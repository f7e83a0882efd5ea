// Stand-in for the Pangle ad SDK's express (template) ad (com.bykv.vk.openvk): the stand-in SDK
// serves no ad, so no instance is ever handed out; the type is here for the code that would show
// one.
package com.bykv.vk.openvk;

import android.view.View;

public interface TTNtExpressObject {

    interface ExpressNtInteractionListener {
        void onClicked(View view, int type);

        void onShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    /** 2 browser, 3 landing page, 4 download, 5 phone call. */
    int getInteractionType();

    /** The code id of the slot the ad was loaded for. */
    String getCodeId();

    View getExpressNtView();

    void setExpressInteractionListener(ExpressNtInteractionListener listener);

    void render();

    void destroy();
}
