/*
 * Fetches a provider's open-platform token, authorisation and open uid, and posts back the result
 * of a driving-licence scan, each as one GET whose answer comes wrapped in JsonGlobalResult. The
 * provider identifier always goes out under the app_id key, and getOpenUid's bid argument is sent
 * under that same key.
 */
package cn.branonex.dratetia.api;

import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.model.OpenApiAuthModel;
import cn.branonex.dratetia.model.carcard.ScanCarNoModel;

import com.dratetia.support.cldata.HOST;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.Call;

/**
 * This HOST sets no signMethod or other optional element, so those take the annotation's declared
 * defaults. uploadLicenseScan carries a fixed bid query in its path, which Retrofit sends together
 * with the license and img_url values.
 */
@HOST(
        dynamicHostKey = "car_owners_service",
        releaseUrl = "https://owner.api.example/",
        testUrl = "http://owner-test.api.example/",
        preUrl = "http://owner-pre.api.example/"
)
public interface CarOwnersApi {

    /**
     * 获取 OpenApi token
     *
     * @param service 服务提供商标识
     * @param host    当前环境的 host
     */
    @GET("OpenApi/token")
    Call<JsonGlobalResult<Map<String, String>>> getOpenToken(@Query("app_id") String service, @Query("host") String host);

    /**
     * 获取服务商授权信息
     *
     * @param service 服务提供商标识
     * @param host    当前环境的 host
     */
    @GET("OpenApi/auth")
    Call<JsonGlobalResult<OpenApiAuthModel>> getOpenAuth(@Query("app_id") String service, @Query("host") String host);

    /**
     * 获取 Open Uid
     */
    @GET("OpenApi/openUid")
    Call<JsonGlobalResult<Map<String, String>>> getOpenUid(@Query("app_id") String bid);

    /**
     * 行驶证识别
     */
    @GET("LicenseScan/uploadScanRet?bid=1001")
    Call<JsonGlobalResult<ScanCarNoModel>> uploadLicenseScan(@Query("license") String license, @Query("img_url") String imgUrl);

}
