/*
 * Pairs a colour name with an integer colour id; it is Serializable, so instances can be stored in
 * Android Bundle or Intent extras.
 */
package cn.branonex.dratetia.model.carcard;

import java.io.Serializable;

/**
 * 功能：爱车卡车辆颜色标签
 */
public class CarColorModel implements Serializable{
    private String color_name;
    private int colorid;

    public String getColor_name() {
        return color_name;
    }

    public int getColorid() {
        return colorid;
    }

    public void setColor_name(String color_name) {
        this.color_name = color_name;
    }

    public void setColorid(int colorid) {
        this.colorid = colorid;
    }
}
