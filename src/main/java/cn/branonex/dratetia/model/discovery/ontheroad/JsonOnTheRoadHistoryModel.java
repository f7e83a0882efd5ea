/*
 * Response type built on the shared base result that wraps a page of OnTheRoadHistoryModel records
 * in a nested Data holder whose fields are public and read directly.
 */
package cn.branonex.dratetia.model.discovery.ontheroad;

import cn.branonex.dratetia.model.JsonBaseResult;

import com.dodola.rocoo.Hack;

import java.util.List;

public class JsonOnTheRoadHistoryModel extends JsonBaseResult{

    public Data data;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static class Data {

        public List<cn.branonex.dratetia.model.discovery.ontheroad.OnTheRoadHistoryModel> list;

        /**
         * Kept as a string next to the list; nothing here reads or parses it.
         */
        public String pos;

        static {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

}
