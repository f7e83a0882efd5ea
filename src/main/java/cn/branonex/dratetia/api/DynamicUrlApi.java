/*
 * Posts a caller-built request body to an address given at call time and returns the raw answer as
 * a String.
 */
package cn.branonex.dratetia.api;

import com.dratetia.support.cldata.HOST;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;
import retrofit2.Call;

@HOST(
        releaseUrl = "http://dynamic"
)
public interface DynamicUrlApi {

    @Headers("needSystemParam: 1")
    @POST
    Call<String> postToUrl(@Url String url, @Body RequestBody body);

}
