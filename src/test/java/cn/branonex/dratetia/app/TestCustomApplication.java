package cn.branonex.dratetia.app;

import com.dratetia.support.cldata.CLData;
import com.facebook.soloader.SoLoader;

import cn.branonex.dratetia.api.CommonSystemParams;
import cn.branonex.dratetia.chatdb.MessageDbHelper;
import cn.branonex.dratetia.ui.login.LoginGuard;

import org.robolectric.shadows.ShadowSystem;

/**
 * The manifest's application for the tests (robolectric.properties): Robolectric gives the app no
 * native library folder, so SoLoader, which Fresco.initialize starts, is put in its test mode first.
 */
public class TestCustomApplication extends CustomApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        // Each test's app is a fresh install, so each start would be the day's first and run the collected
        // cars' price match (CarDepreciatePrefs) in the background against the test's stand-in and store,
        // racing the test's own match: the tests start as a later start of the same day does (by the
        // clock that DateUtils.isToday reads here).
        getSharedPreferences("bj_pref_car_depreciate", MODE_PRIVATE).edit()
                .putLong("datepre", ShadowSystem.currentTimeMillis()).commit();
        // The tests share one process, and a new one starts without what an earlier test's app left in it: a
        // login waiting in the login guard (whose flag kept this app's receiver from being registered), the message
        // database opened on that app (whose messages a later test's chat search listed), and the system parameters
        // as a test set them (the app sets them once a process).
        LoginGuard.getInstance().reset(this);
        MessageDbHelper.release();
        CLData.setSystemParams(new CommonSystemParams());
        super.onCreate();
    }
}
