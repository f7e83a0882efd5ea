/*
 * Tests the member card screen in two starts: with a card handed in by the caller, and with only a
 * forum id so the screen fetches the card itself. The first drives the phone edit through an
 * editor started for a result, then reads the card back from the screen's result when it finishes.
 * The second checks the failed fetch, where the loading view ends hidden and the alert view shown.
 */
package cn.branonex.dratetia.ui.forum.forumnum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.forum.model.VipCardInfoModel;
import cn.branonex.dratetia.ui.StandInRule;

import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * A member's card edited by a manager, as the card detail opens it with the card (join type 1):
 * the phone row opens the text editor for the phone, its answer updates the card, and leaving
 * hands the edited card back to the detail.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumMemberCardJobTest {

    @Rule
    public StandInRule backend = new StandInRule();

    @Test
    public void anEditedPhoneGoesBackWithTheCard() {
        // The card is parsed with Gson from the same JSON field names the backend sends;
        // is_manager "1" is what the editor's manager flag is checked against, and show_phone "0"
        // is the starting value the edit must change.
        VipCardInfoModel card = new Gson().fromJson("{\"uid\":\"u7\",\"phone\":\"13800000000\",\"show_phone\":\"0\","
                + "\"user\":{\"uid\":\"u7\"},\"manage\":{\"is_manager\":\"1\",\"is_admin\":\"0\"}}", VipCardInfoModel.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumMemberCardActivity.class)
                .putExtra("extra_fid", "f5").putExtra("extra_card_model", card).putExtra("extra_join_type", 1);
        ForumMemberCardActivity screen = Robolectric.buildActivity(ForumMemberCardActivity.class, intent).setup().get();
        assertEquals("13800000000", ((TextView) screen.findViewById(R.id.info_phone)).getText().toString());

        screen.findViewById(R.id.holder_phone).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ModifyForumMemTextInfoActivity.class.getName(), edit.intent.getComponent().getClassName());
        // 10000 is the editor type the phone row passes; the test only pins the value.
        assertEquals(10000, edit.intent.getIntExtra("extra_type", 0));
        assertEquals(true, edit.intent.getBooleanExtra("extra_is_manager", false));
        // The editor's answer is handed to the screen directly, with extra_bool true, and the card
        // returned below must then carry show_phone "1".
        shadowOf(screen).receiveResult(edit.intent, Activity.RESULT_OK,
                new Intent().putExtra("extra_data", "13900000000").putExtra("extra_bool", true));
        assertEquals("13900000000", ((TextView) screen.findViewById(R.id.info_phone)).getText().toString());

        // Finishing is what puts the edited card into the result, so the result code and extra are
        // read only after this call.
        screen.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        VipCardInfoModel back = shadowOf(screen).getResultIntent().getParcelableExtra("extra_card_model");
        assertEquals("13900000000", back.getPhone());
        assertEquals("1", back.getShow_phone());
    }

    @Test
    public void aCardAnsweredWithAnErrorStatusShowsTheAlert() {
        // No card extra and join type 2, so the screen must load the card itself from
        // forum_no/card_info; no answer is put for that path.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumMemberCardActivity.class)
                .putExtra("extra_fid", "f5").putExtra("extra_join_type", 2);
        ForumMemberCardActivity screen = Robolectric.buildActivity(ForumMemberCardActivity.class, intent).setup().get();
        View loading = screen.findViewById(R.id.loading_progress);
        // Waits for the request to arrive before waiting on the loading view, so the visibility
        // checks follow the answer rather than the initial state.
        backend.await("/forum_no/card_info");
        StandInRule.until(() -> loading.getVisibility() == View.GONE);

        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.list_alert_view).getVisibility());
    }
}
