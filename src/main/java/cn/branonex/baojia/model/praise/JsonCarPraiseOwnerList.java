package cn.branonex.baojia.model.praise;

import cn.branonex.dratetia.model.JsonBaseResult;

public class JsonCarPraiseOwnerList extends JsonBaseResult {
}
