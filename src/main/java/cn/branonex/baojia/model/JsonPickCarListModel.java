/*
 * Result subclass with private data, timestamp and version behind getters and setters. Its data
 * holds series and car counts and a Deploy value as strings, plus a list of PickCarModel entries.
 * Each entry has an id, name, picture and price as strings. No method computes or checks any
 * value.
 */
package cn.branonex.baojia.model;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

public class JsonPickCarListModel extends JsonBaseResult {

    private DataBean data;
    /**
     * timestamp and version are ints that default to 0 when never set.
     */
    private int timestamp;
    private int version;

    public DataBean getData() {
        return data;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public int getVersion() {
        return version;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public static class DataBean {

        /**
         * SerialCount and CarCount are strings, so comparing them as numbers needs parsing first.
         */
        private String SerialCount;
        private String CarCount;
        private String Deploy;
        /**
         * The field named List has the same name as the java.util.List type. The declaration still
         * compiles because a type position resolves to the type.
         */
        private List<PickCarModel> List;

        public String getCarCount() {
            return CarCount;
        }

        public String getDeploy() {
            return Deploy;
        }

        public List<PickCarModel> getList() {
            return List;
        }

        public String getSerialCount() {
            return SerialCount;
        }

        public void setCarCount(String CarCount) {
            this.CarCount = CarCount;
        }

        public void setDeploy(String Deploy) {
            this.Deploy = Deploy;
        }

        /**
         * Keeps the given list reference without copying, and a null argument makes getList return
         * null.
         */
        public void setList(List<PickCarModel> List) {
            this.List = List;
        }

        public void setSerialCount(String SerialCount) {
            this.SerialCount = SerialCount;
        }

    }

    /**
     * All of PickCarModel's fields are private strings, and its getters and setters only pass
     * values through.
     */
    public static class PickCarModel {

        private String SerialID;
        private String Name;
        private String Picture;
        private String DealerPrice;

        public String getDealerPrice() {
            return DealerPrice;
        }

        public String getName() {
            return Name;
        }

        public String getPicture() {
            return Picture;
        }

        public String getSerialID() {
            return SerialID;
        }

        public void setDealerPrice(String DealerPrice) {
            this.DealerPrice = DealerPrice;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public void setPicture(String Picture) {
            this.Picture = Picture;
        }

        public void setSerialID(String SerialID) {
            this.SerialID = SerialID;
        }

    }
}
