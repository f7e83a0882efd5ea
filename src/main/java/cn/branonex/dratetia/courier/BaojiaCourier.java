/*
 * Sends a courier request to the "baojia:VoteSelectCar" target with the car type id and a fixed
 * enter-type int in a Bundle. openVoteSelectCar is an alias that delegates to it.
 */
package cn.branonex.dratetia.courier;

import android.content.Context;
import android.os.Bundle;

import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.courier.CourierRequest;

public class BaojiaCourier {

    public static void enterVoteSelectCar(Context context, String carTypeId) {
        // Building request data
        Bundle data = new Bundle();

        // 65536 is passed unchanged under extra_enter_type for the target to read.
        data.putInt("extra_enter_type", 65536);
        data.putString("extra_string_car_type_id", carTypeId);

        // Create a new request to send
        CourierRequest request = new CourierRequest.Builder().target("baojia:VoteSelectCar").bundle(data).build();

        CourierManager.getInstance().start(context, request);
    }

    /** The name SendCallbackRegistrar uses for enterVoteSelectCar. */
    public static void openVoteSelectCar(Context context, String carTypeId) {
        enterVoteSelectCar(context, carTypeId);
    }
}
