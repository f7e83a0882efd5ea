/*
 * Plain holder for one ranking row, with an int position, a double score and an id kept as a
 * string.
 */
package cn.branonex.dratetia.model.discovery.ontheroad;

import com.dodola.rocoo.Hack;

public class OnTheRoadRankModel {


    public String id;

    public int rank;

    public String uid;

    public String nick;

    public String avatar;

    public double score;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
