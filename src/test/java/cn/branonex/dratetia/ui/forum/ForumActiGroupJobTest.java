/*
 * Checks that the group picker, opened by a plain intent after user 7 is saved, requests group/my
 * and lists only the groups whose uid matches that user. The answer holds two groups, one with uid
 * 7 and one with uid 8. So exactly one row is expected, along with the picker's own toolbar title.
 */
package cn.branonex.dratetia.ui.forum;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import android.support.v7.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import account.sdk.data.user.store.AccountStore;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * The group picker of a forum activity (its option view's group entry): of the user's groups
 * (group/my) it lists only those the user owns.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumActiGroupJobTest {

    @Rule
    public StandInRule backend = new StandInRule();

    @Test
    public void onlyTheGroupsTheUserOwnsAreOffered() {
        backend.put("forum.api.example", "/group/my", "{\"code\":1,\"data\":[{\"id\":\"3\",\"uid\":\"7\",\"name\":\"周末越野\"},"
                + "{\"id\":\"4\",\"uid\":\"8\",\"name\":\"别人的群\"}]}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Saving uid 7 here is what makes only the first group, whose uid is 7, count as owned.
        AccountStore.saveAccount(host, "7", "老王", "", "");
        ForumActiGroupActivity picker = Robolectric.buildActivity(ForumActiGroupActivity.class,
                new Intent(host, ForumActiGroupActivity.class)).setup().get();
        RecyclerView list = picker.findViewById(R.id.group_actselect_listview);
        // Waits for the first rows to arrive; the count is then asserted to be exactly one, so the
        // group with uid 8 must have been dropped.
        StandInRule.until(() -> list.getAdapter().getItemCount() > 0);

        assertEquals("我是群主的群组", String.valueOf(picker.getToolbar().getTitle()));
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
