/*
 * Holds the two strings that come with an image captcha: the ticket to submit and the URL to load.
 */
package cn.branonex.dratetia.model.common;

public class CommonCaptchaModel {
    /**
     * 用于提交图形验证码的api_ticket
     */
    public String api_ticket;
    /**
     * 图形验证码请求地址
     */
    public String url;
}
