/*
 * Result subclass with int timestamp and version, and data holding a CarDepreciateModel details
 * block, a content block with a title and car list, and a DealerModel.
 */
package cn.branonex.baojia.model;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

public class JsonDepreciateDetail extends JsonBaseResult {

    public int timestamp;
    public int version;
    public DataBean data;

    public static class DataBean {

        public CarDepreciateModel details;
        public ContentBean content;
        /**
         * dealers holds a single DealerModel, not a list.
         */
        public DealerModel dealers;
    }

    public static class ContentBean {
        public String Title;
        public List<YiCheCarModel> CarList;
    }
}
