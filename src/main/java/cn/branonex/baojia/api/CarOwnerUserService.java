/*
 * Declares one Retrofit call on the car-owner host chosen by the HOST annotation, which returns
 * the user-center fields requested for a business id as a string map inside JsonGlobalResult.
 */
package cn.branonex.baojia.api;

import cn.branonex.dratetia.model.JsonGlobalResult;

import com.dratetia.support.cldata.HOST;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.Call;

@HOST(dynamicHostKey = "car_owners_service",
        releaseUrl = "https://owner.example/",
        testUrl = "http://owner-test.example/",
        preUrl = "http://owner-pre.example/")
public interface CarOwnerUserService {

    @GET("UserCenter/getUserInfo")
    Call<JsonGlobalResult<Map<String, String>>> getUserInfo(@Query("business_id") String businessId, @Query("fields") String fields);

}
