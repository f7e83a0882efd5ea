/*
 * Declares the HTTP calls of the car quote host: brands, series, models, images, price cuts,
 * loans, praise, rankings, new energy, VR, follows, collections and lead submissions. Retrofit
 * builds an implementation from the interface, and each returned Call sends nothing until execute
 * or enqueue runs; a Call runs once, so it must be cloned to repeat. Arguments become query
 * strings through @Query and @QueryMap, or form bodies through @Field. Responses are parsed into
 * the model types, many wrapped in JsonGlobalResult. The HOST and CacheStrategy annotations are
 * read by the support library, not by Retrofit.
 */
package cn.branonex.baojia.api;

import cn.branonex.baojia.model.AddInfoTagsModel;
import cn.branonex.baojia.model.AskFloorPriceSubmitModel;
import cn.branonex.baojia.model.AskPricePhoneModel;
import cn.branonex.baojia.model.AskResultModel;
import cn.branonex.baojia.model.AskResultSubmitModel;
import cn.branonex.baojia.model.CarIntoMarketConditionModel;
import cn.branonex.baojia.model.CarIntoMarketListsModel;
import cn.branonex.baojia.model.CarLoanDetailModel;
import cn.branonex.baojia.model.CarPicCategoryModel;
import cn.branonex.baojia.model.CarSeriesModel;
import cn.branonex.baojia.model.CarTypeModelNew;
import cn.branonex.baojia.model.CarTypeSearchHotTagModel;
import cn.branonex.baojia.model.DepreciateMianBoxMode;
import cn.branonex.baojia.model.DepreciateMoreMode;
import cn.branonex.baojia.model.EvCarConditionModel;
import cn.branonex.baojia.model.EvCarSeriesGroupModel;
import cn.branonex.baojia.model.FilterCarModel;
import cn.branonex.baojia.model.JsonAdHotCarModel;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.baojia.model.JsonCarColor;
import cn.branonex.baojia.model.JsonCarDepreciate;
import cn.branonex.baojia.model.JsonCarListByTag;
import cn.branonex.baojia.model.JsonCarPicCataAll;
import cn.branonex.baojia.model.JsonCarPicCateDetail;
import cn.branonex.baojia.model.JsonCarPraiseIcon;
import cn.branonex.baojia.model.JsonCarSeries;
import cn.branonex.baojia.model.JsonCarTag;
import cn.branonex.baojia.model.JsonCarTypeInfoById;
import cn.branonex.baojia.model.JsonCarTypeList;
import cn.branonex.baojia.model.JsonCarTypeSubModel;
import cn.branonex.baojia.model.JsonCollectCar;
import cn.branonex.baojia.model.JsonCompetitionModel;
import cn.branonex.baojia.model.JsonDealerAllList;
import cn.branonex.baojia.model.JsonDepreciateDetail;
import cn.branonex.baojia.model.JsonFindCarModel;
import cn.branonex.baojia.model.JsonFindCarResultModel;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.baojia.model.JsonLoanList;
import cn.branonex.baojia.model.JsonMainTop;
import cn.branonex.baojia.model.JsonOwnerCarValue;
import cn.branonex.baojia.model.JsonPickCarListModel;
import cn.branonex.baojia.model.JsonYiCheCity;
import cn.branonex.baojia.model.JsonYicheOrderListModel;
import cn.branonex.baojia.model.PicCarModel;
import cn.branonex.baojia.model.PrivacyAgreementModel;
import cn.branonex.baojia.model.RankCarModel;
import cn.branonex.baojia.model.RankConditon;
import cn.branonex.baojia.model.RecomTypeCarListModel;
import cn.branonex.baojia.model.SearchCarTypeResultModel;
import cn.branonex.baojia.model.SeriesTypeListModel;
import cn.branonex.baojia.model.SmsSendModel;
import cn.branonex.baojia.model.VideoMainModel;
import cn.branonex.baojia.model.VrBrandModel;
import cn.branonex.baojia.model.VrCarSeriesModel;
import cn.branonex.baojia.model.VrInfoModel;
import cn.branonex.baojia.model.VrRecommendModel;
import cn.branonex.baojia.model.config.JsonCarConfigDetail;
import cn.branonex.baojia.model.config.JsonCarConfigTitle;
import cn.branonex.baojia.model.follow.FollowCarListModel;
import cn.branonex.baojia.model.praise.JsonCarPraiseCategory;
import cn.branonex.baojia.model.praise.JsonCarPraiseDetail;
import cn.branonex.baojia.model.praise.JsonCarPraiseMainSub;
import cn.branonex.baojia.model.praise.JsonCarPraiseOwnerList;
import cn.branonex.baojia.model.praise.JsonCarPraiseSend;
import cn.branonex.baojia.model.praise.JsonCarPraiseThreeParty;
import cn.branonex.baojia.model.replace.ReplaceDetailModel;
import cn.branonex.baojia.model.replace.ReplaceTabIndexModel;

