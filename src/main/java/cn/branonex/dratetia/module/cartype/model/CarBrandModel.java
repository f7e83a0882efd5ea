package cn.branonex.dratetia.module.cartype.model;

/** A car brand: its id, name, logo and index letter. */
public class CarBrandModel {
    public String id;
    public String name;
    public String logo;
    public String letter;
}
