package cn.branonex.baojia.model;

import java.io.Serializable;

/** One car type of a price drop: its name and the prices (in ten thousands) before and after. */
public class YiCheCarModel implements Serializable {
    public String CarID;
    public String CarName;
    public String CarYear;
    public String ReferPrice;
    public String ActPrice;
    public String FavPrice;
}
