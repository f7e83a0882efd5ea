package cn.branonex.baojia.model;

/** A series found by the find-car conditions. */
public class FindCarResultSeriesModel {
    public String id;
    public String name;
    public String image;
    public String price;
}
