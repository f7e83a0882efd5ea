package cn.branonex.dratetia.model.main.fornew;

import java.io.Serializable;

/**
 * A headline of the home feed's news switcher: its tag name and colour, title and link.
 */
public class MainNewsModel implements Serializable {

    private String name;
    private String btn_color;
    private String title;
    private String link;

    public String getName() {
        return name;
    }

    public String getBtn_color() {
        return btn_color;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