import com.dratetia.support.cldata.HOST;
import com.dratetia.support.cldata.cache.CacheStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;
import retrofit2.Call;

/**
 * Every method below goes to the host this annotation resolves from the dynamic key and the
 * release, test and pre URLs, together with signMethod 5.
 */
@HOST(dynamicHostKey = "baojiadaquan",
        releaseUrl = "https://quote.example",
        testUrl = "http://quote-test.example",
        preUrl = "https://quote-pre.example",
        signMethod = 5)
public interface BaojiaService {

    /**
     * Takes no arguments and gets the rank index as a list inside JsonGlobalResult; unlike most
     * paths here, this one has no leading slash.
     */
    @GET("Sales/rank/indexlist")
    Call<JsonGlobalResult<List<RecomTypeCarListModel>>> getRankIndexList();

    /**
     * Carries cache strategy 2 with a one-day validity; limit is a primitive int, so it is always
     * sent (limit=10), while a null region is left out of the query string.
     */
    @CacheStrategy(value = 2, validityTime = 1, timeUnit = TimeUnit.DAYS)
    @GET("/v1-brand-hotlist.html")
    Call<JsonAdHotCarModel> getHotCarList(@Query("limit") int limit, @Query("region") String region);

    /**
     * The long id is always written, e.g. MasterID=123, since a primitive cannot be null.
     */
    @CacheStrategy(value = 2, validityTime = 1, timeUnit = TimeUnit.DAYS)
    @GET("/v2-car-getMakeListByMasterBrandId.html")
    Call<JsonCarTypeSubModel> getMakeListByMasterBrand(@Query("MasterID") long masterId);

    /**
     * Both ids are primitive longs, so the request always carries dealerId and carId, even when
     * one is 0.
     */
    @GET("/dealer-getmobile.html")
    Call<AskPricePhoneModel> getDealerPhone(@Query("dealerId") long dealerId, @Query("carId") long carId);

    /**
     * Cached one day per strategy 2; a null provinceId drops the provinceid key, so the request
     * goes out with no province filter.
     */
    @CacheStrategy(value = 2, validityTime = 1, timeUnit = TimeUnit.DAYS)
    @GET("/v1-city-alllist.html")
    Call<JsonYiCheCity> getCityList(@Query("provinceid") String provinceId);

    /**
     * The car name travels under the key name, and sex is a primitive int that is always present.
     */
    @GET("/submit-supplementname.html")
    Call<JsonBaseResult> submitSupplementName(@Query("name") String carName,
                                             @Query("sex") int sex);

    /**
     * Retrofit URL-encodes the keyword, so spaces or Chinese text arrive encoded rather than
     * breaking the query.
     */
    @GET("/search-car.html")
    Call<SearchCarTypeResultModel> searchCar(@Query("keyword") String key, @Query("city_id") String cityId);

