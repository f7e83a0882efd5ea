/*
 * Holds one dealer record: map coordinates, contact numbers, prices, ids, sale details and a
 * selection flag, each private behind a getter and setter. The only logic is clone, which makes a
 * shallow copy through Object.clone and then clears the selection flag. A copied dealer therefore
 * starts unselected whatever state its source is in. Prices are floats, coordinates doubles, ids
 * long or int, and most other values stay strings.
 */
package cn.branonex.baojia.model;

/**
 * Implementing Cloneable is what lets super.clone inside clone succeed instead of throwing
 * CloneNotSupportedException.
 */
public class DealerModel implements Cloneable {
    /**
     * Both map coordinates default to 0.0 when never set, and this model cannot tell that apart
     * from a real zero.
     */
    private double BaiduMapLat;
    private double BaiduMapLng;
    private String CallCenterNumber;
    /**
     * CarAdvicePrice, CarVendorPrice and PrePrice are floats, so decimal amounts may not be held
     * exactly, and all three default to 0.
     */
    private float CarAdvicePrice;
    /**
     * CarID, DealerID and NewsID are longs that default to 0 when unset. CityID is an int.
     */
    private long CarID;
    private float CarVendorPrice;
    private int CityID;
    private String CityName;
    private String DealerBizMode;

    /**
     * This getter and its setter sit above the DealerBizModeName field they use. Java allows a
     * field to be declared after the methods that reference it.
     */
    public String getDealerBizModeName() {
        return DealerBizModeName;
    }

    public void setDealerBizModeName(String dealerBizModeName) {
        DealerBizModeName = dealerBizModeName;
    }

    private String DealerBizModeName;
    private String DealerFullName;
    private long DealerID;
    private String DealerName;
    private String DealerSaleAddr;
    private String DealerShopPic;
    private String DealerTel;
    private String FavourableItem;
    private long NewsID;
    private float PrePrice;
    private String PresentInfo;
    private String SaleRegion;
    /**
     * SmsPrice, lastMatchPrice and lastMatchTime are strings, unlike the float price fields, and
     * nothing here converts them.
     */
    private String SmsPrice;
    private String StoreState;
    private String MobileSiteUrl;
    private long Weighing;
    /**
     * IsPromotion is an int, not a boolean, and its getter returns the raw number.
     */
    private int IsPromotion;
    private String lastMatchPrice;
    private String lastMatchTime;

    /**
     * memberlevelId and dealerfrom are lower case, and their accessors are named getMemberlevelId
     * and getDealerfrom to match.
     */
    private int memberlevelId;
    private String dealerfrom;

    /**
     * isChecked is selection state carried on the model itself. clone resets it on the copy.
     */
    private boolean isChecked;


    public double getBaiduMapLat() {
        return BaiduMapLat;
    }

    public double getBaiduMapLng() {
        return BaiduMapLng;
    }

    public String getCallCenterNumber() {
        return CallCenterNumber;
    }

    public float getCarAdvicePrice() {
        return CarAdvicePrice;
    }

    public long getCarID() {
        return CarID;
    }

    public float getCarVendorPrice() {
        return CarVendorPrice;
    }

    public int getCityID() {
        return CityID;
    }

    public String getCityName() {
        return CityName;
    }

    public String getDealerBizMode() {
        return DealerBizMode;
    }

    public String getDealerFullName() {
        return DealerFullName;
    }

    public long getDealerID() {
        return DealerID;
    }

    public String getDealerName() {
        return DealerName;
    }

    public String getDealerSaleAddr() {
        return DealerSaleAddr;
    }

    public String getDealerShopPic() {
        return DealerShopPic;
    }

    public String getDealerTel() {
        return DealerTel;
    }

    public String getDealerfrom() {
        return dealerfrom;
    }

    public String getFavourableItem() {
        return FavourableItem;
    }

    public int getIsPromotion() {
        return IsPromotion;
    }

    public String getLastMatchPrice() {
        return lastMatchPrice;
    }

    public String getLastMatchTime() {
        return lastMatchTime;
    }

