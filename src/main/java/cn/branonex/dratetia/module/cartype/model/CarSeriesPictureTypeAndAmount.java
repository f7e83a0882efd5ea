package cn.branonex.dratetia.module.cartype.model;

/** A picture type of a series (exterior, interior ...) and how many pictures it has. */
public class CarSeriesPictureTypeAndAmount {
    private String type;
    private String type_name;
    private String num;

    public String getType() {
        return type;
    }

    public String getType_name() {
        return type_name;
    }

    public String getNum() {
        return num;
    }
}
