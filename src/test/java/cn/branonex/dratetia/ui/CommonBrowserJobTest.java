/*
 * Every test reaches the browser the way the app does: a dratetia link opened through LinkUtils.
 * The browser activity is then built from the intent that link started. The tests check the page
 * it loads and the size of the frame around it. They also check how it answers location prompts
 * and the overflow menu item that hands the page to another browser. find is a depth-first view
 * search that picks out the overflow button, the popup list and the row by their type and text.
 */
package cn.branonex.dratetia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.widget.ActionMenuView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.utils.LinkUtils;

/**
 * The common browser as the app's links reach it: the rank link opens it, and its page, filling the
 * screen under the toolbar, loads the link's web address; its toolbar's overflow menu opens and its items work.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonBrowserJobTest {

    /**
     * The caller is a bare activity. openLink must report the link as handled and start
     * CommonBrowserActivity, whose intent is then used to build the browser.
     */
    private static CommonBrowserActivity openRank() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(LinkUtils.openLink(caller, "dratetia://forum/rank"));
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(CommonBrowserActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(CommonBrowserActivity.class, started).setup().get();
    }

    @Test
    public void theRankLinkOpensTheBrowserOnTheRankPage() {
        CommonBrowserActivity browser = openRank();
        WebView page = browser.findViewById(R.id.web_view);
        // Only the start of the address is checked, so query parameters the browser appends do not
        // matter.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://app.example/url/qEz8Jg"));
        // the page's pull-to-refresh frame fills the screen under the toolbar (Robolectric's web
        // view itself is never given a frame)
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // assertUsable hands the view back, so its height can be compared.
        android.view.View frame = UsableViews.assertUsable(browser.findViewById(R.id.browser_refresh_layout));
        // The frame must take over three quarters of the window. With an 800 px decor view, for
        // example, it must be taller than 600 px.
        assertTrue(frame.getHeight() > browser.getWindow().getDecorView().getHeight() * 3 / 4);
    }

    /** A page of the app's own site that asks for the location gets it; a page of another site does not. */
    @Test
    public void onlyTheAppsOwnPagesGetTheLocation() {
        CommonBrowserActivity browser = openRank();
        // The browser's own WebChromeClient is called directly. Each callback records the origin
        // with the answer it was given.
        android.webkit.WebChromeClient client = shadowOf((WebView) browser.findViewById(R.id.web_view)).getWebChromeClient();
        java.util.Map<String, Boolean> granted = new java.util.HashMap<>();
        client.onGeolocationPermissionsShowPrompt("https://m.sampleapp.example/", (origin, allow, retain) -> granted.put(origin, allow));
        client.onGeolocationPermissionsShowPrompt("https://other.example/", (origin, allow, retain) -> granted.put(origin, allow));
        // Same client, two origins: the app's own site is granted and the other is refused.
        assertEquals(Boolean.TRUE, granted.get("https://m.sampleapp.example/"));
        assertEquals(Boolean.FALSE, granted.get("https://other.example/"));
    }

    /** The toolbar's overflow (the support toolbar's own popup rows) offers 在浏览器中打开, which hands the page to a browser. */
    @Test
    public void theOverflowItemOpensThePageInABrowser() {
        // Registers an activity that handles https ACTION_VIEW, so the intent the menu item starts
        // has an activity to resolve to.
        ComponentName other = new ComponentName("org.example.browser", "org.example.browser.Main");
        ShadowPackageManager apps = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        apps.addActivityIfNotPresent(other);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        apps.addIntentFilterForActivity(other, web);
        CommonBrowserActivity browser = openRank();
        // Lets the toolbar finish laying out its menu before the overflow button is looked for.
        shadowOf(Looper.getMainLooper()).idle();

        // The overflow button has no id to find it by; it is the view whose ActionMenuView layout
        // params have isOverflowButton set.
        UsableViews.tap(find(browser.getWindow().getDecorView(), v -> v.getLayoutParams() instanceof ActionMenuView.LayoutParams
                && ((ActionMenuView.LayoutParams) v.getLayoutParams()).isOverflowButton));
        shadowOf(Looper.getMainLooper()).idle();
        // The menu rows live in the latest popup window shown, not in the activity's view tree.
        ListView rows = (ListView) find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                v -> v instanceof ListView);
        // The row is the direct child of the list that contains the item's text. Its position is
        // taken from the list so the click reaches the right menu item.
        View open = find(rows, v -> v.getParent() == rows && find(v, t -> t instanceof TextView
                && "在浏览器中打开".contentEquals(((TextView) t).getText())) != null);
        int at = rows.getPositionForView(UsableViews.assertUsable(open));
        rows.performItemClick(open, at, rows.getItemIdAtPosition(at));

        Intent shown = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shown.getAction());
        // The page is handed on as the same address it loaded.
        assertTrue(shown.getDataString(), shown.getDataString().startsWith("https://app.example/url/qEz8Jg"));
    }

    /**
     * Pre-order depth-first search: the view itself is tested first, then each child in order. The
     * first match is returned, and null when nothing matches; a view that is not a group is only
     * tested itself.
     */
    private static View find(View view, Predicate<View> wanted) {
        if (wanted.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), wanted);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
