package cn.branonex.dratetia.model.discovery;

import java.util.List;

import cn.branonex.dratetia.model.JsonBaseResult;

/** A page of discovery entries (discovery/list) and the cursor of the next page. */
public class JsonDiscoveryList extends JsonBaseResult {

    public List<DiscoveryModel> data;

    public String pos;
}
