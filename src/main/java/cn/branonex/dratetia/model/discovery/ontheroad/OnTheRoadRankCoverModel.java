/*
 * Plain holder for the cover entry of a ranking, with the fields of a rank row apart from id, plus
 * a background picture and a total count.
 */
package cn.branonex.dratetia.model.discovery.ontheroad;

import com.dodola.rocoo.Hack;

public class OnTheRoadRankCoverModel {

    public int rank;

    public String uid;

    public String nick;

    public String back_pic;

    public String avatar;

    public double score;

    public int totalCount;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
