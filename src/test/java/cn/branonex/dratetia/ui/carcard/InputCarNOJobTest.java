package cn.branonex.dratetia.ui.carcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.UsableViews;

/**
 * The plate entry as the certification screen opens it with the plate it holds: the plate shows
 * split into province and number, the province picker changes the province, and the toolbar's
 * item hands a valid plate back while it keeps the screen open on an invalid one.
 */
@RunWith(RobolectricTestRunner.class)
public class InputCarNOJobTest {

    private static InputCarNOActivity open(String plate) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        InputCarNOActivity.start(caller, plate, 1000);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(1000, started.requestCode);
        return Robolectric.buildActivity(InputCarNOActivity.class, started.intent).setup().get();
    }

    @Test
    public void thePickedProvinceAndTheNumberGoBackAsThePlate() {
        InputCarNOActivity screen = open("粤B12345");
        assertEquals("粤", ((TextView) screen.findViewById(R.id.province_text)).getText().toString());
        assertEquals("B12345", ((EditText) screen.findViewById(R.id.id_car_no)).getText().toString());

        UsableViews.tap(screen.findViewById(R.id.plate_container));
        UsableViews.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "京");
        assertEquals("京", ((TextView) screen.findViewById(R.id.province_text)).getText().toString());

        UsableViews.tap(screen.getToolbar2().getMenu().findItem(1).getActionView());
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("京B12345", shadowOf(screen).getResultIntent().getStringExtra(""));
    }

    @Test
    public void anInvalidPlateStaysOnTheScreen() {
        InputCarNOActivity screen = open("粤B1");
        UsableViews.tap(screen.getToolbar2().getMenu().findItem(1).getActionView());
        assertFalse(screen.isFinishing());
    }
}
