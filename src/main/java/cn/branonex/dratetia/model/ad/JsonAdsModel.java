/*
 * Response type built on the shared base result whose payload is a map from string keys to Ad
 * entries; it adds nothing beyond the two accessors.
 */
package cn.branonex.dratetia.model.ad;

import cn.branonex.dratetia.model.JsonBaseResult;

import com.dodola.rocoo.Hack;

import java.util.Map;

public class JsonAdsModel extends JsonBaseResult {

    private Map<String, Ad> data;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public Map<String, Ad> getData() {
        return data;
    }

    public void setData(Map<String, Ad> data) {
        this.data = data;
    }
}
