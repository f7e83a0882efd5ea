package com.dratetia.libraries.clforum.api;

import com.dratetia.libraries.clforum.model.forum.ForumListData;
import com.dratetia.support.cldata.HOST;

import retrofit2.Call;
import cn.branonex.clbussinesscommon.model.ApiResponse;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The forum module's operation lists: those of a position code newer than updated_at (the
 * community host's operation endpoint, as the information feed's BannerApi asks it).
 */
@HOST(dynamicHostKey = "dratetia_https",
        releaseUrl = "https://community.dratetia.com/",
        preUrl = "http://communitypre.dratetia.com/",
        testUrl = "http://community-test.dratetia.com/",
        signMethod = 1)
public interface ForumApi {

    @GET("Operate/banner")
    Call<ApiResponse<ForumListData>> getOperationList(@Query("code") String code,
                                                     @Query("updated_at") String updatedAt,
                                                     @Query("cate_name") String cateName);
}
