/*
 * Response type built on the shared base result whose nested Data groups a server time string, one
 * cover entry, a ranked list and a separate single entry in the user field.
 */
package cn.branonex.dratetia.model.discovery.ontheroad;

import cn.branonex.dratetia.model.JsonBaseResult;

import com.dodola.rocoo.Hack;

import java.util.List;

public class JsonOnTheRoadRankModel extends JsonBaseResult {

    public Data data;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static class Data {

        public String server_time;

        public OnTheRoadRankCoverModel cover;

        public List<OnTheRoadRankModel> rank;

        /**
         * Uses the same type as each rank row, so the same code can show it and the list entries.
         */
        public OnTheRoadRankModel user;

        static {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

    }
}
