/*
 * Handles one filtered picture load for the gallery grid; the silent flag set by the caller
 * decides whether the progress dialog is closed and whether failures are toasted.
 */
package cn.branonex.dratetia.module.cartype.ui.gallery;

import android.view.View;

import java.util.List;

import api.CarTypeApi;
import cn.branonex.dratetia.module.cartype.model.CarPictureModel;
import cn.branonex.dratetia.utils.ToastUtils;

/** One picture type's pictures came: the grid shows them; a silent load had no dialog to close. */
class FilteredPicturesCallback implements CarTypeApi.Callback<List<CarPictureModel>> {

    private final CarGalleryActivity activity;
    private final boolean silent;

    FilteredPicturesCallback(CarGalleryActivity activity, boolean silent) {
        this.activity = activity;
        this.silent = silent;
    }

    @Override
    public void onSuccess(List<CarPictureModel> pictures) {
        if (!silent) {
            activity.progressDialog.dismiss();
        }
        activity.pictureAdapter.setData(pictures);
        // The empty view shows only for an empty list, so each load clears the empty state left by
        // an earlier one.
        activity.emptyViewLayout.setVisibility(pictures.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFailure(String message) {
        // A silent failure leaves the grid unchanged and shows nothing.
        if (!silent) {
            activity.progressDialog.dismiss();
            ToastUtils.show(activity, message);
        }
    }
}
