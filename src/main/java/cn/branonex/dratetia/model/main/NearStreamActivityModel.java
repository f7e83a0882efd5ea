/*
 * Public string fields for one activity entry: ids, title, picture, link, status, city details,
 * order number and creation time.
 */
package cn.branonex.dratetia.model.main;

public class NearStreamActivityModel {
    public String act_id;
    public String title;
    public String newspic;
    public String link;
    public String status;
    public String city_code;
    /**
     * order_num is text, so sorting by it directly compares characters, not numbers.
     */
    public String order_num;
    public String content;
    public String city_name;
    public String if_area;
    public String id;
    public String ctime;
}
