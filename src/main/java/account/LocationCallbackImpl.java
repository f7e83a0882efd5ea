package account;

import android.content.Context;

import com.baidu.location.BDLocation;

/**
 * What AccountApi.requestLocation tells a screen: the location found, or that there is none. The
 * screen overrides the outcome it uses.
 */
public abstract class LocationCallbackImpl {

    protected final Context context;

    public LocationCallbackImpl(Context context) {
        this.context = context;
    }

    public void fetchLocationSuccess(BDLocation location) {
    }

    public void fetchLocationFailed() {
    }
}