    /**
     * Shares its path with getOwnerPraiseList but uses capitalised keys SerialID and Page; page is
     * passed as a String, while PageSize is always sent.
     */
    @GET("/v3-prise-getPraiseListBySerialID.html")
    Call<JsonCarPraiseThreeParty> getPraiseListBySerial(@Query("SerialID") String serialId,
                                                       @Query("Page") String page,
                                                       @Query("PageSize") int pageSize);

    /**
     * Same path as getPriceDeclineByCity, but this form adds order and paging, with orderType,
     * pageIndex and pageSize as ints that are always written.
     */
    @GET("/v2-price-decline.html")
    Call<JsonCarDepreciate> getPriceDeclineList(@Query("serialId") String serialId,
                                               @Query("cityId") String cityId,
                                               @Query("orderType") int orderType,
                                               @Query("pageIndex") int pageIndex,
                                               @Query("pageSize") int pageSize);

    /**
     * Same endpoint as getPraiseListBySerial, with lower-case keys and an extra rate filter; a
     * null rate simply leaves that key out.
     */
    @GET("/v3-prise-getPraiseListBySerialID.html")
    Call<JsonCarPraiseOwnerList> getOwnerPraiseList(
            @Query("serialID") String serialId,
            @Query("page") String page,
            @Query("pageSize") int pagesize,
            @Query("rate") String rate);


    //车型详情页获取车辆的图片列表
    @GET("/v2-car-getImageList.html")
    Call<JsonCarPicCataAll> getCarImageList(@Query("SerialID") String SerialID,
                                           @Query("CarID") String CarID,
                                           @Query("ColorID") String ColorID);

    //车贷宝
    @GET("/autoloan-financeList.html")
    Call<JsonLoanList> getLoanFinanceList(@Query("carid") String carId,
                                         @Query("carprice") String carPrice,
                                         @Query("cityid") String cityId,
                                         @Query("downpaymentrate") float downPaymentRate,
                                         @Query("repaymentperiod") int repaymentPeriod,
                                         @Query("pageindex") int pageIndex,
                                         @Query("pagesize") int pageSize,
                                         @Query("flag") String from);

    /**
     * A relative path without a leading slash; any of the four values given as null is omitted,
     * e.g. mobile plus image_code only.
     */
    @GET("submit-getVerifyCode.html")
    Call<JsonGlobalResult<SmsSendModel>> getVerifyCode(@Query("mobile") String phone,
                                                      @Query("verify_code") String code,
                                                      @Query("image_code") String image_code,
                                                      @Query("api_ticket") String api_ticket);

    /**
     * Cache strategy 8 with a five-hour validity; the five String keys drop out when null, while
     * PageSize is always sent.
     */
    @CacheStrategy(value = 8, timeUnit = TimeUnit.HOURS, validityTime = 5)
    @GET("/v2-car-getCategoryImageList.html")
    Call<JsonCarPicCateDetail> getCategoryImageList(@Query("SerialID") String SerialID,
                                                   @Query("CarID") String CarID,
                                                   @Query("ColorID") String ColorID,
                                                   @Query("ImageID") String ImageID,
                                                   @Query("Page") String page,
                                                   @Query("PageSize") int PageSize);

    /**
     * Every value is a String on a GET, so the mobile number goes out in the query string rather
     * than a body.
     */
    @GET("/displace-ttpc.html")
    Call<JsonBaseResult> submitTtpcDisplace(@Query("channelid") String channelId,
                                           @Query("locationid") String locationId,
                                           @Query("location") String location,
                                           @Query("mobile") String mobile,
                                           @Query("valuationcarid") String carId,
                                           @Query("valuationcarname") String carName);


