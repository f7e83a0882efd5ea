package cn.branonex.baojia.model.config;

import java.io.Serializable;
import java.util.List;

/**
 * A config group (with its rows in params) or one config row: its id, code, name, whether a hint
 * is shown for it, and an offer link.
 */
public class CarConfigTitleModel implements Serializable, Cloneable {
    private String id;
    private String code;
    private String name;
    private boolean show_hint;
    private String activity_text;
    private String activity_url;
    private List<CarConfigTitleModel> params;

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public boolean getShow_hint() {
        return show_hint;
    }

    public String getActivity_text() {
        return activity_text;
    }

    public void setActivity_text(String activity_text) {
        this.activity_text = activity_text;
    }

    public void setActivity_url(String activity_url) {
        this.activity_url = activity_url;
    }

    public String getActivity_url() {
        return activity_url;
    }

    public List<CarConfigTitleModel> getParams() {
        return params;
    }

    public void setParams(List<CarConfigTitleModel> params) {
        this.params = params;
    }

    /** A copy sharing the rows, for a group shown with a part of its rows. */
    @Override
    public CarConfigTitleModel clone() {
        try {
            return (CarConfigTitleModel) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
