/*
 * Receives PriceReportDialog events for a PopupTask. Closing logs a tracking event. Submitting
 * passes the name and phone, with the task's popup type, to the fragment's submitPrice, using a
 * null subscribe code because this dialog has no code field.
 */
package cn.branonex.baojia.ui.fragment;

import android.view.View;

import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.widget.dialog.PriceReportDialog;

class DialogCallbackB implements PriceReportDialog.PriceReportListener {
    final PopupTask popupTask;

    DialogCallbackB(PopupTask popupTask) {
        this.popupTask = popupTask;
    }

    @Override
    public void onClose(View view) {
        EventTracker.logEventValue(popupTask.fragment.getActivity(), "", "");
    }

    @Override
    public void onSubmit(View view, String phone, String name) {
        popupTask.fragment.submitPrice(popupTask.type, name, phone, null);
    }
}
