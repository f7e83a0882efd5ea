/*
 * Holds one config entry as public strings, with seq also readable as an int.
 */
package cn.branonex.baojia.model;

public class CarinfoConfigModel {
    public String name;
    public String seq;
    public String title;
    public String sub_title;
    public String jump;
    public String tid;

    /**
     * Parses seq as an int and returns 5 when seq is null or not numeric. For example, "12" gives
     * 12 and "x" gives 5.
     */
    public int getSeq() {
        try {
            return Integer.parseInt(seq);
        } catch (Exception e) {
            return 5;
        }
    }
}
