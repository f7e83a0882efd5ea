/*
 * Holds one car entry's image, ids, names, price range and link, all as strings.
 */
package cn.branonex.baojia.model;

public class DepreciateCarModel {
    public String carImage;
    public String carID;
    public String carName;
    public String serialID;
    public String serialName;
    public String maxPrice;
    public String minPrice;
    public String link;
}
