/*
 * Fetches host information as an untyped Gson JsonObject, leaving the reading of its fields to the
 * caller.
 */
package cn.branonex.dratetia.api;

import com.dratetia.support.cldata.HOST;
import com.google.gson.JsonObject;

import retrofit2.http.GET;
import retrofit2.Call;

/**
 * No dynamicHostKey or signMethod is set here, so both take the annotation's declared defaults.
 */
@HOST(
        releaseUrl = "https://hosts.api.example/",
        testUrl = "https://203.0.113.49/",
        preUrl = "https://hosts.api.example/"
)
public interface MixtureApi {

    /**
     * 获取Host
     */
    @GET("q/getHost")
    Call<JsonObject> getHost();

}
