package cn.branonex.dratetia.module.cartype.ui.gallery;

import java.util.List;

import api.CarTypeApi;
import cn.branonex.dratetia.module.cartype.model.CarSeriesPictureTypeAndAmount;

/** The series' picture types came: they fill the type slots with their names and counts. */
class TypeCountsCallback implements CarTypeApi.Callback<List<CarSeriesPictureTypeAndAmount>> {

    private final CarGalleryActivity activity;

    TypeCountsCallback(CarGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<CarSeriesPictureTypeAndAmount> types) {
        activity.bindPictureTypes(types);
    }

    @Override
    public void onFailure(String message) {
    }
}
