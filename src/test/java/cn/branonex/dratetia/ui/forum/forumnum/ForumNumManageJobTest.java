/*
 * Tests the forum manager's number screens against answers put on the backend rule, one screen or
 * chain of screens per test. Most tests start from manager(), which puts the prefix and category
 * answers, opens the manager screen and waits for its list. openNext then takes the intent the
 * manager started and builds that child, so each step runs with the extras the real caller put.
 * Requests are checked through recorded query parameters or form fields, and lists through their
 * adapter rows, with StandInRule.until polling until the asynchronous answers have landed.
 */
package cn.branonex.dratetia.ui.forum.forumnum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.StandInRule;
import cn.branonex.dratetia.widget.dialog.SearchDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.stream.Collectors;

import backend.StandInServer;

/**
 * A forum manager's number screens, opened as the forum's edit screen opens them (the forum id in
 * extra_fid, tag_forum_id for the requests) and from there as the manager screen opens its
 * children: the prefix and the price categories, one price's numbers, the issued numbers with
 * their members and their search, the prefix form, adding one number or a range, the members'
 * requests, and the number list with a page for each price.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumNumManageJobTest {

    private static final String FORUM = "forum.api.example";

    @Rule
    public StandInRule backend = new StandInRule();

    /**
     * Runs the screen through its full start-up so its views and first requests exist before the
     * test touches them.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static <T extends Activity> T openNext(Activity caller, Class<T> screen) {
        // Asserts the started class before building it, so a wrong navigation fails here instead
        // of inside a screen that cannot read its extras.
        Intent next = shadowOf(caller).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return open(screen, next);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Puts a prefix "SZ" with length "3" and two categories, prices 0 and 20, then opens the
     * manager for forum f5. The wait needs three rows, the head plus one per category, and a
     * non-empty prefix in the head, because the two answers can land in either order.
     */
    private ManagerForumNumActivity manager() {
        backend.put(FORUM, "/forum_no/prefix", "{\"code\":1,\"data\":{\"prefix\":\"SZ\",\"nolen\":\"3\",\"used_num\":\"2\"}}");
        backend.put(FORUM, "/forum_no/categories", "{\"code\":1,\"data\":[{\"money\":0},{\"money\":20}]}");
        ManagerForumNumActivity manager = open(ManagerForumNumActivity.class, new Intent().putExtra("extra_fid", "f5"));
        ListView list = manager.findViewById(R.id.forum_num_category_listview);
        StandInRule.until(() -> list.getCount() == 3
                && text(list.getAdapter().getView(0, null, list), R.id.prefix_tv).length() > 0);
        return manager;
    }

    @Test
    public void theManagerShowsThePrefixAndPricesAndOpensOnePricesNumbers() {
        ManagerForumNumActivity manager = manager();
        ListView categories = manager.findViewById(R.id.forum_num_category_listview);
        View head = categories.getAdapter().getView(0, null, categories);
        // The head shows the prefix padded with zeros to the stored length: "SZ" and nolen 3 give
        // "SZ000".
        assertEquals("SZ000", text(head, R.id.prefix_tv));
        assertEquals("2个", text(head, R.id.used_forum_num_tv));
        // Row 1 is the price 0 category, shown with its free title rather than a price.
        assertEquals("免费会号", text(categories.getAdapter().getView(1, null, categories), R.id.forum_num_no));

        backend.put(FORUM, "/forum_no/list", "{\"code\":1,\"data\":{\"no\":[{\"no\":\"SZ001\"},{\"no\":\"SZ002\"}],\"pos\":\"2\"}}");
        // Position 2 is the second category, so the started list must ask with money 20.
        categories.performItemClick(null, 2, 0);
        ForumNumListByCategoryActivity numbers = openNext(manager, ForumNumListByCategoryActivity.class);
        ListView list = numbers.findViewById(R.id.forum_num_listview);
        // The wait ends once the second number's row exists, which row 1 is checked for below.
        StandInRule.until(() -> list.getAdapter().getCount() > 1);

        assertEquals("20", backend.server.lastRequest("/forum_no/list").queryParameter("money"));
        assertEquals("20元会号", numbers.getToolbar().getTitle().toString());
        assertEquals("SZ002", text(list.getAdapter().getView(1, null, list), R.id.forum_num_no));
    }

    @Test
    public void theIssuedNumbersShowTheirMembersAndOpenAMembersCard() {
        ManagerForumNumActivity manager = manager();
        // One issued number linked to its member through the user map keyed by uid; the row must
        // join the two.
        backend.put(FORUM, "/forum_no/used_users", "{\"code\":1,\"data\":{\"no\":[{\"no\":\"SZ007\",\"uid\":\"u1\"}],"
                + "\"user\":{\"u1\":{\"uid\":\"u1\",\"nick\":\"Wei\"}}}}");
        ListView categories = manager.findViewById(R.id.forum_num_category_listview);
        // The issued-count area in the head row opens the issued-numbers screen.
        categories.getAdapter().getView(0, null, categories).findViewById(R.id.used_forum_num_layout).performClick();
        UsedForumNumUsersActivity used = openNext(manager, UsedForumNumUsersActivity.class);
        ListView list = used.findViewById(R.id.users_listview);
        // The answer holds one number, yet the wait needs more than one adapter row, so the list
        // counts a row beyond the data.
        StandInRule.until(() -> list.getAdapter().getCount() > 1);

        View row = list.getAdapter().getView(0, null, list);
        assertEquals("SZ007", text(row, R.id.forum_num_no));
        assertEquals("Wei", text(row, R.id.forum_num_user));
        // Tapping a member's row starts the card detail with that member's uid and the manager's
        // forum id under the tag extras.
        list.performItemClick(row, 0, 0);
        Intent card = shadowOf(used).getNextStartedActivity();
        assertEquals(ForumNumDetailActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("u1", card.getStringExtra("tag_user_id"));
        assertEquals("f5", card.getStringExtra("tag_forum_fid"));

        // the search finds an issued number with its member
        backend.put(FORUM, "/forum_no/search", "{\"code\":1,\"data\":{\"no\":[{\"no\":\"SZ007\",\"uid\":\"u1\"}],"
                + "\"user\":{\"u1\":{\"uid\":\"u1\",\"nick\":\"Wei\"}}}}");
        used.findViewById(R.id.searchBtn).performClick();
        // The search dialog is started for a result; building it from that intent gives it the
        // extras the issued-numbers screen passed.
        SearchDialog search = open(SearchDialog.class, shadowOf(used).getNextStartedActivityForResult().intent);
        ((EditText) search.findViewById(R.id.edit)).setText("007");
        search.findViewById(R.id.search_text).performClick();
        // await returns the recorded request, so the typed keyword is checked as the server
        // received it.
        assertEquals("007", backend.await("/forum_no/search").queryParameter("keyword"));
        ListView found = search.findViewById(R.id.content_list);
        StandInRule.until(() -> found.getAdapter().getCount() == 1);
        assertEquals("Wei", text(found.getAdapter().getView(0, null, found), R.id.forum_num_user));
    }

    @Test
    public void thePrefixFormSendsTheNewPrefixWithTheLength() {
        ManagerForumNumActivity manager = manager();
        ListView categories = manager.findViewById(R.id.forum_num_category_listview);
        categories.getAdapter().getView(0, null, categories).findViewById(R.id.forum_num_change_prefix_btn).performClick();
        // The form opens filled with the stored prefix from the manager's answer.
        ForumNumSetPrefixActivity form = openNext(manager, ForumNumSetPrefixActivity.class);
        assertEquals("SZ", ((EditText) form.findViewById(R.id.forum_num_price_et)).getText().toString());

        backend.put(FORUM, "/forum_no/set_prefix", "{\"code\":1}");
        ((EditText) form.findViewById(R.id.forum_num_price_et)).setText("BJ");
        // Menu item 1 submits; on the success answer the form finishes, which the wait below
        // watches for.
        form.getToolbar().getMenu().performIdentifierAction(1, 0);
        StandInServer.RecordedRequest sent = backend.await("/forum_no/set_prefix");
        StandInRule.until(form::isFinishing);

        assertEquals("f5", sent.formField("fid"));
        assertEquals("BJ", sent.formField("prefix"));
        // The length is not edited here, so the stored 3 goes along with the new prefix.
        assertEquals("3", sent.formField("nolen"));
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }

    @Test
    public void theLengthPickerMarksTheStoredLength() {
        ManagerForumNumActivity manager = manager();
        ListView categories = manager.findViewById(R.id.forum_num_category_listview);
        categories.getAdapter().getView(0, null, categories).findViewById(R.id.forum_num_change_prefix_btn).performClick();
        ForumNumSetPrefixActivity form = openNext(manager, ForumNumSetPrefixActivity.class);
        // The length text shows the stored nolen before the picker is opened.
        assertEquals("3", ((TextView) form.findViewById(R.id.forum_num_length_tv)).getText().toString());

        form.findViewById(R.id.forum_num_length_btn).performClick();
        // The picker is a platform single-choice dialog whose checked position must point at the
        // stored length.
        ListView options = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("3", options.getAdapter().getItem(options.getCheckedItemPosition()));
    }

    @Test
    public void aNumberAddedAloneIsListedPaddedToTheLength() {
        ManagerForumNumActivity manager = manager();
        // showAddDialog is called directly; choice 0 of its sheet starts the single-number screen.
        manager.showAddDialog();
        Intent started = addDialogChoice(manager, 0);
        AddForumNumSingleActivity add = open(AddForumNumSingleActivity.class, started);

        backend.put(FORUM, "/forum_no/add", "{\"code\":1}");
        ListView list = add.findViewById(R.id.added_forum_num_listview);
        // The list's first row holds the input fields; added numbers are listed after it.
        View head = list.getAdapter().getView(0, null, list);
        ((EditText) head.findViewById(R.id.forum_num_et)).setText("7");
        ((EditText) head.findViewById(R.id.forum_num_price_et)).setText("5");
        head.findViewById(R.id.add_forum_num_btn).performClick();
        StandInServer.RecordedRequest sent = backend.await("/forum_no/add");
        StandInRule.until(() -> list.getAdapter().getCount() > 1);

        // The number goes out as typed, unpadded; padding happens only in the list.
        assertEquals("7", sent.formField("sing_no"));
        assertEquals("5", sent.formField("money"));
        // With nolen 3 the added "7" is listed as "007".
        assertEquals("007", text(list.getAdapter().getView(1, null, list), R.id.forum_num_no));
    }

    @Test
    public void aRangeIsSentAsNumbersAndItsCountsAreReported() {
        ManagerForumNumActivity manager = manager();
        manager.showAddDialog();
        AddForumNumRangeActivity range = open(AddForumNumRangeActivity.class, addDialogChoice(manager, 1));

        // The answer reports nine numbers made and two filtered, which the dialog message below
        // repeats.
        backend.put(FORUM, "/forum_no/add", "{\"code\":1,\"data\":{\"make_nums\":\"9\",\"filter_nums\":\"2\"}}");
        ((EditText) range.findViewById(R.id.forum_num_start_et)).setText("010");
        ((EditText) range.findViewById(R.id.forum_num_end_et)).setText("20");
        // The prompt counts both ends: from 10 to 20 is 20 - 10 + 1 = 11 numbers, while the text
        // keeps the typed "010".
        assertEquals("从010至20，共11个", ((TextView) range.findViewById(R.id.forum_num_prompt)).getText().toString());
        ((EditText) range.findViewById(R.id.forum_num_price_et)).setText("0");
        range.findViewById(R.id.range_add_forum_num_btn).performClick();
        StandInServer.RecordedRequest sent = backend.await("/forum_no/add");
        // Waits for the result dialog to show with its message view in place.
        StandInRule.until(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);

        // The start is sent as a number, so "010" goes out as "10".
        assertEquals("10", sent.formField("start_no"));
        assertEquals("20", sent.formField("end_no"));
        assertEquals("f5", sent.formField("fid"));
        assertEquals("成功添加了9个会号，有2个已添加或已发放",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void theRequestsListTheAskedNumbersWithTheirMembers() {
        // The requests screen reads its forum id from tag_forum_id, not extra_fid.
        backend.put(FORUM, "/forum_no/requests", "{\"code\":1,\"data\":{\"list\":[{\"no\":\"SZ009\",\"uid\":\"u2\"}],"
                + "\"user\":{\"u2\":{\"uid\":\"u2\",\"nick\":\"Li\"}},\"pos\":\"1\"}}");
        ForumNumCheckActivity check = open(ForumNumCheckActivity.class, new Intent().putExtra("tag_forum_id", "f5"));
        ListView list = check.findViewById(R.id.forum_num_req_list);
        // The list has header views, so rows are counted and read past them.
        StandInRule.until(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());

        assertEquals("f5", backend.server.lastRequest("/forum_no/requests").queryParameter("fid"));
        // The row index starts after the headers to reach the first request.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("SZ009", text(row, R.id.forum_num_no));
        assertEquals("Li", text(row, R.id.forum_num_user));
    }

    @Test
    public void theNumberListShowsAPageForEachPriceAndSearchesTheNumbers() {
        // Both pages get the same list answer; only the money parameter tells their requests
        // apart.
        backend.put(FORUM, "/forum_no/categories", "{\"code\":1,\"data\":[{\"money\":0},{\"money\":20}]}");
        backend.put(FORUM, "/forum_no/list", "{\"code\":1,\"data\":{\"no\":[{\"no\":\"SZ003\"}]}}");
        ForumNumListActivity numbers = open(ForumNumListActivity.class, new Intent().putExtra("extra_fid", "f5")
                .putExtra("extra_is_manager", true));
        ViewPager pager = numbers.findViewById(R.id.forum_num_pager);
        // Waits for both pages and for the shown page's list to fill.
        StandInRule.until(() -> pager.getAdapter().getCount() == 2 && pager.findViewById(R.id.content_list) != null
                && ((ListView) pager.findViewById(R.id.content_list)).getAdapter().getCount() > 0);

        assertEquals("设置会号", numbers.getToolbar().getTitle().toString());
        // Page titles come from the category prices, 0 and 20, in the answer's order.
        assertEquals("免费", pager.getAdapter().getPageTitle(0).toString());
        assertEquals("20元", pager.getAdapter().getPageTitle(1).toString());
        // the pager makes the page beside the shown one too
        assertEquals(Arrays.asList("0", "20"), backend.server.requests().stream()
                .filter(r -> r.path.endsWith("/forum_no/list")).map(r -> r.queryParameter("money")).sorted()
                .collect(Collectors.toList()));
        ListView first = pager.findViewById(R.id.content_list);
        assertEquals("SZ003", text(first.getAdapter().getView(0, null, first), R.id.forum_num_no));

        // The search menu item starts the search dialog for a result.
        numbers.getToolbar().getMenu().performIdentifierAction(R.id.menu_search, 0);
        assertEquals(SearchDialog.class.getName(),
                shadowOf(numbers).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void theSelectedNumbersAreDeletedAfterTheConfirmation() {
        // Starts the list directly with forum and price; two numbers give three rows, so the wait
        // needs more than two.
        backend.put(FORUM, "/forum_no/list", "{\"code\":1,\"data\":{\"no\":[{\"no\":\"SZ001\"},{\"no\":\"SZ002\"}]}}");
        ForumNumListByCategoryActivity numbers = open(ForumNumListByCategoryActivity.class, new Intent()
                .putExtra("extra_fid", "f5").putExtra("extra_money", "20"));
        ListView list = numbers.findViewById(R.id.forum_num_listview);
        StandInRule.until(() -> list.getAdapter().getCount() > 2);

        backend.put(FORUM, "/forum_no/delete", "{\"code\":1}");
        // The first press of menu item 1 comes before the row tap and the second after it; the
        // confirmation dialog appears on the second.
        numbers.getToolbar().getMenu().performIdentifierAction(1, 0);
        list.getAdapter().getView(0, null, list).performClick();
        numbers.getToolbar().getMenu().performIdentifierAction(1, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandInServer.RecordedRequest sent = backend.await("/forum_no/delete");
        // After the success answer the deleted row goes away, leaving two rows with the remaining
        // number first.
        StandInRule.until(() -> list.getAdapter().getCount() == 2);

        assertTrue(sent.formField("nos").contains("SZ001"));
        assertFalse(sent.formField("nos").contains("SZ002"));
        assertEquals("SZ002", text(list.getAdapter().getView(0, null, list), R.id.forum_num_no));
    }

    @Test
    public void aRefusedDeletionKeepsTheNumbersListed() {
        backend.put(FORUM, "/forum_no/list", "{\"code\":1,\"data\":{\"no\":[{\"no\":\"SZ001\"},{\"no\":\"SZ002\"}]}}");
        ForumNumListByCategoryActivity numbers = open(ForumNumListByCategoryActivity.class, new Intent()
                .putExtra("extra_fid", "f5").putExtra("extra_money", "20"));
        ListView list = numbers.findViewById(R.id.forum_num_listview);
        StandInRule.until(() -> list.getAdapter().getCount() > 2);

        // A code 0 answer carries a message the screen must show.
        backend.put(FORUM, "/forum_no/delete", "{\"code\":0,\"msg\":\"会号已发放\"}");
        numbers.getToolbar().getMenu().performIdentifierAction(1, 0);
        list.getAdapter().getView(0, null, list).performClick();
        numbers.getToolbar().getMenu().performIdentifierAction(1, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        backend.await("/forum_no/delete");
        // The message is looked for in the whole view text of the latest dialog.
        StandInRule.until(() -> shadowOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).innerText()
                .contains("会号已发放"));

        // The refused deletion leaves all three rows, with the first number still in place.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("SZ001", text(list.getAdapter().getView(0, null, list), R.id.forum_num_no));
    }

    @Test
    public void aPrefixLongerThanSixCharactersIsRefusedWithoutARequest() {
        // Opened without the manager, so the form starts with no stored prefix.
        ForumNumSetPrefixActivity form = open(ForumNumSetPrefixActivity.class, new Intent().putExtra("extra_fid", "f5"));
        EditText prefix = form.findViewById(R.id.forum_num_price_et);
        // Seven Chinese characters exceed the limit of six, so the form must refuse before
        // sending.
        prefix.setText("一二三四五六七");
        form.getToolbar().getMenu().performIdentifierAction(1, 0);
        assertEquals("前缀必须1-6个汉字，或者1-12个字符", ShadowToast.getTextOfLatestToast());

        // letters and digits count half: twelve of them are six
        backend.put(FORUM, "/forum_no/set_prefix", "{\"code\":1}");
        prefix.setText("ABCDEF123456");
        // Twelve letters and digits count as six and are allowed.
        form.getToolbar().getMenu().performIdentifierAction(1, 0);
        assertEquals("ABCDEF123456", backend.await("/forum_no/set_prefix").formField("prefix"));
        // Exactly one set_prefix request was recorded, the allowed one, so the refused attempt
        // sent nothing.
        assertEquals(1, backend.server.requests().stream().filter(r -> r.path.endsWith("/forum_no/set_prefix")).count());
    }

    /** Taps a choice of the manager's add sheet and returns the screen it starts. */
    private static Intent addDialogChoice(BaseActivity manager, int position) {
        // The sheet's content holds one root whose second child lists the choices in order: 0
        // starts the single-number screen, 1 the range screen.
        ViewGroup root = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(1)).getChildAt(position).performClick();
        return shadowOf(manager).getNextStartedActivity();
    }
}
