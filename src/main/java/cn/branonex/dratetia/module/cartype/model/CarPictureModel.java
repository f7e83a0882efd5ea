package cn.branonex.dratetia.module.cartype.model;

import java.io.Serializable;

/** One picture of a car type in the gallery. */
public class CarPictureModel implements Serializable {
    private String id;
    private String url;
    private String type;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }
}
