/*
 * Holds one image record as nine String fields, each with a getter and setter and no other logic,
 * so any field never set reads back as null. Every value is kept as text, even those that look
 * numeric or time-like, and nothing here checks or converts them.
 */
package cn.branonex.dratetia.module.cartype.model.detail;

public class CarImageModel {
    private String id;
    private String url;
    private String car_serial_id;
    private String car_style_id;
    private String type;
    private String color_id;
    private String inner_color_id;
    /**
     * Kept as text, so any sort by this value must parse it first: compared as strings, "10" sorts
     * before "9".
     */
    private String order;
    private String ctime;

    public void setId(String id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCar_serial_id(String car_serial_id) {
        this.car_serial_id = car_serial_id;
    }

    public void setCar_style_id(String car_style_id) {
        this.car_style_id = car_style_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setColor_id(String color_id) {
        this.color_id = color_id;
    }

    public void setInner_color_id(String inner_color_id) {
        this.inner_color_id = inner_color_id;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getCar_serial_id() {
        return car_serial_id;
    }

    public String getCar_style_id() {
        return car_style_id;
    }

    public String getType() {
        return type;
    }

    public String getColor_id() {
        return color_id;
    }

    public String getInner_color_id() {
        return inner_color_id;
    }

    public String getOrder() {
        return order;
    }

    public String getCtime() {
        return ctime;
    }
}
