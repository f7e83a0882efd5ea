package cn.branonex.baojia.model;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.ArrayList;

/** All brands; versionCode changes when the list does, so a cached copy can be kept until then. */
public class JsonCarTypeList extends JsonBaseResult {
    public ArrayList<CarTypeModel> data;
    public int versionCode;

    public ArrayList<CarTypeModel> getData() {
        return data;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
