/*
 * Subclass of RootViewAttacher whose attach step registers the bound root view with a given page
 * id and element id, instead of the default registration. Failures are printed and sent to the
 * crash reporter wrapped in a TrackException, so they do not propagate to the main-thread handler.
 */
package com.dratetia.support.cltrack.attach;

import com.dratetia.support.cltrack.exception.TrackException;
import com.dratetia.support.cltrack.listener.SensorsDataPrivate;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 手动完成RootView事件的添加
 */
public class RootViewAttach extends RootViewAttacher {

    private String pageId;
    private String elementId;

    /**
     * @param pageId    所在页面名称
     * @param elementId 当前ROOT View所绑定的控件ID
     */
    public RootViewAttach(String pageId, String elementId) {
        this.pageId = pageId;
        this.elementId = elementId;
    }


    @Override
    protected void attach() {
        try {
            SensorsDataPrivate.attachElementRootView(context, rootView, pageId, elementId);
        } catch (Exception e) {
            e.printStackTrace();
            //上传一个异常...
            CrashReport.postCatchedException(new TrackException("attach rootView failed", e));
        }
    }
}
