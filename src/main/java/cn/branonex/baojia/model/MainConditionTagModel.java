/*
 * Holds one condition tag with an int Type and name, value and url strings, behind plain getters
 * and setters.
 */
package cn.branonex.baojia.model;

public class MainConditionTagModel {
    /**
     * Type defaults to 0 when never set, and neither the field nor setType checks its range.
     */
    private int Type;
    private String Name;
    private String Value;
    private String Url;

    public String getName() {
        return Name;
    }

    public int getType() {
        return Type;
    }

    public String getUrl() {
        return Url;
    }

    public String getValue() {
        return Value;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }

    public void setValue(String Value) {
        this.Value = Value;
    }

}
