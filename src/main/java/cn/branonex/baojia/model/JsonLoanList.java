/*
 * Result subclass with string timestamp and version, and data holding a messageValid config string
 * and a list of JinRongModel offers.
 */
package cn.branonex.baojia.model;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

public class JsonLoanList extends JsonBaseResult {

    public String timestamp;
    public String version;
    public DataBean data;



    public static class DataBean {

        public ConfigBean config;
        public List<JinRongModel> list;


    }

    public static class ConfigBean {
        public String messageValid;
    }
}
