// Stand-in for the Pangle ad SDK's ad loader (com.bykv.vk.openvk): every request is answered
// with the SDK's "no ad" error (20001), since no ad can be had here.
package com.bykv.vk.openvk;

import java.util.List;

public interface TTVfNative {
    int ERROR_NO_AD = 20001;

    interface NtExpressListener {
        void onError(int code, String message);

        void onNtExpressVnLoad(List<TTNtExpressObject> ads);
    }

    interface SphListener {
        void onError(int code, String message);

        void onTimeout();

        void onSphLoad(TTSphObject ad);
    }

    void loadNtExpressVn(String codeId, float widthDp, float heightDp, NtExpressListener listener);

    void loadSphVs(String codeId, int widthPx, int heightPx, SphListener listener, int timeoutMillis);
}
