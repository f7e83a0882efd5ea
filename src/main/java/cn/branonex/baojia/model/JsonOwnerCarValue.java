/*
 * Result subclass with int timestamp and version, and data holding a url, name, price, picture and
 * channel id as strings.
 */
package cn.branonex.baojia.model;

import cn.branonex.dratetia.model.JsonBaseResult;

public class JsonOwnerCarValue extends JsonBaseResult {

    public DataBean data;
    public int timestamp;
    public int version;

    public static class DataBean {

        public String url;
        public String name;
        public String price;
        public String picture;
        public String channelid;

        /**
         * Parses price to an int and returns 0 for null or non-integer text. For example, "35000"
         * gives 35000 and "3.5" gives 0.
         */
        public int getPrice() {
            try {
                return Integer.parseInt(price);
            } catch (Exception e) {
                return 0;
            }
        }
    }
}
