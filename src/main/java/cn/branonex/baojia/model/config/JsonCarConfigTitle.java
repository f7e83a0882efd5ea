package cn.branonex.baojia.model.config;

import cn.branonex.dratetia.model.JsonBaseResult;

public class JsonCarConfigTitle extends JsonBaseResult {
}
