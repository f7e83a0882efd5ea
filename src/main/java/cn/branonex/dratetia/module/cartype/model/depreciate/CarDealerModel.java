/*
 * Carries one promotion record that ties a dealer to a specific car: the dealer name and sale
 * address, the promotion's start and end times and news item, city and sale region, several
 * prices, the car's name, transmission and year, and further id and name pairs (Cs, Cb, CMB). The
 * class only stores what it is given and returns it, with no derived values, checks or
 * conversions. Types are mixed: text values are Strings, identifiers and counts are ints, prices
 * are doubles and DealerTel400 is a long, and each getter returns the raw stored value.
 */
package cn.branonex.dratetia.module.cartype.model.depreciate;

public class CarDealerModel {
    private String DealerName;
    private String pname;
    private String carImage;
    /**
     * StartDateTime and EndDateTime are unparsed Strings; any date comparison must parse them
     * first.
     */
    private String StartDateTime;
    private String EndDateTime;
    private String vendorSaleAddr;
    /**
     * Longitude and Latitude are Strings here, unlike the double coordinates in DealerModel, so
     * code moving values between the two classes must convert them.
     */
    private String Longitude;
    private String Latitude;
    /**
     * Primitive int fields such as VendorId and newsId default to 0, so a record where the value
     * never arrived reads the same as one holding 0.
     */
    private int VendorId;
    private int newsId;
    private String NewsPubTime;
    private int IsPresent;
    /**
     * IsPresent and PresentPrice are ints set independently; nothing here requires PresentPrice to
     * be 0 when IsPresent is 0.
     */
    private int PresentPrice;
    private int BusinessModelID;
    private int pid;
    /**
     * CiytID and CItyName keep these spellings, and their accessors follow them (getCiytID,
     * getCItyName); renaming a field means renaming its getter and setter together.
     */
    private int CiytID;
    private String CItyName;
    private int SaleRegionType;
    private int carId;
    /**
     * Discount is an int while the prices are doubles, so mixing them in arithmetic promotes
     * Discount to double.
     */
    private int Discount;
    /**
     * The four prices are doubles, so sums and comparisons carry binary rounding; for example 0.1
     * + 0.2 gives 0.30000000000000004, so format before showing and compare with a tolerance.
     */
    private double FavorablePrice;
    private double carReferPrice;
    private double salePrice;
    private double vendorprice;
    private int StoreState;
    private String CarName;
    private String CarTransmissionType;
    private int CarYearType;
    private int CsId;
    private String CsShowName;
    private int csLevelId;
    private int CpCountry;
    private String CbName;
    private int CbId;
    private String CMBName;
    private int CMBID;
    /**
     * DealerTel400 is a long, not a String, so it holds digits only; any formatting for display
     * happens outside this class.
     */
    private long DealerTel400;

    public void setVendorId(int vendorId) {
        VendorId = vendorId;
    }

    public void setNewsId(int newsId) {
        this.newsId = newsId;
    }

    public void setNewsPubTime(String newsPubTime) {
        NewsPubTime = newsPubTime;
    }

    public void setCarImage(String carImage) {
        this.carImage = carImage;
    }

    public void setIsPresent(int isPresent) {
        IsPresent = isPresent;
    }

    public void setPresentPrice(int presentPrice) {
        PresentPrice = presentPrice;
    }

    public void setDealerName(String dealerName) {
        DealerName = dealerName;
    }

