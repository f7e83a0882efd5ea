/*
 * Reads two parameterless lists from this host, the follow-PK tags and the car tips, each as a
 * fixed GET whose answer comes wrapped in JsonGlobalResult.
 */
package cn.branonex.dratetia.api;

import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.model.forum.CarTipModel;
import cn.branonex.dratetia.model.forum.FollowPkTagModel;

import com.dratetia.support.cldata.HOST;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.Call;

/**
 * getFollowPkTags' path begins with a slash, which Retrofit resolves from the host root, while the
 * tips path has none and resolves relative to the base URL.
 */
@HOST(
        dynamicHostKey = "baojiadaquan",
        releaseUrl = "https://quote.api.example",
        testUrl = "http://quote-test.api.example",
        preUrl = "https://quote-pre.api.example",
        signMethod = 5
)
public interface BaojiaApi {

    /**
     * 关注车系 PK 页面标签
     */
    @GET("/Series/Follow/tag")
    Call<JsonGlobalResult<FollowPkTagModel>> getFollowPkTags();

    /**
     * 获取车型提示列表
     */
    @GET("v2-car-submitList.html")
    Call<JsonGlobalResult<List<CarTipModel>>> getCarTips();

}
