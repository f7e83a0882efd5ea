package cn.branonex.dratetia.module.cartype.model.detail;

import java.io.Serializable;

/** A tool entrance of a series page: its name, icon and link. */
public class CarToolModel implements Serializable {
    private String name;
    private String pic;
    private String link;

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getLink() {
        return link;
    }
}
