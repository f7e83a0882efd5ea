package cn.branonex.baojia.model.praise;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

/** A page of third-party reviews with the overall score; page is the key of the next page. */
public class JsonCarPraiseThreeParty extends JsonBaseResult {
    public DataBean data;

    public static class DataBean {
        public String comment_title;
        public String comment_score;
        public String comment_count;
        public List<CarPraiseScoreModel> score_detail;
        public List<CarPraiseThreePartyModel> list;
        public String page;
    }
}
