/*
 * Asks the forum host for the car card behind a scanned plate. Service declares the GET with the
 * plate as the "carno" query, and queryPlate has the data layer build it and send it in the
 * background.
 */
package service;

import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.cldata.HOST;

import cn.branonex.dratetia.model.carcard.JsonCarcardInfoModel;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.Call;
import retrofit2.Callback;

/** The car card behind a scanned plate, on the forum host beside the card's scan records. */
public final class CarPlateApi {

    private CarPlateApi() {
    }

    /**
     * The data layer takes the base address for release, test or pre-release builds from this
     * annotation.
     */
    @HOST(dynamicHostKey = "dratetia_https",
            releaseUrl = "https://forum.api.example/",
            testUrl = "http://social-test.api.example/",
            preUrl = "http://forum-pre.api.example/",
            signMethod = 1)
    interface Service {
        @GET("auth/scan_carno")
        Call<JsonCarcardInfoModel> queryPlate(@Query("carno") String carNo);
    }

    public static void queryPlate(String carNo, Callback<JsonCarcardInfoModel> callback) {
        // A service is built on each call; the callback gets the parsed answer or the failure.
        DataFactory.create(Service.class).queryPlate(carNo).enqueue(callback);
    }
}
