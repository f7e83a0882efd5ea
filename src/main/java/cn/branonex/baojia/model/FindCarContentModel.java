package cn.branonex.baojia.model;

/** One option of a find-car condition, and whether the user picked it. */
public class FindCarContentModel {
    private String name;
    private String value;
    private boolean selected;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
