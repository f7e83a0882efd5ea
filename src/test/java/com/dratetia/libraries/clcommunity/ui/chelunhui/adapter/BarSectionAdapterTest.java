/*
 * Checks BarSectionAdapter's flat positions, letter lookup and row binding on a ListView that has
 * one header view. Sections are added straight to getSectionList as letter and club-list pairs.
 * Each section takes one header row followed by its clubs, so getItem returns null for header rows
 * and the club for the others. Rows are built with getView: a club whose forum_count is above 1 is
 * shown as a group with its count in the title, and rows passed back in as convertView must drop
 * the state of their previous club.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.model.chelunhui.BarInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The clubs grouped by letter: each group's header row comes before its clubs, a letter finds its
 * header past the list's own headers, and a club row shows its counts and new flag only when it
 * stands for one club.
 */
@RunWith(RobolectricTestRunner.class)
public class BarSectionAdapterTest {

    /**
     * The application context from Robolectric is used both for the ListView and for the adapter.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void groupsAreHeaderRowsBeforeTheirClubsAndALetterFindsItsHeader() {
        // The list has one header view of its own; getPositionForLetter must count it, while
        // getItem and getView positions do not.
        ListView list = new ListView(context);
        list.addHeaderView(new View(context));
        BarSectionAdapter adapter = new BarSectionAdapter(context, list);
        BarInfo one = bar("奥迪", "1", "1");
        BarInfo two = bar("宝马", "3", "0");
        BarInfo three = bar("奔驰", "1", "0");
        adapter.getSectionList().add(new Pair<>("A", Arrays.asList(one)));
        adapter.getSectionList().add(new Pair<>("B", Arrays.asList(two, three)));

        // 2 section headers + 1 + 2 clubs = 5 rows: 0 header A, 1 奥迪, 2 header B, 3 宝马, 4 奔驰.
        assertEquals(5, adapter.getCount());
        assertNull(adapter.getItem(0));
        assertEquals(one, adapter.getItem(1));
        assertNull(adapter.getItem(2));
        assertEquals(three, adapter.getItem(4));
        // Position 4 lies in the second section, so the section index is 1.
        assertEquals(1, adapter.getSectionForPosition(4));
        // Header B is at adapter position 2, plus the list's one header view gives 3; the
        // lowercase 'b' still finds section "B".
        assertEquals(3, adapter.getPositionForLetter('b'));
        // No section has the letter C, so the result is -1.
        assertEquals(-1, adapter.getPositionForLetter('c'));

        TextView header = adapter.getView(2, null, list).findViewById(R.id.header);
        assertEquals("B", header.getText().toString());
        View single = adapter.getView(1, null, list);
        // 奥迪 has forum_count 1, so it shows as a single club with its member count, and is_new "1"
        // shows the new flag.
        assertEquals(View.VISIBLE, single.findViewById(R.id.bar_member_count).getVisibility());
        assertEquals(View.VISIBLE, single.findViewById(R.id.row_bar_new_flag).getVisibility());
        View group = adapter.getView(3, null, list);
        // 宝马 has forum_count 3, so its title gets the count appended as (3) and the member count
        // is hidden.
        assertEquals("宝马(3)", ((TextView) group.findViewById(R.id.bar_title)).getText().toString());
        assertEquals(View.GONE, group.findViewById(R.id.bar_member_count).getVisibility());
    }

    /** A row last bound to a certified club and reused for a group of clubs drops the certified icon. */
    @Test
    public void aReusedRowOfAGroupShowsNoCertifiedIcon() {
        ListView list = new ListView(context);
        BarSectionAdapter adapter = new BarSectionAdapter(context, list);
        BarInfo certified = bar("奥迪", "1", "0");
        // auth 1 gives the certified club the drawable at index 2 of getCompoundDrawables, the
        // right end in a left-to-right layout.
        certified.auth = 1;
        adapter.getSectionList().add(new Pair<>("A", Arrays.asList(certified, bar("奥迪车友", "3", "0"))));

        View row = adapter.getView(1, null, list);
        TextView title = row.findViewById(R.id.bar_title);
        assertNotNull(title.getCompoundDrawables()[2]);
        // The same row is passed back as convertView for the group at position 2, as a ListView
        // recycles rows.
        adapter.getView(2, row, list);
        assertEquals("奥迪车友(3)", title.getText().toString());
        assertNull(title.getCompoundDrawables()[2]);
    }

    /**
     * Every club built here has 12 members and 3 posts; only the name, forum_count and is_new
     * differ between tests.
     */
    private static BarInfo bar(String name, String forumCount, String isNew) {
        BarInfo bar = new BarInfo();
        bar.name = name;
        bar.forum_count = forumCount;
        bar.members = "12";
        bar.allposts = "3";
        bar.is_new = isNew;
        return bar;
    }
}
