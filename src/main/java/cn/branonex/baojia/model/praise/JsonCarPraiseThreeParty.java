package cn.branonex.baojia.model.praise;

import cn.branonex.dratetia.model.JsonBaseResult;

public class JsonCarPraiseThreeParty extends JsonBaseResult {
}
