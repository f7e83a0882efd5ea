/*
 * Plain holder of a gift's text fields and share image string, all public.
 */
package cn.branonex.dratetia.model.common;

public class CommonGiftModel {
    public String slogan;// 口号
    public String title;// 标题
    public String content;// 介绍
    public String share_img;
}
