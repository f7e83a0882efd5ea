package cn.branonex.baojia.model;

import java.io.Serializable;

/**
 * The route report sent (as JSON) with a quote or a config view: the car, the series, the
 * position it was picked at, the page it came from, what was submitted and when.
 */
public class RouteModel implements Serializable {
    private String carId;
    private String serialId;
    private String pos;
    private String refer;
    private String submit;
    private long timestamp;
    private RouteReferInfoModel referInfo;

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getSerialId() {
        return serialId;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public String getRefer() {
        return refer;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public String getSubmit() {
        return submit;
    }

    public void setSubmit(String submit) {
        this.submit = submit;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public RouteReferInfoModel getReferInfo() {
        return referInfo;
    }

    public void setReferInfo(RouteReferInfoModel referInfo) {
        this.referInfo = referInfo;
    }
}
