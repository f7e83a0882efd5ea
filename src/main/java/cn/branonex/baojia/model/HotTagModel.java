/*
 * Holds one tag: a title, font and border colors, a first word and a url.
 */
package cn.branonex.baojia.model;

public class HotTagModel {
    public String title;
    public String fontcolor;
    public String bordercolor;
    public String firstword;
    public String url;
}
