package cn.branonex.baojia.model;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

/** A page of the pictures of one category; page is the key of the next page. */
public class JsonCarPicCateDetail extends JsonBaseResult {
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String page;
        private List<CarPicModel> list;

        public String getPage() {
            return page;
        }

        public List<CarPicModel> getList() {
            return list;
        }
    }
}
