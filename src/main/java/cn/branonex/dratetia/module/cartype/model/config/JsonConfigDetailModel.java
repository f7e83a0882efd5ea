package cn.branonex.dratetia.module.cartype.model.config;

import cn.branonex.dratetia.model.JsonBaseResult;

public class JsonConfigDetailModel extends JsonBaseResult {
}