    public void setBusinessModelID(int businessModelID) {
        BusinessModelID = businessModelID;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public void setCiytID(int ciytID) {
        CiytID = ciytID;
    }

    public void setCItyName(String CItyName) {
        // The parameter shares the field's name, so this. is required; without it the parameter
        // would be assigned to itself and CItyName would stay null.
        this.CItyName = CItyName;
    }

    public void setSaleRegionType(int saleRegionType) {
        SaleRegionType = saleRegionType;
    }

    public void setCarId(int carId) {
        this.carId = carId;
    }

    public void setDiscount(int discount) {
        Discount = discount;
    }

    public void setFavorablePrice(double favorablePrice) {
        FavorablePrice = favorablePrice;
    }

    public void setCarReferPrice(double carReferPrice) {
        this.carReferPrice = carReferPrice;
    }

    public void setSalePrice(double salePrice) {
        this.salePrice = salePrice;
    }

    public void setVendorprice(double vendorprice) {
        this.vendorprice = vendorprice;
    }

    public void setStoreState(int storeState) {
        StoreState = storeState;
    }

    public void setCarName(String carName) {
        CarName = carName;
    }

    public void setCarTransmissionType(String carTransmissionType) {
        CarTransmissionType = carTransmissionType;
    }

    public void setCarYearType(int carYearType) {
        CarYearType = carYearType;
    }

    public void setCsId(int csId) {
        CsId = csId;
    }

    public void setCsShowName(String csShowName) {
        CsShowName = csShowName;
    }

    public void setCsLevelId(int csLevelId) {
        this.csLevelId = csLevelId;
    }

    public void setCpCountry(int cpCountry) {
        CpCountry = cpCountry;
    }

    public void setCbName(String cbName) {
        CbName = cbName;
    }

    public void setCbId(int cbId) {
        CbId = cbId;
    }

    public void setCMBName(String CMBName) {
        this.CMBName = CMBName;
    }

    public void setCMBID(int CMBID) {
        this.CMBID = CMBID;
    }

    public void setDealerTel400(long dealerTel400) {
        DealerTel400 = dealerTel400;
    }

    public void setStartDateTime(String startDateTime) {
        StartDateTime = startDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        EndDateTime = endDateTime;
    }

    public void setVendorSaleAddr(String vendorSaleAddr) {
        this.vendorSaleAddr = vendorSaleAddr;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public int getVendorId() {
        return VendorId;
    }

    public int getNewsId() {
        return newsId;
    }

    public String getNewsPubTime() {
        return NewsPubTime;
    }

    public String getCarImage() {
        return carImage;
    }

    public int getIsPresent() {
        return IsPresent;
    }

    public int getPresentPrice() {
        return PresentPrice;
    }

    public String getDealerName() {
        return DealerName;
    }

    public int getBusinessModelID() {
        return BusinessModelID;
    }

    public int getPid() {
        return pid;
    }

    public String getPname() {
        return pname;
    }

    public int getCiytID() {
        return CiytID;
    }

    public String getCItyName() {
        return CItyName;
    }

    public int getSaleRegionType() {
        return SaleRegionType;
    }

    public int getCarId() {
        return carId;
    }

    public int getDiscount() {
        return Discount;
    }

    public double getFavorablePrice() {
        return FavorablePrice;
    }

    public double getCarReferPrice() {
        return carReferPrice;
    }

    public double getSalePrice() {
        return salePrice;
    }

    public double getVendorprice() {
        return vendorprice;
    }

    public int getStoreState() {
        return StoreState;
    }

    public String getCarName() {
        return CarName;
    }

    public String getCarTransmissionType() {
        return CarTransmissionType;
    }

    public int getCarYearType() {
        return CarYearType;
    }

    public int getCsId() {
        return CsId;
    }

    public String getCsShowName() {
        return CsShowName;
    }

    public int getCsLevelId() {
        return csLevelId;
    }

    public int getCpCountry() {
        return CpCountry;
    }

    public String getCbName() {
        return CbName;
    }

    public int getCbId() {
        return CbId;
    }

    public String getCMBName() {
        return CMBName;
    }

    public int getCMBID() {
        return CMBID;
    }

    public long getDealerTel400() {
        return DealerTel400;
    }

    public String getStartDateTime() {
        return StartDateTime;
    }

    public String getEndDateTime() {
        return EndDateTime;
    }

    public String getVendorSaleAddr() {
        return vendorSaleAddr;
    }

    public String getLongitude() {
        return Longitude;
    }

    public String getLatitude() {
        return Latitude;
    }
}
