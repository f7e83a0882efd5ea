// Stand-in for the Pangle ad SDK's entry (com.bykv.vk.openvk.TTVfSdk): its loaders serve no ad.
package com.bykv.vk.openvk;

import android.content.Context;

public final class TTVfSdk {
    private static final TTVfManager MANAGER = new TTVfManager();

    private TTVfSdk() {
    }

    public static TTVfManager getVfManager() {
        return MANAGER;
    }

    public static final class TTVfManager {
        public TTVfNative createVfNative(Context context) {
            // The real SDK fetches ads; this stub answers every load request at once with no-ad
            // error 20001.
            return new TTVfNative() {
                @Override
                public void loadNtExpressVn(String codeId, float widthDp, float heightDp, NtExpressListener listener) {
                    listener.onError(ERROR_NO_AD, "no ad");
                }

                @Override
                public void loadSphVs(String codeId, int widthPx, int heightPx, SphListener listener, int timeoutMillis) {
                    listener.onError(ERROR_NO_AD, "no ad");
                }
            };
        }
    }
}
