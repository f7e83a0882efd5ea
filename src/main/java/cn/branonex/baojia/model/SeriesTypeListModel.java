package cn.branonex.baojia.model;

import java.util.List;

/** A series' car types grouped by year, for the picture filter. */
public class SeriesTypeListModel {
    public String SerialID;
    public List<YearGroup> list;

    public static class YearGroup {
        public String year;
        public List<CarTypeModelNew> cars;
    }
}
