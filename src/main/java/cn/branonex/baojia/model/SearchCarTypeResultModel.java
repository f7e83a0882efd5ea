package cn.branonex.baojia.model;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

/** The series matching a search word. */
public class SearchCarTypeResultModel extends JsonBaseResult {
    public List<SearchCarTypeResult> data;

    /** One matching series: its names, picture, price range, price drop, tags and entrances. */
    public static class SearchCarTypeResult {
        public String SerialID;
        public String AliasName;
        public String BrandName;
        public String Picture;
        public String price_reduction;
        public CarMarketAttributeModel market_attribute;
        public List<String> newTags;
        public List<CarSeriesModel.EntranceBean> EntranceList;
    }
}
