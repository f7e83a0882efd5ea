/*
 * Flat holder of public string fields for one item in a head-view section, covering user, link,
 * picture and title data.
 */
package cn.branonex.dratetia.model.main;

public class MainHeadViewCommonModel {
    public String uid;
    public String nick;
    public String avatar;
    public String link;
    public String pic;
    public String picture;
    public String name;

    public String title;
    public String identity;

    public String fid;
    public String btn_color;
}
