/*
 * Declares three GET endpoints on a service host: message lists by type, a Preg shortcut pair, and
 * a privacy data submission.
 */
package cn.branonex.dratetia.api;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.model.activity.PassCodePair;

import com.dratetia.support.cldata.HOST;

import platform.message.data.model.remote.PlatformMessages;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.Call;

@HOST(releaseUrl = "https://service.example/",
    preUrl = "http://service-pre.example",
    testUrl = "http://service-test.example/",
    signMethod = 2)
public interface PlatformApi {

    @GET("Message/Gets")
    Call<JsonGlobalResult<PlatformMessages>> fetchMessages(@Query("type") final String type);


    @GET("Shortcut/Preg")
    Call<JsonGlobalResult<PassCodePair>> fetchPregShortcut();

    /**
     * Sends no parameters of its own.
     */
    @GET("DeVicePrivacy/addPrivacyData")
    Call<JsonBaseResult> submitPrivacyData();
}
