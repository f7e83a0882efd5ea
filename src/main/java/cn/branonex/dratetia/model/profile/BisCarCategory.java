/*
 * Recursive node of the car picker. Each node carries an id, name, code and images, and its sub
 * list holds child nodes of the same type, so one class covers brand, series and model. Walking
 * the tree means following getSub until it is null or empty.
 */
package cn.branonex.dratetia.model.profile;

import java.io.Serializable;
import java.util.List;

/**
 * A car brand, series or model of the car picker; sub holds the level below.
 */
public class BisCarCategory implements Serializable {

    private String category_id;
    private String category_name;
    private String code;
    private String logo;
    private String pic;
    private String pic2;
    /**
     * Has a setter, so a caller can record a parent's name on a child after loading; nothing in
     * this class fills it.
     */
    private String native_parent_name;
    /**
     * sub is null, not empty, when no children were given, and the list is stored and returned by
     * reference.
     */
    private List<BisCarCategory> sub;

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPic2() {
        return pic2;
    }

    public void setPic2(String pic2) {
        this.pic2 = pic2;
    }

    public String getNative_parent_name() {
        return native_parent_name;
    }

    public void setNative_parent_name(String native_parent_name) {
        this.native_parent_name = native_parent_name;
    }

    public List<BisCarCategory> getSub() {
        return sub;
    }

    public void setSub(List<BisCarCategory> sub) {
        this.sub = sub;
    }

}
