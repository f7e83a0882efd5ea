/*
 * Pairs an IP string with an int sslStrip mode, whose values the field comment lists.
 */
package cn.branonex.dratetia.model.common;

public class DnsHostModel {
    // IP地址
    public String ip;

    // 0:无SSL应不gzip、1使用SSL、2去掉SSL
    public int sslStrip;
}
