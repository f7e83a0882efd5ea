/*
 * Checks two correction screens that post to /nearby/parking_correct. The price screen sends type
 * 1 with the id from extra_id and the typed price, and sends nothing while the price field is
 * empty. The position screen is opened with extra_type 1000 and a ParkingModel, and sends type 2
 * with that parking's id and a latitude taken from its map.
 */
package cn.branonex.dratetia.ui.discovery.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StandInServer;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.discovery.ParkingModel;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * A place's corrections, opened as the place's comment screen opens them (its price and its
 * position).
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceCorrectionJobTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void aPriceIsSentOnlyWhenFilledIn() {
        standIn.put("forum.api.example", "/nearby/parking_correct", "{\"code\":1}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JiucuoPriceActivity.class);
        intent.putExtra("extra_id", "p42");
        JiucuoPriceActivity screen = Robolectric.buildActivity(JiucuoPriceActivity.class, intent).setup().get();

        // Menu item id 1 is the send action; here it runs with the price field still empty.
        screen.getToolbar().getMenu().performIdentifierAction(1, 0);
        // Idling the main looper gives any request the action queued time to go out, so the null
        // check that follows is meaningful.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(standIn.server.lastRequest("/nearby/parking_correct"));

        ((EditText) screen.findViewById(R.id.price_et)).setText("5元/小时");
        // The same action with text in the field must now post the correction.
        screen.getToolbar().getMenu().performIdentifierAction(1, 0);
        StandInServer.RecordedRequest sent = standIn.await("/nearby/parking_correct");
        assertEquals("p42", sent.formField("id"));
        assertEquals("1", sent.formField("type"));
        assertEquals("5元/小时", sent.formField("price"));
        // The screen finishes after the code 1 reply, so the test polls before asserting.
        StandInRule.until(screen::isFinishing);
        assertEquals(true, screen.isFinishing());
    }

    @Test
    public void aParkingPositionIsSentAsTheMapCentre() {
        standIn.put("forum.api.example", "/nearby/parking_correct", "{\"code\":1}");
        ParkingModel parking = new ParkingModel();
        parking.setId("p7");
        parking.setTitle("南门停车场");
        parking.setLatitude("30.5");
        parking.setLongitude("114.3");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JiucuoLocationActivity.class);
        intent.putExtra("extra_type", 1000);
        intent.putExtra("extra_model", parking);
        // The parking's coordinates place the map; the send then reads the map's centre.
        JiucuoLocationActivity screen = Robolectric.buildActivity(JiucuoLocationActivity.class, intent).setup().get();

        ((cn.branonex.dratetia.widget.toolbar.ClToolbar) screen.findViewById(R.id.navigationBar)).getMenu().performIdentifierAction(1, 0);
        StandInServer.RecordedRequest sent = standIn.await("/nearby/parking_correct");
        assertNotNull(sent);
        assertEquals("p7", sent.formField("id"));
        assertEquals("2", sent.formField("type"));
        // Only presence is checked: the latitude comes from the map's centre, not from the model's
        // 30.5.
        assertNotNull(sent.formField("lat"));
    }
}
