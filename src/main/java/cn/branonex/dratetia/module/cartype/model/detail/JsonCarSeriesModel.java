/*
 * Groups a CarSeriesModel, a JsonCarImageModel image block and a list of CarToolModel entries into
 * one object. Each part is set on its own and stays null until its setter runs, so readers must
 * check every one before use.
 */
package cn.branonex.dratetia.module.cartype.model.detail;

import cn.branonex.dratetia.module.cartype.model.CarSeriesModel;

import java.util.List;

public class JsonCarSeriesModel {

    private CarSeriesModel info;
    private JsonCarImageModel images;
    private List<CarToolModel> tools;

    public JsonCarSeriesModel() {
    }

    public void setInfo(CarSeriesModel info) {
        this.info = info;
    }

    public void setImages(JsonCarImageModel images) {
        this.images = images;
    }

    public void setTools(List<CarToolModel> tools) {
        this.tools = tools;
    }

    public CarSeriesModel getInfo() {
        return info;
    }

    public JsonCarImageModel getImages() {
        return images;
    }

    public List<CarToolModel> getTools() {
        return tools;
    }
}
