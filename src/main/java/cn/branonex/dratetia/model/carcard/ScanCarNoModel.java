package cn.branonex.dratetia.model.carcard;

/**
 * The plate read from a car photo: trans_id names the recognition.
 */
public class ScanCarNoModel {

    private String trans_id;
    private String car_no;

    public String getTrans_id() {
        return trans_id;
    }

    public void setTrans_id(String trans_id) {
        this.trans_id = trans_id;
    }

    public String getCar_no() {
        return car_no;
    }

    public void setCar_no(String car_no) {
        this.car_no = car_no;
    }
}
