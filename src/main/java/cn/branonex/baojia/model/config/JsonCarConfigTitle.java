/*
 * Holds the config groups in data, each listing its rows in its own params; getData returns the
 * same list.
 */
package cn.branonex.baojia.model.config;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

/** The config groups and their rows. */
public class JsonCarConfigTitle extends JsonBaseResult {
    public List<CarConfigTitleModel> data;

    public List<CarConfigTitleModel> getData() {
        return data;
    }
}
