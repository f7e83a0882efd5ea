package cn.branonex.dratetia.model.forum;

import cn.branonex.dratetia.model.JsonBaseResult;

/**
 * The reply of a join request: code and msg.
 */
public class JsonToJoinBar extends JsonBaseResult {
}
