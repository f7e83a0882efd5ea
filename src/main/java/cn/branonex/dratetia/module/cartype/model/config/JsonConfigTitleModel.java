/*
 * Describes one summary group of car configuration: its id, name, code, type, hint, activity text
 * and link, and its order, ctime and deleted values, plus the list of parameter titles that fall
 * under it. Every scalar, even order, ctime and deleted, is kept as a String, and the class only
 * stores and returns values.
 */
package cn.branonex.dratetia.module.cartype.model.config;

import java.util.List;

/**
 * 车辆概要
 */
public class JsonConfigTitleModel {
    private String id;
    private String name;
    private String code;
    private String type;
    private String show_hint;
    private String activity_text;
    private String activity_url;
    /**
     * order is a String, so sorting groups by it compares text, where "10" sorts before "9",
     * unless the caller parses it first.
     */
    private String order;
    private String ctime;
    private String deleted;
    /**
     * setParams stores the caller's list reference and getParams hands back that same reference,
     * so later changes to the list show up here; it is null until set.
     */
    private List<CarParamsTitleModel> params;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setShow_hint(String show_hint) {
        this.show_hint = show_hint;
    }

    public void setActivity_text(String activity_text) {
        this.activity_text = activity_text;
    }

    public void setActivity_url(String activity_url) {
        this.activity_url = activity_url;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    public void setParams(List<CarParamsTitleModel> params) {
        this.params = params;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public String getShow_hint() {
        return show_hint;
    }

    public String getActivity_text() {
        return activity_text;
    }

    public String getActivity_url() {
        return activity_url;
    }

    public String getOrder() {
        return order;
    }

    public String getCtime() {
        return ctime;
    }

    public String getDeleted() {
        return deleted;
    }

    public List<CarParamsTitleModel> getParams() {
        return params;
    }
}
