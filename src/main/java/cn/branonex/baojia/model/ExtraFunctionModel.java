package cn.branonex.baojia.model;

/** A tool of the commodity try-out block: its name, title (and its colour), icon and command link. */
public class ExtraFunctionModel {
    public String name;
    public String title;
    public String title_color;
    public String icon;
    public String cmd;
}
