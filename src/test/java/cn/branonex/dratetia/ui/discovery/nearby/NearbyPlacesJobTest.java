/*
 * Exercises three nearby screens: NearbyActivity's parking request once a location fix arrives,
 * CommentActivity's comment list and toolbar menu, and SubmitCommentActivity's checks before
 * sending. The rule is built with signedIn(), and the last test's reply marks uid 1001's comment
 * as the user's own. The detail is opened by openDetail with extra_type 1000 and the ParkingModel
 * from parking(). The form is reached only through the detail's 写评论 item, via openCommentForm, and
 * fill types, rates and submits in one call.
 */
package cn.branonex.dratetia.ui.discovery.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.dratetia.libraries.clui.text.RichEditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StandInServer;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.model.discovery.BisNavigationHistoryModel;
import cn.branonex.dratetia.model.discovery.ParkingModel;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * The nearby places map (its manifest entry), the place detail as the map's panel opens it, and the
 * comment form as the detail's menu opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyPlacesJobTest {

    @Rule
    public StandInRule standIn = new StandInRule().signedIn();

    /**
     * The id p7 is what the detail's comment request and the comment form's target_id must carry.
     */
    private static ParkingModel parking() {
        ParkingModel parking = new ParkingModel();
        parking.setId("p7");
        parking.setTitle("南门停车场");
        parking.setLatitude("30.5");
        parking.setLongitude("114.3");
        return parking;
    }

    /** As the map's bottom panel opens the detail of a parking lot. */
    private CommentActivity openDetail() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class);
        // extra_type 1000 goes with a ParkingModel in extra_model, the pairing the map's panel
        // uses for a parking lot.
        intent.putExtra("extra_type", 1000);
        intent.putExtra("extra_model", parking());
        return Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
    }

    @Test
    public void theFirstFixAsksForTheParkingAroundIt() {
        standIn.put("forum.api.example", "/nearby/parking", "{\"code\":1,\"data\":{\"data\":[]}}");
        NearbyActivity screen = Robolectric.buildActivity(NearbyActivity.class).setup().get();
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(30.5);
        fix.setLongitude(114.3);
        // The fix is delivered directly, as the location client would deliver it; one fix is
        // enough to start the first page request.
        screen.onLocationChanged(fix);

        StandInServer.RecordedRequest sent = standIn.await("/nearby/parking");
        // The first page starts at 0 and asks for 20 places.
        assertEquals("0", sent.queryParameter("start"));
        assertEquals("20", sent.queryParameter("limit"));
        // the map's point goes out in the server's coordinates, a few hundred metres off at most
        assertEquals(30.5, Double.parseDouble(sent.queryParameter("lat")), 0.01);
        // The coordinates are converted before sending, so the sent values may differ slightly
        // from the fix; a 0.01 degree tolerance allows for that.
        assertEquals(114.3, Double.parseDouble(sent.queryParameter("lng")), 0.01);
    }

    @Test
    public void theDetailListsThePlacesComments() {
        // The reply carries a next cursor c2, one four-star comment by uid 9, and a user map keyed
        // by uid that supplies the commenter's nick.
        standIn.put("forum.api.example", "/nearby/parking_comments", "{\"code\":1,\"data\":{\"pos\":\"c2\","
                + "\"list\":[{\"cmt_id\":\"c1\",\"uid\":\"9\",\"content\":\"晚上车位很紧张\",\"star\":\"4\"}],"
                + "\"user\":{\"9\":{\"uid\":\"9\",\"nick\":\"老王\"}}}}");
        CommentActivity screen = openDetail();

        assertEquals("p7", standIn.await("/nearby/parking_comments").queryParameter("id"));
        ListView list = screen.findViewById(R.id.comment_listView);
        // rows gives the list's adapter; polling its count waits until the reply has been bound
        // into one row.
        StandInRule.until(() -> StandInRule.rows(list).getCount() == 1);
        ListAdapter rows = StandInRule.rows(list);
        TextView content = rows.getView(0, null, list).findViewById(R.id.nearby_comment_content);
        assertEquals("晚上车位很紧张", content.getText().toString());
    }

    @Test
    public void aHistoryPlaceWithoutRatingsOpensItsDetail() {
        standIn.put("forum.api.example", "/nearby/parking_comments", "{\"code\":1,\"data\":{\"list\":[]}}");
        BisNavigationHistoryModel place = new BisNavigationHistoryModel();
        // The place has no rating; the detail must still open and ask for comments, sending
        // model_id p7 as the id.
        place.setType(1);
        place.setModel_id("p7");
        place.setTitle("南门停车场");
        place.setStar("");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class);
        intent.putExtra("extra_type", CommentActivity.TYPE_HISTORY);
        intent.putExtra("extra_model", place);
        Robolectric.buildActivity(CommentActivity.class, intent).setup().get();

        assertEquals("p7", standIn.await("/nearby/parking_comments").queryParameter("id"));
    }

    /** The comment form as the detail's comment menu opens it. */
    private SubmitCommentActivity openCommentForm() {
        // An empty comment list is enough for the detail to load and show its menu.
        standIn.put("forum.api.example", "/nearby/parking_comments", "{\"code\":1,\"data\":{\"list\":[]}}");
        CommentActivity detail = openDetail();
        standIn.await("/nearby/parking_comments");
        // Settling lets the toolbar menu finish building, so the 写评论 item can be found and tapped.
        StandInRule.settle();
        UsableViews.tap(UsableViews.text(detail.getToolbar(), "写评论"));
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(SubmitCommentActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(SubmitCommentActivity.class, started).setup().get();
    }

    /**
     * Sets the text and the rating bar's progress, then taps 提交, so each call makes one submit
     * attempt with those values.
     */
    private static void fill(SubmitCommentActivity form, String text, int stars) {
        ((RichEditText) form.findViewById(R.id.comment_content)).setText(text);
        ((RatingBar) form.findViewById(R.id.ratingBar)).setProgress(stars);
        UsableViews.tap(UsableViews.text(form.getToolbar(), "提交"));
    }

    @Test
    public void aCommentIsSentWithItsStars() {
        standIn.put("forum.api.example", "/nearby/comment", "{\"code\":1}");
        SubmitCommentActivity form = openCommentForm();

        // Four stars must be sent as score 4; the text has more than ten characters.
        fill(form, "白天好停，晚上车位很紧张", 4);

        StandInServer.RecordedRequest sent = standIn.await("/nearby/comment");
        assertEquals("p7", sent.formField("target_id"));
        assertEquals("4", sent.formField("score"));
        assertEquals("白天好停，晚上车位很紧张", sent.formField("content"));
        // The form closes only after the server's code 1 reply arrives, so the test polls for
        // finishing.
        StandInRule.until(form::isFinishing);
        assertTrue(form.isFinishing());
    }

    @Test
    public void aCommentUnderTenCharactersOrWithoutStarsIsNotSent() {
        standIn.put("forum.api.example", "/nearby/comment", "{\"code\":1}");
        SubmitCommentActivity form = openCommentForm();

        // The first attempt has four characters and four stars, and the second has a long text and
        // zero stars; neither may send. Settling then gives any request time to go out before the
        // final check.
        fill(form, "晚上很挤", 4);
        fill(form, "白天好停，晚上车位很紧张", 0);
        StandInRule.settle();
        assertNull(standIn.server.lastRequest("/nearby/comment"));
    }

    @Test
    public void thePlaceIWroteAboutOffersNoSecondComment() {
        // The reply's my entry repeats the listed comment, so the detail knows the user already
        // wrote about this place.
        standIn.put("forum.api.example", "/nearby/parking_comments", "{\"code\":1,\"data\":{"
                + "\"list\":[{\"cmt_id\":\"c1\",\"uid\":\"1001\",\"content\":\"出口收费很快\"}],"
                + "\"my\":{\"cmt_id\":\"c1\",\"uid\":\"1001\",\"content\":\"出口收费很快\"}}}");
        CommentActivity screen = openDetail();
        standIn.await("/nearby/parking_comments");
        // The menu updates after the reply is handled, so the hidden comment item is polled for
        // before the assert.
        StandInRule.until(() -> !screen.getToolbar().getMenu().findItem(R.id.menu_comment).isVisible());

        assertFalse(screen.getToolbar().getMenu().findItem(R.id.menu_comment).isVisible());
    }
}
