/*
 * Public-field holder for an OpenApi app authorization; expiry and status are plain strings, and
 * tips is a string array.
 */
package cn.branonex.dratetia.model;

/**
 * 功能：OpenApi应用授权
 */
public class OpenApiAuthModel {
    public String access_token;
    public String appid;
    public String expires;
    public String logo;
    public String name;
    public String status;
    public String[] tips;
    public String unionUID;
}
