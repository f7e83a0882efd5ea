package cn.branonex.dratetia.model.task;

import cn.branonex.dratetia.model.JsonBaseResult;

/**
 * The reply of a user action that may complete a task: code and msg.
 */
public class JsonTaskComplete extends JsonBaseResult {
}
