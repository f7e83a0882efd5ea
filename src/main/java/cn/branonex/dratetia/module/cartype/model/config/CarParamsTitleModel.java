package cn.branonex.dratetia.module.cartype.model.config;

/** One config row of a group: its id (matched against the cars' param ids), code and name. */
public class CarParamsTitleModel {
    private String id;
    private String code;
    private String name;

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
