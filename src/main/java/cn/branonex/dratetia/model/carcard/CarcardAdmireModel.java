/*
 * Holds a car card's admire data as four ints: down, pass and up counts and a status code, each 0
 * until set.
 */
package cn.branonex.dratetia.model.carcard;

/**
 * 爱车卡赞数据
 */

public class CarcardAdmireModel {

    /**
     * Counts are not checked, so negative values are stored as given.
     */
    private int admire_down_num;
    private int admire_pass_num;
    /**
     * Status is kept as a raw int; this class maps no value to a meaning.
     */
    private int admire_status;
    private int admire_up_num;

    public int getAdmire_down_num() {
        return admire_down_num;
    }

    public int getAdmire_pass_num() {
        return admire_pass_num;
    }

    public int getAdmire_status() {
        return admire_status;
    }

    public int getAdmire_up_num() {
        return admire_up_num;
    }

    public void setAdmire_down_num(int admire_down_num) {
        this.admire_down_num = admire_down_num;
    }

    public void setAdmire_pass_num(int admire_pass_num) {
        this.admire_pass_num = admire_pass_num;
    }

    public void setAdmire_status(int admire_status) {
        this.admire_status = admire_status;
    }

    public void setAdmire_up_num(int admire_up_num) {
        this.admire_up_num = admire_up_num;
    }
}
