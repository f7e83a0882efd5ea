package cn.branonex.baojia.model.praise;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

/** The praise home of a series: its categories, the newest owner and third-party reviews and their counts. */
public class JsonCarPraiseMainSub extends JsonBaseResult {
    public DataBean data;

    public static class DataBean {
        public List<CarPraiseCategoryModel> rate;
        public List<CarPraiseOwnerModel> cl_praise;
        public String cl_praise_count;
        public List<CarPraiseThreePartyModel> other_praise;
        public String other_praise_count;
        public String other_praise_score;
    }
}
