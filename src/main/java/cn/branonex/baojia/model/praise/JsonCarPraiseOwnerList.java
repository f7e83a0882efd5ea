package cn.branonex.baojia.model.praise;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

/** A page of owner praises; page is the key of the next page. */
public class JsonCarPraiseOwnerList extends JsonBaseResult {
    public DataBean data;

    public static class DataBean {
        public List<CarPraiseOwnerModel> cl_praise;
        public String page;
    }
}
