/*
 * Holds one search-history entry: a title, a subtitle and a long date value, filled by the
 * three-argument constructor or left at defaults.
 */
package cn.branonex.baojia.model;

public class CarTypeSearchHistoryModel {
    public String title;
    public String subTitle;
    public long date;

    public CarTypeSearchHistoryModel(String title, String subTitle, long date) {
        this.title = title;
        this.subTitle = subTitle;
        this.date = date;
    }
    /**
     * The no-argument constructor leaves both strings null and the date at 0.
     */
    public CarTypeSearchHistoryModel(){}
}
