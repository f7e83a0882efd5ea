package cn.branonex.baojia.utils;

import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.courier.annotation.CourierInject;
import com.dratetia.support.courier.api.CourierService;

import java.util.Map;

/**
 * The host app as the quote pages reach it for the user's own cars: plate number to the car's
 * values ("photoId", ...). A host that does not serve them answers null, and the pages fall back
 * to the default plate.
 */
public class ClickUtils {

    @CourierInject("app")
    public interface AppClient extends CourierService {
        Map<String, Map<String, String>> getBisCarInfo();
    }

    public static AppClient appClient = CourierManager.getInstance().getClient(AppClient.class);
}
