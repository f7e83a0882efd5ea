package cn.branonex.dratetia.app;

import com.facebook.soloader.SoLoader;

/**
 * The manifest's application for the tests (robolectric.properties): Robolectric gives the app no
 * native library folder, so SoLoader, which Fresco.initialize starts, is put in its test mode first.
 */
public class TestCustomApplication extends CustomApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