    /**
     * Nine query values describe one collected car; the matching removal, deleteCollect, takes a
     * map instead of named arguments.
     */
    @GET("/v1-Collect-add.html")
    Call<JsonBaseResult> addCollect(@Query("deviceToken") String deviceToken,
                                   @Query("cityID") String cityID,
                                   @Query("cityName") String cityName,
                                   @Query("serialID") String serialID,
                                   @Query("serialName") String serialName,
                                   @Query("carID") String carID,
                                   @Query("carName") String carName,
                                   @Query("carImage") String carImage,
                                   @Query("carYearType") String carYearType);


    /**
     * The filters are Strings, so null removes a key while an empty string still sends "key=";
     * page, page_size and get_count are ints and are always sent.
     */
    @GET("/v2-xuanche-getChooseCar.html")
    Call<JsonFindCarResultModel> getChooseCarList(@Query("price") String price,
                                                 @Query("model_level") String model_level,
                                                 @Query("country") String country,
                                                 @Query("construct") String construct,
                                                 @Query("config") String config,
                                                 @Query("exhaust") String exhaust,
                                                 @Query("fuel_type") String fuel_type,
                                                 @Query("drive_type") String drive_type,
                                                 @Query("transmission_type") String transmission_type,
                                                 @Query("seat_num") String seat_num,
                                                 @Query("page") int page,
                                                 @Query("page_size") int page_size,
                                                 @Query("price_order") String price_order,
                                                 @Query("get_count") int get_count);


    /**
     * Map entries are appended after rank_type and page; a key repeating one of those produces
     * both values, and a null map value makes Retrofit throw IllegalArgumentException.
     */
    @GET("/Sales/rank/lists")
    Call<JsonGlobalResult<RankCarModel>> getRankLists(@Query("rank_type")String rank_type,
                                                   @Query("page")String page,
                                                     @QueryMap Map<String,String> filter);

    /**
     * Only city_id is named; every other filter comes through the map, whose null values make
     * Retrofit throw.
     */
    @GET("/Search/Index/searchlist")
    Call<JsonGlobalResult<FilterCarModel>> searchCarList(@Query("city_id") String cityId,
                                                      @QueryMap Map<String, String> filter);


    /**
     * The city id is sent under the key p; Integer map values are written with toString, so
     * {"level": 3} becomes level=3.
     */
    @GET("/v2-carpick-alllist.html")
    Call<JsonPickCarListModel> getPickCarList(@Query("p") String cityId, @QueryMap Map<String, Integer> filter, @Query("page") int page, @Query("pagesize") int pagesize);


    /**
     * All conditions come from the map alone; an empty map sends the request with no query string.
     */
    @GET("/NewEnergy/SeriesList/searchresult")
    Call<JsonGlobalResult<EvCarConditionModel>> getEvConditionSearchResult(
            @QueryMap Map<String, String> filter);

    //贷款计算器
    @GET("/v1-car-calcinfo.html")
    Call<JSONObject> getCarCalcInfo();

    //标签车型列表
    @GET("/v1-tags-carlist.html")
    Call<JsonCarListByTag> getTagCarList(@Query("pindex") int pindex,
                                        @Query("tid") String tagId);

    @FormUrlEncoded
    @POST("submit-modify.html")
    Call<AskFloorPriceSubmitModel> submitModify(
            @Field("name") String name
    );

    /**
     * The follow status is sent as a String, so the caller chooses its exact text.
     */
    @GET("/Series/Follow/change")
    Call<JsonBaseResult> changeFollowStatus(@Query("series_id") String series_id,
                                         @Query("follow_status") String follow_status);


    /**
     * The series id goes out under SerialID, next to city_id and an int page that is always sent.
     */
    @GET("/v2-car-gussLoveCar.html")
    Call<JsonGlobalResult<List<CarSeriesModel>>> getGuessLoveCars(@Query("SerialID") String series_id,
                                                                 @Query("city_id") String city_id,
                                                                 @Query("page") int page);

