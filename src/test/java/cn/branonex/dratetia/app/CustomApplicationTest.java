package cn.branonex.dratetia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dratetia.support.courier.ClLoginCourierClient;
import com.dratetia.support.courier.ClcommunityCourierClient;
import com.dratetia.support.courier.CourierManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's application starts the holders and the courier modules, as on a device. */
@RunWith(RobolectricTestRunner.class)
public class CustomApplicationTest {

    @Test
    public void manifestApplicationSetsUpHoldersAndCourier() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CustomApplication);
        assertSame(app, AppInitializer.getContext());
        assertSame(app, CustomApplication.getAppContext());
        // the index files named by the module keys are loaded: their modules answer
        assertNotNull(CourierManager.getInstance().getClient(ClLoginCourierClient.class));
        assertNotNull(CourierManager.getInstance().getClient(ClcommunityCourierClient.class));
    }

    @Test
    public void remarksAndUnreadAnswersAreReadFromTheHolder() {
        CustomApplication app = (CustomApplication) RuntimeEnvironment.getApplication();
        AppInitializer.stringCache.put("42", "Old friend");
        assertEquals("Old friend", CustomApplication.getRemark("42"));
        assertEquals(null, AppInitializer.getCachedValue("43"));
        AppInitializer.timeC = 0;
        assertFalse(app.hasNewMessage());
        AppInitializer.timeC = 2;
        assertTrue(app.hasNewMessage());
    }
}
