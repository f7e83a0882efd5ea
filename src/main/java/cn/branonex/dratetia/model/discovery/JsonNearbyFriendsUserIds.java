package cn.branonex.dratetia.model.discovery;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

/**
 * The ids of the users near a point, each with where it was last seen; their profiles come from a
 * second request.
 */
public class JsonNearbyFriendsUserIds extends JsonBaseResult {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<NearbyUserInfo> user;

        public List<NearbyUserInfo> getUser() {
            return user;
        }
    }

    public static class NearbyUserInfo {
        private String uid;
        private double lat;
        private double lng;

        public String getUid() {
            return uid;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }
}