    //获取降价信息
    @GET("/v2-price-decline.html")
    Call<JsonCarDepreciate> getPriceDeclineByCity(@Query("serialId") String serial_id, @Query("carId") String carId, @Query("cityId") String cityId);

    /**
     * Form POST of four fields; a null field is left out of the body rather than sent empty.
     */
    @FormUrlEncoded
    @POST("/CarLoan-submit.html")
    Call<JsonBaseResult> submitCarLoan(
            @Field("mobile") String mobile,
            @Field("carid") String carId,
            @Field("cityid") String cityId,
            @Field("flag") String flag
    );

    /**
     * Six form fields in one POST, including the ismsg flag as a String.
     */
    @FormUrlEncoded
    @POST("popup-submit.html")
    Call<JsonBaseResult> submitPopup(
            @Field("name") String name,
            @Field("phone") String phone,
            @Field("type") String type,
            @Field("cityid") String cityId,
            @Field("carid") String carId,
            @Field("ismsg") String ismsg
    );

    /**
     * The new-energy counterpart of getRankLists, returning the same RankCarModel wrapper but
     * keyed by type instead of rank_type.
     */
    @GET("/NewEnergy/Rank/lists")
    Call<JsonGlobalResult<RankCarModel>> getEnergyRankLists(@Query("type")String type,
                                                     @Query("page")String page,
                                                     @QueryMap Map<String,String> filter);

    /**
     * Pages new-energy series with only page named; all other filters come from the map.
     */
    @GET("/NewEnergy/SeriesList/searchlists")
    Call<JsonGlobalResult<RankCarModel>> searchEnergyLists(@Query("page")String page,
                                                       @QueryMap Map<String,String> filter);

    /**
     * Same argument pattern as getPickCarList: city under p, Integer filters from the map, and int
     * paging.
     */
    @GET("/v2-Carpick-getEnergyList.html")
    Call<JsonPickCarListModel> getEnergyPickList(
            @Query("p") String city_id,
            @QueryMap Map<String, Integer> filter,
            @Query("page") int page,
            @Query("pagesize") int pagesize
    );

    /**
     * Submits whatever answers the map holds as query values on a GET.
     */
    @GET("/submit-tinyquestion.html")
    Call<JsonBaseResult> submitTinyQuestion(
            @QueryMap Map<String, String> filter
    );

    @GET("/v1-result-alllist.html")
    Call<JsonYicheOrderListModel> getYicheOrderList();

    /**
     * Returns the same ReplaceTabIndexModel wrapper as exchangeCar, which adds the new series,
     * carNo and type.
     */
    @GET("/V2-Car-exchangeCarUrlEntrance.html")
    Call<JsonGlobalResult<ReplaceTabIndexModel>> getExchangeCarUrl(@Query("oldDratetiaSerialId") String serial_id);

    //经销商列表
    @GET("/v2-dealer-alllist.html")
    Call<JsonDealerAllList> getDealerAllList(
            @Query("carId") String carId,
            @Query("cityId") String cityId
    );

    /**
     * All three ids are optional Strings; any null one drops its key from the request.
     */
    @GET("/v2-price-details.html")
    Call<JsonDepreciateDetail> getPriceDetails(
            @Query("serialId") String carId,
            @Query("carId") String cityId,
            @Query("newsId") String newsId
    );


    @GET("/V2-Car-exchangeCar.html")
    Call<JsonGlobalResult<ReplaceTabIndexModel>> exchangeCar(@Query("oldDratetiaSerialId") String serial_id,
                                                      @Query("newYicheSerialId") String newYicheSerialId,
                                                      @Query("carNo") String carNo,
                                                      @Query("type") String type);


    /**
     * GET submission built only from the map, parsed into the same model as submitModify.
     */
    @GET("/submit-lowprice.html")
    Call<AskFloorPriceSubmitModel> submitLowPrice(@QueryMap Map<String, String> filter);

