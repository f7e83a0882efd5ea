/*
 * Holds one page of car series plus the more and pos paging values.
 */
package cn.branonex.dratetia.module.cartype.model;

import java.util.List;

public class JsonConditionPickCar {
    public List<CarSeriesModel> list;
    public int more;
    public String pos;
}
