package cn.branonex.baojia.model;

import cn.branonex.dratetia.model.JsonBaseResult;

public class JsonCarColor extends JsonBaseResult {
}
