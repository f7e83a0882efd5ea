/*
 * Declares one Retrofit call that pages dealer information for a car and city from a host fixed by
 * a release URL alone.
 */
package cn.branonex.baojia.api;

import cn.branonex.baojia.model.JsonDealerListModel;

import com.dratetia.support.cldata.HOST;
import com.dratetia.support.cldata.cache.CacheStrategy;

import java.util.concurrent.TimeUnit;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.Call;

@HOST(releaseUrl = "https://api.app.yiche.com")
public interface DealerInfoService {
    /**
     * Cache strategy 8 with a ten-minute validity; apiKey goes out as a plain query value, and the
     * int paging values are always sent.
     */
    @CacheStrategy(value = 8, validityTime = 10, timeUnit = TimeUnit.MINUTES)
    @GET("/webapi/dealerinfolist.ashx")
    Call<JsonDealerListModel> getDealerInfoList(@Query("apikey") String apiKey,
                                               @Query("carid") String carId,
                                               @Query("cityid") String cityId,
                                               @Query("pageindex") int pageIndex,
                                               @Query("pagesize") int pageSize);
}
