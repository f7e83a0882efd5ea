package cn.branonex.dratetia.module.cartype.ui.gallery;

import api.CarTypeApi;
import cn.branonex.dratetia.module.cartype.model.JsonCarPictureOptions;

/** The car types and colours came: the drawer's two option lists take them. */
class ColorsCallback implements CarTypeApi.Callback<JsonCarPictureOptions> {

    private final CarGalleryActivity activity;

    ColorsCallback(CarGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JsonCarPictureOptions options) {
        activity.carTypeAdapter.setData(options.getCar_types());
        activity.colorAdapter.setData(options.getColors());
    }

    @Override
    public void onFailure(String message) {
    }
}
