/*
 * Its public fields hold the dealer's identity, contact, prices, map position, sale region and
 * offers. getDealerModel copies each field into a fresh DealerModel, and isSelectAskPrice becomes
 * that model's checked flag.
 */
package cn.branonex.baojia.model;

import java.io.Serializable;

/**
 * A dealer of the floor-price dealer list as the server sends it, and whether the user ticked it
 * to ask its price. getDealerModel() turns it into the dealer that is stored and submitted.
 */
public class YiCheDealerList implements Serializable {
    public long DealerID;
    public String DealerName;
    public String DealerFullName;
    public String DealerBizMode;
    public String DealerBizModeName;
    public String DealerSaleAddr;
    public String DealerShopPic;
    public String DealerTel;
    public String CallCenterNumber;
    /**
     * The three prices are floats.
     */
    public float CarVendorPrice;
    public float CarAdvicePrice;
    public float PrePrice;
    /**
     * The dealer's position as latitude and longitude doubles, copied unchanged to the
     * DealerModel.
     */
    public double BaiduMapLat;
    public double BaiduMapLng;
    public String SaleRegion;
    public String PresentInfo;
    public String FavourableItem;
    public String MobileSiteUrl;
    public int IsPromotion;
    public int memberlevelId;
    public String dealerfrom;
    /**
     * Not one of the dealer's own values; it holds the user's tick, and getDealerModel carries it
     * over through setChecked.
     */
    public boolean isSelectAskPrice;

    /**
     * Each call builds a new DealerModel from the current fields, so a later change here, such as
     * toggling isSelectAskPrice, does not reach a model built earlier; call it again after
     * changes.
     */
    public DealerModel getDealerModel() {
        DealerModel model = new DealerModel();
        model.setDealerID(DealerID);
        model.setDealerName(DealerName);
        model.setDealerFullName(DealerFullName);
        model.setDealerBizMode(DealerBizMode);
        model.setDealerBizModeName(DealerBizModeName);
        model.setDealerSaleAddr(DealerSaleAddr);
        model.setDealerShopPic(DealerShopPic);
        model.setDealerTel(DealerTel);
        model.setCallCenterNumber(CallCenterNumber);
        model.setCarVendorPrice(CarVendorPrice);
        model.setCarAdvicePrice(CarAdvicePrice);
        model.setPrePrice(PrePrice);
        model.setBaiduMapLat(BaiduMapLat);
        model.setBaiduMapLng(BaiduMapLng);
        model.setSaleRegion(SaleRegion);
        model.setPresentInfo(PresentInfo);
        model.setFavourableItem(FavourableItem);
        model.setMobileSiteUrl(MobileSiteUrl);
        model.setIsPromotion(IsPromotion);
        model.setMemberlevelId(memberlevelId);
        model.setDealerfrom(dealerfrom);
        // The tick is carried under another name here: isSelectAskPrice becomes the model's
        // checked state.
        model.setChecked(isSelectAskPrice);
        return model;
    }
}
