package cn.branonex.baojia.model.config;

import java.io.Serializable;

/** One config value of a car type, by the row (param_id) it belongs to, with an optional offer link. */
public class CarParamsDetailModel implements Serializable {
    private String param_id;
    private String param_val;
    private String activity_text;
    private String activity_url;

    public String getParam_id() {
        return param_id;
    }

    public String getParam_val() {
        return param_val;
    }

    public String getActivity_text() {
        return activity_text;
    }

    public String getActivity_url() {
        return activity_url;
    }
}
