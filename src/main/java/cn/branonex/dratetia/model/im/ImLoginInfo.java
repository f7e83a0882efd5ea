package cn.branonex.dratetia.model.im;

/**
 * Where the IM servers listen: ImService hands the addresses and ports to IMClient as arrays.
 */
public class ImLoginInfo {

    private String[] ip;
    private int[] port;

    public String[] getIp() {
        return ip;
    }

    public void setIp(String[] ip) {
        this.ip = ip;
    }

    public int[] getPort() {
        return port;
    }

    public void setPort(int[] port) {
        this.port = port;
    }
}
