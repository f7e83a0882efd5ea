package cn.branonex.dratetia.model;

import java.util.Map;

/**
 * The envelope whose data is a plain JSON object, read as a map (numbers as Double).
 */
public class JsonResultMap extends JsonGlobalResult<Map<String, Object>> {
}
