/*
 * Hosts FragmentNewMain in a bare FragmentActivity, taps the view whose text is 搜索 to reach
 * SearchDialog, and submits keywords through the editor's search action. Three helpers carry the
 * shared steps: findText walks the view tree for a TextView with the given text, openSearch turns
 * the recorded Intent into a running SearchDialog, and results waits for a given fragment class in
 * R.id.fragment_container and returns its result_list. The type parameter of /Search/index shows
 * which page asked. It is 0 from the global page and 1 after tapping the more row of the group
 * whose reply type is 1. Search history outlives one SearchDialog, so the second test reopens the
 * search after finishing the first.
 */
package cn.branonex.dratetia.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.StandInRule;
import cn.branonex.dratetia.widget.dialog.SearchDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The home tab's search entry: the courier opens the search page on the global search; the typed
 * keyword's groups show under the search bar, under their heads, with a "more" row that opens the
 * group's own paged search.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeSearchJobTest {

    @Rule
    public StandInRule standIn = new StandInRule().withModules("app");

    @Test
    public void theHomeSearchListsEachGroupAndItsMoreRowSearchesThatGroupAlone() {
        // The forum group holds one forum and the user group an empty list, which yields three
        // rows: the forum head, the forum, and its more row.
        standIn.put("api.example", "/Search/index", "{\"code\":1,\"data\":[{\"type\":1,\"title\":\"车友会\",\"pos\":\"20\","
                + "\"list\":[{\"fid\":\"7\",\"name\":\"奥迪车友会\"}]},{\"type\":2,\"title\":\"车友\",\"list\":[]}]}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new FragmentNewMain(), "main").commitNow();

        UsableViews.tap(findText(host.getWindow().getDecorView(), "搜索"));
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(SearchDialog.class.getName(), opened.getComponent().getClassName());
        SearchDialog search = Robolectric.buildActivity(SearchDialog.class, opened).setup().get();
        // Settling lets the page's opening work finish before a keyword is typed.
        StandInRule.settle();
        TextView input = search.findViewById(R.id.edit);
        UsableViews.type(input, "奥迪");
        // the keyboard's search key
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        StandInRule.until(() -> standIn.server.lastRequest("/Search/index") != null);
        assertEquals("奥迪", standIn.server.lastRequest("/Search/index").queryParameter("keyword"));
        // Type 0 marks the global search.
        assertEquals("0", standIn.server.lastRequest("/Search/index").queryParameter("type"));
        RecyclerView global = results(search, FragmentSearchGlobal.class);
        // the forum group's head, its forum and its "more" row; the empty user group adds nothing
        StandInRule.until(() -> global.getAdapter().getItemCount() == 3);
        // the results page takes the space under the search bar (its rows are the page's own layout)
        UsableViews.assertUsable(search.findViewById(R.id.fragment_container));
        // Row 1 is the forum, right after the group head at row 0.
        assertEquals("奥迪车友会", ((TextView) StandInRule.bind(global, 1).findViewById(R.id.name_icon)).getText().toString());
        // the typed search's result is seen on the page
        UsableViews.assertUsable(UsableViews.text(global, "奥迪车友会"));
        UsableViews.shot(search, "search-results");

        // the group's "more" row, as shown under its forum
        UsableViews.tapText(global, "查看更多");
        // The wait checks the type because the global page's type 0 request stays the last
        // recorded one until the group's own search goes out.
        StandInRule.until(() -> "1".equals(standIn.server.lastRequest("/Search/index").queryParameter("type")));
        assertEquals("奥迪", standIn.server.lastRequest("/Search/index").queryParameter("keyword"));
        // The group's page replaces the global page in the same container.
        RecyclerView more = results(search, FragmentSearch.class);
        // the group's own page lists its rows without a head, under the list's footer
        StandInRule.until(() -> more.getAdapter().getItemCount() >= 1
                && StandInRule.bind(more, 0).findViewById(R.id.name_icon) != null);
        assertEquals("奥迪车友会", ((TextView) StandInRule.bind(more, 0).findViewById(R.id.name_icon)).getText().toString());
    }

    @Test
    public void theSearchHistoryListsTheLatestKeywordFirstWhenTheSearchIsOpenedAgain() {
        // An empty result, so only the stored history shows on reopening.
        standIn.put("api.example", "/Search/index", "{\"code\":1,\"data\":[]}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new FragmentNewMain(), "main").commitNow();

        SearchDialog search = openSearch(host);
        TextView input = search.findViewById(R.id.edit);
        // Each keyword waits for its own request before the next is typed, so the history records
        // all three in typing order.
        for (String keyword : new String[] {"奥迪", "宝马", "奔驰"}) {
            UsableViews.type(input, keyword);
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            StandInRule.until(() -> standIn.server.lastRequest("/Search/index") != null
                    && keyword.equals(standIn.server.lastRequest("/Search/index").queryParameter("keyword")));
        }
        // The first dialog is finished so the reopened one starts fresh and reads the stored
        // history.
        search.finish();

        // opened again, the page lists the stored history, the latest keyword first
        RecyclerView history = results(openSearch(host), FragmentSearchGlobal.class)
                .getRootView().findViewById(R.id.history_list);
        StandInRule.until(() -> history.getAdapter().getItemCount() == 3);
        // Rows come out in reverse typing order, so the last keyword typed is row 0.
        assertEquals("奔驰", ((TextView) StandInRule.bind(history, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("宝马", ((TextView) StandInRule.bind(history, 1).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("奥迪", ((TextView) StandInRule.bind(history, 2).findViewById(R.id.tv_name)).getText().toString());
    }

    private static SearchDialog openSearch(FragmentActivity host) {
        // The entry is found by its text, so changing that label breaks both tests.
        UsableViews.tap(findText(host.getWindow().getDecorView(), "搜索"));
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(SearchDialog.class.getName(), opened.getComponent().getClassName());
        SearchDialog search = Robolectric.buildActivity(SearchDialog.class, opened).setup().get();
        StandInRule.settle();
        return search;
    }

    private static RecyclerView results(SearchDialog search, Class<? extends Fragment> page) {
        // The fragment swap may still be pending, so wait until the container holds the wanted
        // class.
        StandInRule.until(() -> page.isInstance(search.getSupportFragmentManager().findFragmentById(R.id.fragment_container)));
        Fragment shown = search.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Exact class match, so a subclass of the wanted page fails here.
        assertEquals(page, shown.getClass());
        return shown.getView().findViewById(R.id.result_list);
    }

    /**
     * Depth-first search returning the first TextView in child order whose text equals the given
     * string, or null if none matches; contentEquals compares any CharSequence, styled text
     * included.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
