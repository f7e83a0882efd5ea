package cn.branonex.dratetia.ui.carcard;

import android.content.Intent;
import android.view.View;

/** A tap on the shown plate or its hint: the plate goes to the editor, whose answer comes back as request 1000. */
final class ResultTextClickListener implements View.OnClickListener {

    private final ScanCarPlateActivity activity;
    private final String result;

    ResultTextClickListener(ScanCarPlateActivity activity, String result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void onClick(View v) {
        activity.resultDialog.dismiss();
        activity.resultShown = false;
        Intent intent = new Intent(activity, ScanResultEditActivity.class);
        intent.putExtra("extra_content", result);
        activity.startActivityForResult(intent, 1000);
    }
}
