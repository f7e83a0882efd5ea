/*
 * Result wrapper whose payload is a list of banner entries. It reuses the nested BannerEntity type
 * from JsonInformationBanner, so both use one banner shape.
 */
package cn.branonex.dratetia.model.main;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.information.JsonInformationBanner;

import java.util.List;

public class MainAblumBannerModel extends JsonBaseResult {
    private List<JsonInformationBanner.BannerEntity> data;

    public List<JsonInformationBanner.BannerEntity> getData() {
        return data;
    }

    public void setData(List<JsonInformationBanner.BannerEntity> data) {
        this.data = data;
    }
}
