/*
 * Declares the friend search call on the search host. Its query map is meant to be filled by
 * SearchParams.fillSearchParams.
 */
package cn.branonex.dratetia.api;

import cn.branonex.dratetia.model.search.JsonSearchFriend;

import com.dratetia.support.cldata.HOST;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.Call;

@HOST(dynamicHostKey = "dratetia_search",
        releaseUrl = "https://find.example/",
        testUrl = "http://find-test.example:80/",
        preUrl = "http://find.example/")
public interface SearchApi {

    /**
     * The _mt value is fixed in the path, and Retrofit appends each map entry as another query
     * parameter.
     */
    @GET("api/s.api?_mt=search.searchFriend")
    Call<JsonSearchFriend> searchFriends(@QueryMap Map<String, String>paramsMap);

}