    /**
     * No arguments; the response type is a raw JSONObject rather than a model.
     */
    @GET("/v1-link-tkesc.html")
    Call<JSONObject> getLinkTkesc();

    //VR传入主品牌ID筛选车系
    @CacheStrategy(value = 2,timeUnit = TimeUnit.HOURS,validityTime = 5)
    @GET("/vr/show/getseriesbymasterbrandid")
    Call<JsonGlobalResult<List<VrCarSeriesModel>>> getVrSeriesByBrand(@Query("master_brand_id") String master_brand_id);

    /**
     * Both arguments are Strings sent as CarIDs and SerialID; getCarConfigDetail targets the same
     * path.
     */
    @GET("/v2-car-getStyleByIds.html")
    Call<JsonCarConfigDetail> getStyleByIds(@Query("CarIDs") String car_ids, @Query("SerialID") String cli_id);

    /**
     * Form POST with carId, comment and rate, with the comment text carried in the body.
     */
    @FormUrlEncoded
    @POST("/v3-prise-addPraise.html")
    Call<JsonCarPraiseSend> addPraise(@Field("carId") String carId,
                                     @Field("comment") String comment,
                                     @Field("rate") String rate);

    /**
     * The type argument is sent under the key all and from under from; getModelById returns the
     * same JsonCarSeries for one series.
     */
    @GET("/v2-car-getInfoAndListById.html")
    Call<JsonCarSeries> getSeriesInfoAndList(@Query("SerialID") String series_id,
                                     @Query("city_id") String cityId,
                                     @Query("all") String type,
                                     @Query("from") String from
                                     );


    /**
     * Every step value comes from the map; null map values make Retrofit throw before sending.
     */
    @GET("/v1-submit-steplist.html")
    Call<AskResultSubmitModel> submitStepList(@QueryMap Map<String,String> param);

    /**
     * No arguments, cached one day per strategy 2.
     */
    @CacheStrategy(value = 2, validityTime = 1, timeUnit = TimeUnit.DAYS)
    @GET("/v2-car-sumitSuccess.html")
    Call<JsonGlobalResult<AskResultModel>> getSubmitSuccess();

    @GET("/v3-prise-getPraiseIndex.html")
    Call<JsonCarPraiseMainSub> getPraiseIndex(@Query("serialID") String serialID);


    /**
     * Cache strategy 2 for five hours, keyed by CarID and cityID.
     */
    @CacheStrategy(value = 2, timeUnit = TimeUnit.HOURS, validityTime = 5)
    @GET("/v2-car-getStyleInfoById.html")
    Call<JsonCarTypeInfoById> getStyleInfoById(@Query("CarID") String car_id,@Query("cityID") String cityID);

    /**
     * Three String ids, the model list coming back inside JsonGlobalResult.
     */
    @GET("/v2-car-getInfoFuListBySeriesID.html")
    Call<JsonGlobalResult<List<CarTypeModelNew>>> getInfoFuListBySeries(@Query("serial_id") String series_id,@Query("car_id") String car_id,@Query("city_id") String city_id);

    /**
     * Down payment and year are Strings, so their format is left to the caller.
     */
    @GET("/CarLoan-getCarLoanDetail.html")
    Call<JsonGlobalResult<CarLoanDetailModel>> getCarLoanDetail(@Query("carid") String car_id,@Query("SerialID") String series_id,@Query("downpayment") String downpayment,@Query("year") String year);

    @GET("/Images/Index/imgList")
    Call<JsonGlobalResult<PicCarModel>> getImageList(@QueryMap Map<String,String> filter);

    @GET("/NewEnergy/SeriesList/condition")
    Call<JsonGlobalResult<EvCarConditionModel>> getEvCondition();

    @GET()
    Call<JsonBaseResult> fetchUrl(@Url String url);

    @GET("/Images/Index/imgCategory")
    Call<JsonGlobalResult<CarPicCategoryModel>> getImageCategory(@Query("series_id") String series_id,@Query("car_id") String car_id);

