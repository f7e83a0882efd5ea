/*
 * Generic holder for one home-feed section, whose item type T varies by section. The constructor
 * sets the type name, title, "more" link and items, and more_txt is the only field filled
 * afterwards through its setter.
 */
package cn.branonex.dratetia.model.main.fornew;

import java.io.Serializable;
import java.util.List;

/**
 * One section of the home feed: its type name, header title, "more" link and text, and its items.
 */
public class MainModel<T> implements Serializable {

    private String type_name;
    private String title;
    private String more;
    private String more_txt;
    private List<T> data;

    /**
     * more_txt is not a parameter, so it stays null until setMore_txt is called. The data list is
     * kept by reference as given.
     */
    public MainModel(String type_name, String title, String more, List<T> data) {
        this.type_name = type_name;
        this.title = title;
        this.more = more;
        this.data = data;
    }

    public String getType_name() {
        return type_name;
    }

    public String getTitle() {
        return title;
    }

    public String getMore() {
        return more;
    }

    public String getMore_txt() {
        return more_txt;
    }

    public void setMore_txt(String more_txt) {
        this.more_txt = more_txt;
    }

    public List<T> getData() {
        return data;
    }
}
