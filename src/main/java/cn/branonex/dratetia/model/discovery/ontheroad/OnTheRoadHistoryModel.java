/*
 * Plain record of one history entry with public fields; most measures, including distance, speed,
 * minutes and both ranks, are strings, so callers must parse them before any arithmetic.
 */
package cn.branonex.dratetia.model.discovery.ontheroad;

import cn.branonex.dratetia.model.UserInfo;

import com.dodola.rocoo.Hack;

public class OnTheRoadHistoryModel {


    public int id;

    public String uid;

    public String start_time;


    public String end_time;

    public String date;

    public String formate_date;

    public int type;

    public String distance;

    public String speed;

    public String minutes;

    public String distance_rank;

    /**
     * Same UserInfo class as the next field; one is written fully qualified and the other goes
     * through the import.
     */
    public cn.branonex.dratetia.model.UserInfo distance_first_user;

    public UserInfo speed_first_user;

    public String speed_rank;

    public String status;

    public String ctime;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
