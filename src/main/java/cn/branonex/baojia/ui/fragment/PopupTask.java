/*
 * Runnable that showPopup posts with a delay to show the series popup. Type "3" shows an
 * InputDialog with the series alias; any other type shows a PriceReportDialog with the two popup
 * lines. The dialog is stored on the fragment so dismissDialogs can close it, and its listener
 * gets this task so it can reach the fragment and the type in submitPrice.
 */
package cn.branonex.baojia.ui.fragment;

import android.text.TextUtils;

import cn.branonex.baojia.model.CarSeriesModel;
import cn.branonex.baojia.widget.dialog.PriceReportDialog;
import cn.branonex.baojia.widget.dialog.InputDialog;

class PopupTask implements Runnable {

    final String type;
    final CarSeriesModel model;
    final String firstText;
    final String secondText;

    final FragmentCarIntroduction fragment;


    PopupTask(FragmentCarIntroduction fragment, String type, CarSeriesModel model, String firstText, String secondText) {
        this.fragment = fragment;
        this.type = type;
        this.model = model;
        this.firstText = firstText;
        this.secondText = secondText;
    }


    @Override
    public void run() {
        // The delay lets the fragment lose its activity first; showing a dialog then has no window
        // to attach to, so the task stops.
        if (fragment.getActivity() == null) {
            return;
        }
        if (TextUtils.equals(type, "3")) {
            fragment.inputDialog = new InputDialog(fragment.getActivity());
            fragment.inputDialog.setSeriesName(model.getAliasName());
            fragment.inputDialog.setListener(new DialogCallbackA(this));
            fragment.inputDialog.show();

        } else {
            fragment.priceDialog = new PriceReportDialog(fragment.getActivity());
            fragment.priceDialog.setContent(firstText, secondText, model.getAliasName(), "", TextUtils.equals(type, "1") ? "" : "");
            fragment.priceDialog.setListener(new DialogCallbackB(this));
            fragment.priceDialog.show();
        }
    }
}
