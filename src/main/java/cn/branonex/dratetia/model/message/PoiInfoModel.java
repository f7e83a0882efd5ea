package cn.branonex.dratetia.model.message;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

/**
 * One place in the location picker's list: its name, address and point, the map's POI it came
 * from, and whether it is the picked one.
 */
public class PoiInfoModel {

    private String poiName;
    private String poiAddr;
    private LatLonPoint location;
    private PoiItem poiItem;
    private boolean selected;

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public String getPoiAddr() {
        return poiAddr;
    }

    public void setPoiAddr(String poiAddr) {
        this.poiAddr = poiAddr;
    }

    public LatLonPoint getLocation() {
        return location;
    }

    public void setLocation(LatLonPoint location) {
        this.location = location;
    }

    public PoiItem getPoiItem() {
        return poiItem;
    }

    public void setPoiItem(PoiItem poiItem) {
        this.poiItem = poiItem;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
