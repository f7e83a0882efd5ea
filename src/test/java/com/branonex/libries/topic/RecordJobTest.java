/*
 * Opens the forum area screen for forum 12 from a plain caller, then taps its post button and the
 * menu's video entry. It checks that the started intent targets RecordActivity and carries the
 * forum in its "jsonObject" extra. RecordActivity is then built from that intent. The test checks
 * that the pager has two pages and starts on index 1, and that each fragment got the same JSON as
 * its argument.
 */
package com.branonex.libries.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.branonex.libries.topic.fragment.PhotoFragment;
import com.branonex.libries.topic.fragment.RecordFragment;
import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.ui.chelunhui.ForumMainAreaActivity;
import com.dratetia.libraries.clcommunity.ui.chelunhui.widget.IssuedView;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.dratetia.ui.StandInRule;

/**
 * The forum's post menu opens the short-video page for the forum it was opened in: its record and
 * pick tabs, opening on the pick tab, each holding the forum's post settings.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordJobTest {

    /**
     * The rule's put, await and settle calls below answer for the backend; the response is put
     * before the screen that requests it is opened.
     */
    @Rule
    public StandInRule standIn = new StandInRule().signedIn().withModules("clcommunity");

    /**
     * Depth-first, root first; returns the earliest view of the type, or null.
     */
    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theForumsVideoEntryOpensTheRecordPageForThatForum() {
        standIn.put("community.dratetia.com", "/forum/info", "{\"code\":1,\"data\":{\"fid\":\"12\",\"name\":\"越野之家\"}}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ForumMainAreaActivity.start(caller, "12", "越野之家");
        ForumMainAreaActivity area = Robolectric.buildActivity(ForumMainAreaActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // The test waits for the info request and lets pending work settle before tapping, so the
        // tap acts on a screen that has handled the response.
        standIn.await("/forum/info");
        StandInRule.settle();

        area.findViewById(R.id.forum_send_action).performClick();
        IssuedView menu = first(area.getWindow().getDecorView(), IssuedView.class);
        menu.findViewById(R.id.tv_video).performClick();
        Intent opened = shadowOf(area).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), opened.getComponent().getClassName());
        // The extra doubles as the failure message, so a mismatch shows the JSON that was sent.
        assertTrue(opened.getStringExtra("jsonObject"), opened.getStringExtra("jsonObject").contains("\"fid\":\"12\""));

        RecordActivity record = Robolectric.buildActivity(RecordActivity.class, opened).setup().get();
        List<Fragment> tabs = record.getSupportFragmentManager().getFragments();
        assertEquals(2, record.viewPager.getAdapter().getCount());
        // Index 1 is the page shown first.
        assertEquals(1, record.viewPager.getCurrentItem());
        boolean record0 = false;
        boolean pick = false;
        // The flags are ORed, so the order of fragments in the manager does not matter. Every
        // fragment, whatever its type, must carry the identical JSON.
        for (Fragment tab : tabs) {
            record0 |= tab instanceof RecordFragment;
            pick |= tab instanceof PhotoFragment;
            assertEquals(opened.getStringExtra("jsonObject"), tab.getArguments().getString("jsonObject"));
        }
        assertTrue("both tabs are made", record0 && pick);
    }
}
