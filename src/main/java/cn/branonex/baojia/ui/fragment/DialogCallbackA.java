/*
 * Receives InputDialog events for a PopupTask. Closing only logs a tracking event. Submitting logs
 * one too, then hands the name, phone and code, with the task's popup type, to the fragment's
 * submitPrice.
 */
package cn.branonex.baojia.ui.fragment;

import android.view.View;

import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.widget.dialog.InputDialog;

class DialogCallbackA implements InputDialog.InputDialogListener {
    final PopupTask popupTask;

    DialogCallbackA(PopupTask popupTask) {
        this.popupTask = popupTask;
    }

    @Override
    public void onClose(View view) {
        EventTracker.logEventValue(popupTask.fragment.getActivity(), "", "");
    }

    @Override
    public void onSubmit(View view, String phone, String name, String code) {
        EventTracker.logEventValue(popupTask.fragment.getActivity(), "", "");
        popupTask.fragment.submitPrice(popupTask.type, name, phone, code);
    }
}
