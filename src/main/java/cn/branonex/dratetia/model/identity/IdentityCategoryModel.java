package cn.branonex.dratetia.model.identity;

/**
 * One identity category; {@code if_hide} 1 keeps it out of the picker.
 */
public class IdentityCategoryModel implements java.io.Serializable {
    private String id;
    private String name;
    private int if_hide;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIf_hide() {
        return if_hide;
    }
}
