package cn.branonex.baojia.model.praise;

import cn.branonex.dratetia.model.JsonBaseResult;

public class JsonCarPraiseMainSub extends JsonBaseResult {
}
