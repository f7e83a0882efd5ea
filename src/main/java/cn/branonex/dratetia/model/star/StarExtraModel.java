/*
 * Plain bean whose fields are all Strings, each exposed through a getter and setter that store and
 * return the value unchanged; unset fields read back as null. Even values that look like flags,
 * levels, order keys or parent links are kept as text, so callers parse them before arithmetic or
 * numeric sorting.
 */
package cn.branonex.dratetia.model.star;

public class StarExtraModel {
    private String band_fid;
    private String car_fid;
    private String car_level;
    private String car_name;
    private String code;
    private String id;
    private String id_tree;
    /**
     * is_node and is_show are text rather than booleans; compare them with equals against the
     * expected string, since no conversion happens here.
     */
    private String is_node;
    private String is_show;
    private String layer_no;
    private String name;
    /**
     * order_value sorts as text if used directly, so "10" would come before "2"; parse it first
     * when a numeric order is meant.
     */
    private String order_value;
    /**
     * parent_id and id_tree are plain strings; nothing here checks that they refer to an existing
     * id.
     */
    private String parent_id;
    private String show_type;
    private String small_logo;

    public String getBand_fid() {
        return band_fid;
    }

    public String getCar_fid() {
        return car_fid;
    }

    public String getCar_level() {
        return car_level;
    }

    public String getCar_name() {
        return car_name;
    }

    public String getCode() {
        return code;
    }

    public String getId() {
        return id;
    }

    public String getId_tree() {
        return id_tree;
    }

    public String getIs_node() {
        return is_node;
    }

    public String getIs_show() {
        return is_show;
    }

    public String getLayer_no() {
        return layer_no;
    }

    public String getName() {
        return name;
    }

    public String getOrder_value() {
        return order_value;
    }

    public String getParent_id() {
        return parent_id;
    }

    public String getShow_type() {
        return show_type;
    }

    public String getSmall_logo() {
        return small_logo;
    }

    /**
     * Setters accept null and do no trimming or validation.
     */
    public void setBand_fid(String band_fid) {
        this.band_fid = band_fid;
    }

    public void setCar_fid(String car_fid) {
        this.car_fid = car_fid;
    }

    public void setCar_level(String car_level) {
        this.car_level = car_level;
    }

    public void setCar_name(String car_name) {
        this.car_name = car_name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setId_tree(String id_tree) {
        this.id_tree = id_tree;
    }

    public void setIs_node(String is_node) {
        this.is_node = is_node;
    }

    public void setIs_show(String is_show) {
        this.is_show = is_show;
    }

    public void setLayer_no(String layer_no) {
        this.layer_no = layer_no;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder_value(String order_value) {
        this.order_value = order_value;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public void setShow_type(String show_type) {
        this.show_type = show_type;
    }

    public void setSmall_logo(String small_logo) {
        this.small_logo = small_logo;
    }
}
