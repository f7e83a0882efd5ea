/*
 * Plain holder of five String fields with a getter and setter each and no validation, so an unset
 * field reads back as null. param_val is text even when it holds a number, so callers that
 * calculate with it must parse it themselves.
 */
package cn.branonex.dratetia.module.cartype.model.detail;

public class CarTypeParam {
    private String id;
    private String car_style_id;
    private String param_id;
    private String param_val;
    private String name;

    public void setId(String id) {
        this.id = id;
    }

    public void setCar_style_id(String car_style_id) {
        this.car_style_id = car_style_id;
    }

    public void setParam_id(String param_id) {
        this.param_id = param_id;
    }

    public void setParam_val(String param_val) {
        this.param_val = param_val;
    }

    public String getId() {
        return id;
    }

    public String getCar_style_id() {
        return car_style_id;
    }

    public String getParam_id() {
        return param_id;
    }

    public String getParam_val() {
        return param_val;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
