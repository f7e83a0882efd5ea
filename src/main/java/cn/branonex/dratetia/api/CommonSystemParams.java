package cn.branonex.dratetia.api;

import cn.branonex.dratetia.extra.net.Params;

import com.dratetia.support.cldata.CLData;

import java.util.Map;

/**
 * The common parameters (CommonParams.addCommonParams) as the data layer's system parameters, so
 * every request to one of the app's own hosts carries them.
 */
public final class CommonSystemParams implements CLData.SystemParams {

    @Override
    public void addTo(Map<String, String> map) {
        CollectedParams params = new CollectedParams();
        CommonParams.addCommonParams(params);
        map.putAll(params.values());
    }

    private static final class CollectedParams extends Params {
        Map<String, String> values() {
            return params;
        }
    }
}
