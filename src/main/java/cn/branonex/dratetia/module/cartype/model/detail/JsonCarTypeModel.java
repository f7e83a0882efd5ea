/*
 * Combines a CarTypeModel, its image block and a list of CarTypeParam entries. Each is set and
 * read on its own with no checks, so any of the three may be null.
 */
package cn.branonex.dratetia.module.cartype.model.detail;

import cn.branonex.dratetia.module.cartype.model.CarTypeModel;

import java.util.List;

public class JsonCarTypeModel {
    private CarTypeModel info;
    private JsonCarImageModel images;
    private List<CarTypeParam> base_param;

    public void setInfo(CarTypeModel info) {
        this.info = info;
    }

    public void setImages(JsonCarImageModel images) {
        this.images = images;
    }

    public void setBase_param(List<CarTypeParam> base_param) {
        this.base_param = base_param;
    }

    public CarTypeModel getInfo() {
        return info;
    }

    public JsonCarImageModel getImages() {
        return images;
    }

    public List<CarTypeParam> getBase_param() {
        return base_param;
    }
}
