/*
 * Holds per-ad state as mostly public fields: an id, the current View, image size, top and bottom
 * fix heights and a request-success flag.
 */
package cn.branonex.dratetia.model.ad;

import android.view.View;

public class AdWrapper {

    public String id;

    private int bottomFixHeight;

    public View currentView;

    public AdWrapper(String id) {
        this.id = id;
    }

    public AdImgSize adImgSize;

    /**
     * Starts true, so a wrapper counts as successful until something sets it false.
     */
    public boolean isReqSuccessful = true;

    public static class AdImgSize {
        public int width;
        public int height;

        public AdImgSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public int getBottomFixHeight() {
        return bottomFixHeight;
    }

    public int getTopFixHeight() {
        return topFixHeight;
    }

    public void setBottomFixHeight(int bottomFixHeight) {
        this.bottomFixHeight = bottomFixHeight;
    }

    public void setTopFixHeight(int topFixHeight) {
        this.topFixHeight = topFixHeight;
    }

    private int topFixHeight;

    /**
     * Leaves id, currentView and adImgSize null; both heights start at 0.
     */
    public AdWrapper() {
    }


}
