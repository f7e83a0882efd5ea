/*
 * Finishes the gallery's picture request. Either way the progress dialog is dismissed first. On
 * success the list goes into the grid adapter, and the empty view shows only for an empty list. On
 * failure the message appears as a toast and the adapter is not touched.
 */
package cn.branonex.dratetia.module.cartype.ui.gallery;

import android.view.View;

import java.util.List;

import api.CarTypeApi;
import cn.branonex.dratetia.module.cartype.model.CarPictureModel;
import cn.branonex.dratetia.utils.ToastUtils;

/** The pictures came: the grid shows them, or the empty view when there are none. */
class PicturesCallback implements CarTypeApi.Callback<List<CarPictureModel>> {

    private final CarGalleryActivity activity;

    PicturesCallback(CarGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<CarPictureModel> pictures) {
        activity.progressDialog.dismiss();
        activity.pictureAdapter.setData(pictures);
        activity.emptyViewLayout.setVisibility(pictures.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFailure(String message) {
        activity.progressDialog.dismiss();
        ToastUtils.show(activity, message);
    }
}
