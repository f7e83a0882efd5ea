package cn.branonex.baojia.model;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.io.Serializable;
import java.util.List;

/** A series' picture categories (exterior, interior ...), each with its count and first pictures. */
public class JsonCarPicCataAll extends JsonBaseResult {
    public List<PicCategory> data;

    public List<PicCategory> getData() {
        return data;
    }

    public static class PicCategory implements Serializable {
        public String id;
        public String name;
        public int count;
        public List<CarPicModel> pics;
    }
}
