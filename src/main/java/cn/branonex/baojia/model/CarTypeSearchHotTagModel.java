/*
 * Result subclass of JsonBaseResult whose data field nests hot search keys, a placeholder string,
 * a list of hot cars with key, link and image, and an expressway block of service entries. The
 * types declare only fields; none has logic.
 */
package cn.branonex.baojia.model;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

public class CarTypeSearchHotTagModel extends JsonBaseResult {

    public SearchCarTypeModel data;

    public static class SearchCarTypeModel {
        public ExpressWay expressway;
        public String[] hot_search_keys;
        public String place_holder;
        public List<HotCar> hot_cars;

        public static class HotCar {
            public String key;
            public String url;
            public String image_url;
        }
    }

    /**
     * ExpressWay and HotService are nested in the outer class, not in SearchCarTypeModel, yet
     * SearchCarTypeModel refers to them by their simple names.
     */
    public static class ExpressWay {
        public String title;
        public List<HotService> list;
    }

    public static class HotService {
        public String icon;
        public String url;
        public String desc;
    }
}
