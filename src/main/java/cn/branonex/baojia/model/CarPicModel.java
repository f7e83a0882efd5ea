package cn.branonex.baojia.model;

import java.io.Serializable;

/** One picture of a car: its small copy for grids and its full-size copy. */
public class CarPicModel implements Serializable {
    private String Id;
    private String LowSizePic;
    private String BigPic;
    private String Title;

    public String getId() {
        return Id;
    }

    public String getLowSizePic() {
        return LowSizePic;
    }

    public String getBigPic() {
        return BigPic;
    }

    public String getTitle() {
        return Title;
    }
}
