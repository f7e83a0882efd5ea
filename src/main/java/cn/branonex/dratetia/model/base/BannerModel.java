/*
 * Holds a banner's link and picture as public strings, unvalidated.
 */
package cn.branonex.dratetia.model.base;

public class BannerModel  {
    public String link;
    public String pic;

}
