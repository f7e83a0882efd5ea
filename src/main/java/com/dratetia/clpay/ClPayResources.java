package com.dratetia.clpay;

/**
 * The resources of the pay screens, by their names in the app's resource table.
 */
public final class ClPayResources {

    private ClPayResources() {
    }

    public static final class layout {
        public static final int clpay_activity_web = cn.branonex.dratetia.R.layout.clpay_activity_web;
    }

    public static final class drawable {
        public static final int clpay_icon_generic_delete = cn.branonex.dratetia.R.drawable.clpay_icon_generic_delete;
    }

    public static final class id {
        public static final int webview = cn.branonex.dratetia.R.id.webview;
    }
}
