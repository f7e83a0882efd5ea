package cn.branonex.baojia.model;

import cn.branonex.dratetia.model.JsonBaseResult;

public class JsonCarSeries extends JsonBaseResult {
}
