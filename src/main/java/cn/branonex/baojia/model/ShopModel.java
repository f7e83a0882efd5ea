package cn.branonex.baojia.model;

/** A shop entrance of the new-car home: its picture and where it leads. */
public class ShopModel {
    public String pic;
    public String link;
    public String title;

    public String getLink() {
        return link;
    }
}
