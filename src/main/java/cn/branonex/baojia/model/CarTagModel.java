package cn.branonex.baojia.model;

/** A tag cars are grouped under (family car, first car ...), with its colour. */
public class CarTagModel {
    public String id;
    public String title;
    public String description;
    public String color;
}
