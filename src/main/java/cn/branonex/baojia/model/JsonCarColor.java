package cn.branonex.baojia.model;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;
import java.util.Map;

/** A series' colours grouped by kind (body, interior ...), in the server's order. */
public class JsonCarColor extends JsonBaseResult {
    public Map<String, List<CarColorModel>> data;

    public Map<String, List<CarColorModel>> getData() {
        return data;
    }
}
