/*
 * Retrofit calls back with the answer or a failure, and both paths report through the activity's
 * tips. A found card is shown in a dialog kept on the activity as pendingDialog.
 */
package cn.branonex.dratetia.ui.carcard;

import android.text.TextUtils;

import cn.branonex.dratetia.model.carcard.JsonCarcardInfoModel;
import popup.CarPlateDialog;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The looked-up plate's answer: its car card in a CarPlateDialog, or the server's message. */
final class PlateQueryCallback implements Callback<JsonCarcardInfoModel> {

    private final ScanCarPlateActivity activity;
    private final String carNo;

    PlateQueryCallback(ScanCarPlateActivity activity, String carNo) {
        this.activity = activity;
        this.carNo = carNo;
    }

    @Override
    public void onResponse(Call<JsonCarcardInfoModel> call, Response<JsonCarcardInfoModel> response) {
        // The answer can arrive after the screen starts closing; it is then dropped so no dialog
        // opens on a closing activity.
        if (activity.isFinishing()) {
            return;
        }
        JsonCarcardInfoModel result = response.body();
        // Retrofit gives no body for an unsuccessful HTTP status, and that case is shown as a
        // network error.
        if (result == null) {
            activity.getTips().showNetError();
        } else if (result.getCode() == 1 && result.getData() != null && result.getData().getCard() != null) {
            // Success needs code 1 together with data and a card; any other answer falls through
            // to the failure message.
            activity.getTips().dismiss();
            activity.pendingDialog = new CarPlateDialog(activity, carNo, result.getData());
            activity.pendingDialog.show();
        } else {
            // A missing server message falls back to the fixed text.
            activity.getTips().showFailed(TextUtils.isEmpty(result.getMsg()) ? "没有找到该车牌" : result.getMsg());
        }
    }

    @Override
    public void onFailure(Call<JsonCarcardInfoModel> call, Throwable t) {
        if (!activity.isFinishing()) {
            activity.getTips().showNetError();
        }
    }
}