    @GET("/V2-Car-getCarValue.html")
    Call<JsonGlobalResult<ReplaceDetailModel>> getCarValue(@QueryMap Map<String,String> filter);

    @GET("/v2-car-getParameterList.html")
    Call<JsonCarConfigTitle> getParameterList();

    /** getParameterList under the name the compare page calls it. */
    @GET("/v2-car-getParameterList.html")
    Call<JsonCarConfigTitle> getCarConfigTitle();

    /** getStyleByIds under the name the compare page calls it. */
    @GET("/v2-car-getStyleByIds.html")
    Call<JsonCarConfigDetail> getCarConfigDetail(@Query("CarIDs") String carIds, @Query("SerialID") String serialId);

    /**
     * A POST with no body; the params string travels in the query as refparams.
     */
    @POST("/v1-event-push.html")
    Call<JsonBaseResult> pushEvent(@Query("refparams") String params);

    @GET("/v3-CwzConfig-bottomlink.html")
    Call<JsonOwnerCarValue> getBottomLink(@Query("car_id") String car_id,@Query("cityid") String cityId);

    /**
     * Removes collections by whatever keys the map supplies, unlike addCollect's named arguments.
     */
    @GET("/v1-Collect-del.html")
    Call<JsonBaseResult> deleteCollect(@QueryMap Map<String,String> filter);

    @GET("/serial-popupbox.html")
    Call<DepreciateMianBoxMode> getSerialPopupBox();

    @GET("/Images/Index/imgCarList")
    Call<JsonGlobalResult<SeriesTypeListModel>> getImageCarList(@Query("SerialID") String serial_id);

    /** The car list header's top: the tip, hot tags, shop and tools of the product's channel. */
    @GET("/v3-xuanche-getTop.html")
    Call<JsonMainTop> getMainTop(@Query("productID") String productId, @Query("channel") String channel);

    /**
     * Cached one day; parses into JsonMainTop, the same type getMainTop returns.
     */
    @CacheStrategy(value = 2, validityTime = 1, timeUnit = TimeUnit.DAYS)
    @GET("/v3-xuanche-getTag.html")
    Call<JsonMainTop> getTagList(@Query("modelID") String model_id,@Query("cityID") String city_id);

    /**
     * A relative path without a leading slash, returning the same EvCarConditionModel wrapper as
     * getEvConditionSearchResult.
     */
    @GET("Search/Index/searchresult")
    Call<JsonGlobalResult<EvCarConditionModel>> searchResult(@QueryMap Map<String,String> filter);

    /**
     * The only method here that declares ArrayList rather than List inside the wrapper.
     */
    @GET("/vr/show/getHotBrand")
    public Call<JsonGlobalResult<ArrayList<VrBrandModel>>> getHotVrBrands();

    /**
     * Cached one day per strategy 2 for each rank_type.
     */
    @CacheStrategy(value = 2, validityTime = 1, timeUnit = TimeUnit.DAYS)
    @GET("/Sales/rank/condition")
    Call<JsonGlobalResult<List<RankConditon>>> getRankConditions(@Query("rank_type")String rank_type);

    //获取评论类型
    @GET("/v3-prise-getRateConf.html")
    Call<JsonCarPraiseCategory> getRateConf(@Query("type") String type,@Query("serialID") String serialID);

    @GET("/v2-xuanche-getQueryConfig.html")
    Call<JsonFindCarModel> getQueryConfig();

    @GET("/vr/show/gethotvr")
    public Call<JsonGlobalResult<VrRecommendModel>> getHotVr(@Query("series_id") String series_id);

    @GET("/submit-questionconfig.html")
    Call<JsonGlobalResult<AddInfoTagsModel>> getQuestionConfig();

    @GET("/Videos/Index/lists")
    Call<JsonGlobalResult<VideoMainModel>> getVideoLists(@Query("series_id") String series_id);

