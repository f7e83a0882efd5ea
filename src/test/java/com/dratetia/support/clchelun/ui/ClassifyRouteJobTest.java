/*
 * Drives the forum-choosing flow from start to finish under Robolectric. A composer started with
 * an empty forum list is clicked through its forum-picker view into the community entry activity,
 * which must start the category screen. The test then waits for the category list to load from the
 * canned answer for the categories path and taps its only row. Each screen is built from the
 * intent the previous one started, so the screens have to run in exactly this order.
 */
package com.dratetia.support.clchelun.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.branonex.libries.topic.SendActivity;
import com.branonex.libries.topic.widget.SendChelunhuiView;
import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.ui.chelunhui.ForumClassifyActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import cn.branonex.dratetia.ui.forum.TopicSendLauncher;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * The composer's forum picker asks the app for its forum list (CommunityCourier.openClassify with
 * type 3): the community's entry opens the forum categories to choose a forum in.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassifyRouteJobTest {

    /**
     * The rule is set up with the clchelun module and serves the answers that put registers by
     * host and path.
     */
    @Rule
    public StandInRule standIn = new StandInRule().withModules("clchelun");

    @Test
    public void theComposersForumPickerOpensTheCategoriesToChooseAForumIn() {
        // Two entries come back, with types 1 and 3. The list is expected to show one row, the
        // type-3 entry with id c1, so the type-1 entry must not reach the adapter.
        standIn.put("community.dratetia.com", "/forum/circle_categories", "{\"code\":1,\"data\":["
                + "{\"type\":1,\"id\":\"mine\",\"title\":\"我的\"},{\"type\":3,\"id\":\"c1\",\"title\":\"地区\"}]}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // a composer without a forum shows its picker
        TopicSendLauncher.openHelpChoose(caller, new ArrayList<>());
        SendActivity composer = Robolectric.buildActivity(SendActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();

        first(composer.getWindow().getDecorView(), SendChelunhuiView.class).performClick();
        ClDratetiaCommunityActivity entry = Robolectric.buildActivity(ClDratetiaCommunityActivity.class,
                shadowOf(composer).getNextStartedActivity()).setup().get();
        Intent opened = shadowOf(entry).getNextStartedActivity();
        assertEquals(ForumClassifyActivity.class.getName(), opened.getComponent().getClassName());
        ForumClassifyActivity classify = Robolectric.buildActivity(ForumClassifyActivity.class, opened).setup().get();

        ViewGroup container = classify.findViewById(R.id.fragment_container);
        // The fragment and its adapter appear only after the categories answer is handled, so the
        // test polls until the container's first child is a ListView with an adapter instead of
        // reading it right away.
        StandInRule.until(() -> container.getChildCount() > 0 && ((ListView) container.getChildAt(0)).getAdapter() != null);
        ListView categories = (ListView) container.getChildAt(0);
        assertEquals(1, categories.getAdapter().getCount());
        assertEquals("地区", categories.getAdapter().getItem(0));
        // Clicking position 0 must start the next screen with the row's id in extra_category_id
        // and handle_type 3, the type the picker asked with.
        categories.performItemClick(null, 0, 0);
        Intent category = shadowOf(classify).getNextStartedActivity();
        assertEquals("c1", category.getStringExtra("extra_category_id"));
        assertEquals(3, category.getIntExtra("handle_type", 0));
    }

    /**
     * Depth-first search of a view tree: it returns the view itself if it has the given type,
     * otherwise the first match among its children in child order, or null when there is none. The
     * click in the test would throw on null.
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
}
