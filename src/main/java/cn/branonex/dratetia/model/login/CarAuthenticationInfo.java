/*
 * Plain holder of four public fields for one car's authentication state.
 */
package cn.branonex.dratetia.model.login;

public class CarAuthenticationInfo {
    public int applyed_num;
    public int carid;
    public String carname;
    public int status;
}
