/*
 * Describes one car card type: its name, a small logo with integer size, template images, an intro
 * page URL, a count, and the two string fields packageName and schemes. It is a plain holder with
 * getters and setters only, and unlike CarCardModel it implements no Parcelable interface.
 */
package cn.branonex.dratetia.model.profile;

import java.util.List;

public class DCarModel {

    //车卡名称
    private String car_name;
    //车卡小logo
    private String small_logo;
    //车卡小logo  高
    private int small_logo_h;
    //车卡小logo  宽
    private int small_logo_w;

    //车卡模板图片
    private List<String> carzone_img;

    //车卡介绍页面的地址url
    private String intro_url;

    /**
     * Stored and returned unchanged; no logic in this class reads packageName or schemes.
     */
    private String packageName;

    private String schemes;

    //某个车卡的实名数
    private int count;

    public String getCar_name() {
        return car_name;
    }

    public List<String> getCarzone_img() {
        return carzone_img;
    }

    public int getCount() {
        return count;
    }

    public String getIntro_url() {
        return intro_url;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSchemes() {
        return schemes;
    }

    public String getSmall_logo() {
        return small_logo;
    }

    public int getSmall_logo_h() {
        return small_logo_h;
    }

    public int getSmall_logo_w() {
        return small_logo_w;
    }

    public void setCar_name(String car_name) {
        this.car_name = car_name;
    }

    public void setCarzone_img(List<String> carzone_img) {
        this.carzone_img = carzone_img;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setIntro_url(String intro_url) {
        this.intro_url = intro_url;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSchemes(String schemes) {
        this.schemes = schemes;
    }

    public void setSmall_logo(String small_logo) {
        this.small_logo = small_logo;
    }

    public void setSmall_logo_h(int small_logo_h) {
        this.small_logo_h = small_logo_h;
    }

    public void setSmall_logo_w(int small_logo_w) {
        this.small_logo_w = small_logo_w;
    }
}
