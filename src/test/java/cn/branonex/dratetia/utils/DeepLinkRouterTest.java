package cn.branonex.dratetia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.dratetia.ui.scan.TopicCaptureActivity;

/**
 * The deep-link table: a host and path go to their screen, an app link that names no screen is
 * taken without opening anything, and a web link is left to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkRouterTest {

    @Test
    public void aLinkGoesToItsScreenAnUnknownAppLinkIsTakenAndAWebLinkIsLeft() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(DeepLinkRouter.INSTANCE.dispatch(caller, Uri.parse("dratetia://plate/pc")));
        assertEquals(TopicCaptureActivity.class.getName(), shadowOf(caller).getNextStartedActivity().getComponent().getClassName());

        assertTrue(DeepLinkRouter.INSTANCE.dispatch(caller, Uri.parse("dratetia://nowhere/at/all")));
        assertNull(shadowOf(caller).getNextStartedActivity());

        assertFalse(DeepLinkRouter.INSTANCE.dispatch(caller, Uri.parse("https://community.dratetia.com/about")));
        assertNull(shadowOf(caller).getNextStartedActivity());
    }
}
