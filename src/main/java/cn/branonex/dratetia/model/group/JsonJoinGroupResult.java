package cn.branonex.dratetia.model.group;

import cn.branonex.dratetia.model.JsonBaseResult;

/** The answer to joining a group: its code (1 joined) and message. */
public class JsonJoinGroupResult extends JsonBaseResult {
}
