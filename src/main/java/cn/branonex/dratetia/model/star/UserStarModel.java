/*
 * Open data holder with public fields and no accessors; unset Strings stay null and is_auth stays
 * 0.
 */
package cn.branonex.dratetia.model.star;

public class UserStarModel {
    public String avatar;
    public String car_name;
    public String car_pic;
    public int is_auth;
    public String logo;
    public String nick;
    public String pic1;
    public String pic2;
    public String pic3;
    public String uid;
}