    public int getMemberlevelId() {
        return memberlevelId;
    }

    public String getMobileSiteUrl() {
        return MobileSiteUrl;
    }

    public long getNewsID() {
        return NewsID;
    }

    public float getPrePrice() {
        return PrePrice;
    }

    public String getPresentInfo() {
        return PresentInfo;
    }

    public String getSaleRegion() {
        return SaleRegion;
    }

    public String getSmsPrice() {
        return SmsPrice;
    }

    public String getStoreState() {
        return StoreState;
    }

    public long getWeighing() {
        return Weighing;
    }

    /**
     * The boolean getter uses the is prefix, and setChecked is the setter that pairs with it.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setBaiduMapLat(double baiduMapLat) {
        BaiduMapLat = baiduMapLat;
    }

    public void setBaiduMapLng(double baiduMapLng) {
        BaiduMapLng = baiduMapLng;
    }

    public void setCallCenterNumber(String callCenterNumber) {
        CallCenterNumber = callCenterNumber;
    }

    public void setCarAdvicePrice(float carAdvicePrice) {
        CarAdvicePrice = carAdvicePrice;
    }

    public void setCarID(long carID) {
        CarID = carID;
    }

    public void setCarVendorPrice(float carVendorPrice) {
        CarVendorPrice = carVendorPrice;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setCityID(int cityID) {
        CityID = cityID;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public void setDealerBizMode(String dealerBizMode) {
        DealerBizMode = dealerBizMode;
    }

    public void setDealerFullName(String dealerFullName) {
        DealerFullName = dealerFullName;
    }

    public void setDealerID(long dealerID) {
        DealerID = dealerID;
    }

    public void setDealerName(String dealerName) {
        DealerName = dealerName;
    }

    public void setDealerSaleAddr(String dealerSaleAddr) {
        DealerSaleAddr = dealerSaleAddr;
    }

    public void setDealerShopPic(String dealerShopPic) {
        DealerShopPic = dealerShopPic;
    }

    public void setDealerTel(String dealerTel) {
        DealerTel = dealerTel;
    }

    public void setDealerfrom(String dealerfrom) {
        this.dealerfrom = dealerfrom;
    }

    public void setFavourableItem(String favourableItem) {
        FavourableItem = favourableItem;
    }

    public void setIsPromotion(int isPromotion) {
        IsPromotion = isPromotion;
    }

    public void setLastMatchPrice(String lastMatchPrice) {
        this.lastMatchPrice = lastMatchPrice;
    }

    public void setLastMatchTime(String lastMatchTime) {
        this.lastMatchTime = lastMatchTime;
    }

    public void setMemberlevelId(int memberlevelId) {
        this.memberlevelId = memberlevelId;
    }

    public void setMobileSiteUrl(String mobileSiteUrl) {
        MobileSiteUrl = mobileSiteUrl;
    }

    public void setNewsID(long newsID) {
        NewsID = newsID;
    }

    public void setPrePrice(float prePrice) {
        PrePrice = prePrice;
    }

    public void setPresentInfo(String presentInfo) {
        PresentInfo = presentInfo;
    }

    public void setSaleRegion(String saleRegion) {
        SaleRegion = saleRegion;
    }

    public void setSmsPrice(String smsPrice) {
        SmsPrice = smsPrice;
    }

    public void setStoreState(String storeState) {
        StoreState = storeState;
    }

    public void setWeighing(long weighing) {
        Weighing = weighing;
    }

    /**
     * Overrides with a covariant DealerModel return type, so callers get a DealerModel without
     * casting.
     */
    @Override
    public DealerModel clone() {
        DealerModel stu = null;
        try {
            // super.clone copies every field value. Primitive fields are duplicated, and String
            // fields point at the same String objects as the source.
            stu = (DealerModel) super.clone();
            // Only the copy is changed, so the source keeps its flag. For example, cloning a
            // dealer where isChecked() is true gives a copy where isChecked() is false.
            stu.setChecked(false);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return stu;
    }


}