    //获取隐私协议
    @GET("/v2-car-privacyagreementdoc.html")
    public Call<JsonGlobalResult<PrivacyAgreementModel>> getPrivacyAgreement();

    /**
     * Fetches one series by SerialID into the same JsonCarSeries as getSeriesInfoAndList.
     */
    @GET("/v2-car-getModelById.html")
    Call<JsonCarSeries> getModelById(@Query("SerialID") String serialID);

    /**
     * No arguments; getHistoryLists returns the same FollowCarListModel wrapper.
     */
    @GET("/Series/Follow/lists")
    public Call<JsonGlobalResult<FollowCarListModel>> getFollowLists();


    /**
     * The argument named carID is sent under the key SerialID.
     */
    @GET("/v2-car-getModelImageYearColor.html")
    Call<JsonCarColor> getModelImageColor(@Query("SerialID") String carID);

    /**
     * Cached one day, with no arguments.
     */
    @CacheStrategy(value = 2, validityTime = 1, timeUnit = TimeUnit.DAYS)
    @GET("/v2-car-getMasterBrandList.html")
    Call<JsonCarTypeList> getMasterBrandList();

    @GET("/vr/show/getvrbyseriesid")
    Call<JsonGlobalResult<VrInfoModel>> getVrInfoBySeries(@Query("series_id") String series_id);

    @GET("/NewEnergy/SeriesList/alllist")
    Call<JsonGlobalResult<List<EvCarSeriesGroupModel>>> getEvSeriesGroups();

    @GET("/v3-prise-getPriseDetail.html")
    Call<JsonCarPraiseDetail> getPraiseDetail(@Query("PraiseID") String praiseID);

    /**
     * Returns the same RankConditon list type as getRankConditions, without a rank type.
     */
    @GET("/Search/Index/condition")
    Call<JsonGlobalResult<List<RankConditon>>> getSearchConditions();

    @GET("/v2-car-getCompetListBYSerialID.html")
    Call<JsonCompetitionModel> getCompetitionList(@Query("SerialID") String carID);


    /**
     * Both new-car calls are cached one day; the tab conditions take no arguments.
     */
    @CacheStrategy(value = 2, validityTime = 1, timeUnit = TimeUnit.DAYS)
    @GET("/NewCar/index/tabcondition")
    Call<JsonGlobalResult<List<CarIntoMarketConditionModel>>> getTabConditions();

    /**
     * The date String is passed through as given; a null date drops the key.
     */
    @CacheStrategy(value = 2, validityTime = 1, timeUnit = TimeUnit.DAYS)
    @GET("/NewCar/index/lists")
    Call<JsonGlobalResult<List<CarIntoMarketListsModel>>> getNewCarLists(@Query("date") String date);

    @GET("/v3-prise-getSwitch.html")
    Call<JsonCarPraiseIcon> getPraiseSwitch();
    //获取标签列表
    @GET("/v1-tags-alllist.html")
    Call<JsonCarTag> getTagAllList();

    //所有降价车型列表
    @GET("/serial-morelist.html")
    Call<DepreciateMoreMode> getMoreList();

    //搜索页车系热搜标签
    @CacheStrategy(value = 2, validityTime = 1, timeUnit = TimeUnit.DAYS)
    @GET("/search-taglist.html")
    Call<CarTypeSearchHotTagModel> getSearchHotTags();


    /**
     * Cache strategy 2 with a five-hour validity, with no arguments.
     */
    @CacheStrategy(value = 2, timeUnit = TimeUnit.HOURS, validityTime = 5)
    @GET("/v1-collect-alllist.html")
    Call<JsonCollectCar> getCollectAllList();


    /**
     * No arguments; the history comes back in the same wrapper as the follow list.
     */
    @GET("/Series/History/lists")
    public Call<JsonGlobalResult<FollowCarListModel>> getHistoryLists();
}
