/*
 * Result subclass holding a private list of competing series behind a getter and setter. Each
 * entry stores a name, a picture, a price and two ids as strings, in package-private fields with
 * public accessors.
 */
package cn.branonex.baojia.model;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

public class JsonCompetitionModel extends JsonBaseResult {

    private List<CompetitionSeriesCarModel> data;

    public List<CompetitionSeriesCarModel> getData() {
        return data;
    }

    public void setData(List<CompetitionSeriesCarModel> data) {
        this.data = data;
    }

    /**
     * These fields have no access modifier, so code in this package can read them directly as well
     * as through the getters.
     */
    public static class CompetitionSeriesCarModel {
        /**
         * name is lower case while the other fields start with a capital, but getName and setName
         * still reach it.
         */
        String name;
        String Picture;
        String DealerPrice;
        String SerialID;
        String MasterID;

        public String getDealerPrice() {
            return DealerPrice;
        }

        public String getMasterID() {
            return MasterID;
        }

        public String getName() {
            return name;
        }

        public String getPicture() {
            return Picture;
        }

        public String getSerialID() {
            return SerialID;
        }

        public void setDealerPrice(String dealerPrice) {
            DealerPrice = dealerPrice;
        }

        public void setMasterID(String masterID) {
            MasterID = masterID;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPicture(String picture) {
            Picture = picture;
        }

        public void setSerialID(String serialID) {
            SerialID = serialID;
        }

    }
}
