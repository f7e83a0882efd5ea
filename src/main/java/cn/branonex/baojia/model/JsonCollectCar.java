package cn.branonex.baojia.model;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

/** The cars this device collected, as the server keeps them. */
public class JsonCollectCar extends JsonBaseResult {
    public List<CollectCarModel> data;

    public List<CollectCarModel> getData() {
        return data;
    }
}
