/*
 * Builds the shared request parameters and holds a default base address for the API layer. The
 * static block sets HttpPrefs.currentEnv to 0 when the class is first loaded, so first use of
 * baseUrl or addCommonParams replaces any value set before then. addCommonParams writes the login
 * token, device ids, app version, channel and system details into a caller's Params.
 */
package cn.branonex.dratetia.api;

import android.os.Build;
import android.text.TextUtils;

import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.extra.net.Params;
import cn.branonex.dratetia.utils.StringUtils;
import cn.branonex.dratetia.utils.prefs.HttpPrefs;
import cn.branonex.dratetia.utils.prefs.UserPrefs;
import com.dratetia.support.clutils.utils.DeviceUuidFactory;
import com.dratetia.support.clutils.utils.ScreenUtils;

import java.util.Locale;

/**
 * 存放一些公共的参数
 */
public abstract class CommonParams {

    static {
        HttpPrefs.currentEnv = 0;
    }

    public static String baseUrl = "https://forum.example/";


    /**
     * A null params makes this a no-op, so callers need not check before calling.
     */
    public static void addCommonParams(Params params) {
        if (params == null) {
            return;
        }
        String token = UserPrefs.getAccessToken(AppInitializer.getContext());
        // Only a null token is skipped; an empty token string is still sent.
        if (token != null) {
            params.put("ac_token", token);
        }
        String cUdid = ScreenUtils.getCUdid(AppInitializer.getContext());
        // Unlike the token, cUDID is left out when it is null or empty.
        if (!TextUtils.isEmpty(cUdid)) {
            params.put("cUDID", cUdid);
        }
        params.put("appVersion", ScreenUtils.getVersionName(AppInitializer.getContext()));
        params.put("openUDID", DeviceUuidFactory.getInstance(AppInitializer.getContext()).getDeviceUuid().toString());
        params.put("appChannel", ScreenUtils.getChannel(AppInitializer.getContext()));
        params.put("os", "Android");
        params.put("app", "Roadly");
        params.put("systemVersion", StringUtils.removeSpecialChars(Build.VERSION.RELEASE));
        // Lowercasing uses the default locale, so the same model string can differ between device
        // language settings.
        params.put("model", StringUtils.removeSpecialChars(Build.MODEL).toLowerCase(Locale.getDefault()));
    }
}
