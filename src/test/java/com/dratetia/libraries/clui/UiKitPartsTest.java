/*
 * Exercises the UI kit's widgets and list parts inside plain AppCompatActivity screens on a
 * 360x640dp xhdpi device. Most tests build a part in code, drive it with scrolls, clicks or item
 * changes, and read back its state. Scrolling, fragments and network answers need the main looper
 * idled before their results show. HeaderHost and RowsAdapter act as the page host and a list of
 * fixed row heights for the header test, and NameProvider supplies string rows to ListAdapter.
 * Only the operation test starts a StandInServer, which try-with-resources closes.
 */
package com.dratetia.libraries.clui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dratetia.libraries.clui.ParallaxHeaderViewPager.widget.ObservableRecyclerView;
import com.dratetia.libraries.clui.header.ScrollHeaderHelper;
import com.dratetia.libraries.clui.header.ScrollHeaderListener;
import com.dratetia.libraries.clui.header.ScrollOffset;
import com.dratetia.libraries.clui.multitype.ItemList;
import com.dratetia.libraries.clui.multitype.ItemProvider;
import com.dratetia.libraries.clui.multitype.list.items.FootItem;
import com.dratetia.libraries.clui.multitype.list.provider.FootProvider;
import com.dratetia.libraries.clui.tab.CLTabLayout;
import com.dratetia.libraries.clui.tab.ClTabsTextView;
import com.dratetia.libraries.clui.tab.ClTabsView;
import com.dratetia.libraries.clui.text.AutoFitTextView;
import com.dratetia.libraries.clui.text.setting.TextSizeSetting;
import com.dratetia.libraries.clui.text.size.TextSizeHelper;
import com.dratetia.support.cldata.CLData;
import com.dratetia.support.cllistfragment.ListAdapter;
import com.dratetia.support.cloperationview.OperationView;
import com.dratetia.support.privacy.CLPrivacyAgreementDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.StandInServer;

/**
 * The UI kit's parts as the screens use them: a header shared by the pages' lists, the tab rows,
 * the operation position with nothing served, text sizes, the privacy agreement and the list
 * adapter's rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UiKitPartsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each call builds a new activity through create, start and resume.
     */
    private AppCompatActivity screen() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Exact measure specs force the view to the given size, and layout then places it at the top
     * left.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** A page host like the question screens: the header moves by what the current page's list reports. */
    static class HeaderHost implements ScrollHeaderListener {
        /**
         * One helper per page, keyed by the object each list registers with; the list in the
         * header test registers under its position as an Integer.
         */
        final Map<Object, ScrollHeaderHelper> helpers = new HashMap<>();
        /**
         * The header's current vertical offset in px: 0 when fully shown, down to -200 when
         * scrolled away.
         */
        float translation;

        @Override
        public float getHeaderOffset() {
            return translation;
        }

        @Override
        public float getScrollRange() {
            // The header can move at most 200 px, and onScroll uses the same bound.
            return 200;
        }

        @Override
        public void onScroll(float dy, int position) {
            // position must already have a registered helper; otherwise helper is null and the
            // next line throws.
            ScrollHeaderHelper helper = helpers.get(position);
            // The header moves up by the helper's offset, capped at the 200 px range. An offset of
            // 50 gives -50, 150 gives -150, and 750 gives -200. A null offset keeps the last
            // translation.
            ScrollOffset offset = helper.computeOffset(dy, getHeaderOffset());
            if (offset != null) {
                translation = Math.max(-Math.min(offset.offset, 200), -200);
            }
            // The helper is given the header position after every scroll, whether it changed or
            // not.
            helper.setLastHeaderY(translation);
        }

        @Override
        public void registerHeader(Object who, ScrollHeaderHelper controller) {
            helpers.put(who, controller);
        }
    }

    /** A 200px spacer under the header, then rows of 100px. */
    static class RowsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = new View(parent.getContext());
            // The view type doubles as the row height in px.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewType));
            return new RecyclerView.ViewHolder(row) { };
        }

        @Override
        public int getItemViewType(int position) {
            // The first row is a 200 px spacer matching the header's range, and the rest are 100
            // px each, so 40 rows make the list 4100 px tall.
            return position == 0 ? 200 : 100;
        }

        /**
         * Rows carry no content, so there is nothing to bind.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 40;
        }
    }

    @Test
    public void sharedHeaderFollowsThePageListUntilItIsScrolledAway() {
        AppCompatActivity screen = screen();
        HeaderHost host = new HeaderHost();
        ObservableRecyclerView list = new ObservableRecyclerView(screen, null);
        list.setLayoutManager(new LinearLayoutManager(screen));
        list.setAdapter(new RowsAdapter());
        // The position is set before setScrollController, since the list registers under it there,
        // as the assertion below checks.
        list.setPosition(2);
        // the list registers with the page host under its page index
        list.setScrollController(host);
        assertNotNull(host.helpers.get(2));
        screen.setContentView(list);
        // Idling lets the list attach and lay out its rows before it is scrolled.
        shadowOf(Looper.getMainLooper()).idle();

        // Each scrollBy adds to the list's total: 50 moves the header to -50, and a further 100
        // moves it to -150.
        list.scrollBy(0, 50);
        assertEquals(-50f, host.translation, 0.01f);
        list.scrollBy(0, 100);
        assertEquals(-150f, host.translation, 0.01f);
        // far down the list the header stays away, even when the list comes back a little
        list.scrollBy(0, 600);
        assertEquals(-200f, host.translation, 0.01f);
        list.scrollBy(0, -30);
        assertEquals(-200f, host.translation, 0.01f);
    }

    @Test
    public void tabLayoutHandsItsOwnTabsToListenersAndBoldsTheSelectedTitle() {
        AppCompatActivity screen = screen();
        ViewPager pager = new ViewPager(screen);
        final List<String> titles = Arrays.asList("Hot", "New", "Rank");
        // Three pages of empty views, whose titles become the tabs.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page view itself, so a page is its own key.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        CLTabLayout tabs = new CLTabLayout(screen);
        // setupWithViewPager makes one tab per page title and keeps the selected tab in step with
        // the pager.
        tabs.setupWithViewPager(pager);
        tabs.setTextBoldOnSelected(true);
        final List<String> selected = new ArrayList<>();
        // The listener is added after setup, so the first tab's initial selection is not recorded;
        // only the change below is.
        tabs.addOnTabSelectedListener(new CLTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(CLTabLayout.Tab tab) {
                // Each selection is written as text@position, with a note when the tab has no
                // view, so the assertion also shows that tabs reach listeners with their views.
                selected.add(tab.getText() + "@" + tab.getPosition() + (tab.view != null ? "" : " without view"));
            }

            @Override
            public void onTabUnselected(CLTabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(CLTabLayout.Tab tab) {
            }
        });

        // Moving the pager to page 2 selects its tab through the pager link.
        pager.setCurrentItem(2);

        assertEquals(Arrays.asList("Rank@2"), selected);
        assertEquals(3, tabs.getTabCount());
        TextView rank = findText(tabs.getTabAt(2).view);
        TextView hot = findText(tabs.getTabAt(0).view);
        // Only the selected tab's title is bold. An unselected one may have no typeface at all,
        // hence the null check.
        assertTrue((rank.getTypeface().getStyle() & Typeface.BOLD) != 0);
        assertFalse(hot.getTypeface() != null && (hot.getTypeface().getStyle() & Typeface.BOLD) != 0);
    }

    /**
     * Returns the first TextView found depth first. A view passed in that is neither a TextView
     * nor a ViewGroup fails the cast, while such children are skipped.
     */
    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView || child instanceof ViewGroup) {
                TextView found = child instanceof TextView ? (TextView) child : findText(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void tabsViewChecksThePickedTabAndTellsItsListener() {
        AppCompatActivity screen = screen();
        ClTabsView tabs = new ClTabsView(screen, null);
        final List<String> picked = new ArrayList<>();
        // The listener is set before setTabs, so the initial pick of tab 1 reaches it too.
        tabs.setOnItemSelectListener((position, tabName) -> picked.add(position + ":" + tabName));
        tabs.setTabs(Arrays.asList("Recommended", "This week", "Unsolved"), 1);

        ViewGroup container = tabs.findViewById(R.id.clui_tab_view_container);
        ClTabsTextView second = container.getChildAt(1).findViewById(R.id.clui_tab_title);
        // The tab picked at setup is checked and takes the checked text color; after the click on
        // tab 2 it takes the unchecked one.
        assertTrue(second.isChecked());
        assertEquals(0xFF2EA6F2, second.getCurrentTextColor());

        // Clicking the third tab reports it to the listener, unchecks the second tab and moves the
        // current position to 2.
        container.getChildAt(2).performClick();
        assertEquals(Arrays.asList("1:This week", "2:Unsolved"), picked);
        assertFalse(second.isChecked());
        assertEquals(0xFF717171, second.getCurrentTextColor());
        assertEquals(2, tabs.getCurrentPosition());
    }

    @Test
    public void operationPositionWithNothingServedStaysHidden() throws Exception {
        // No answer is registered for /operation/position here.
        try (StandInServer server = StandInServer.start(tmp.newFolder("backend")).install()) {
            CLData.setEnvironment(CLData.ENV_RELEASE);
            OperationView view = new OperationView(screen());
            view.load("op_home");
            // The request is awaited by polling the server's log every 10 ms for up to 5000 ms. A
            // further 100 ms and a main looper idle let the answer reach the view before its
            // visibility is checked.
            long end = System.currentTimeMillis() + 5000;
            while (server.lastRequest("/operation/position") == null && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            // The position name passed to load is sent as icon_id.
            assertEquals("op_home", server.lastRequest("/operation/position").queryParameter("icon_id"));
            assertEquals(View.GONE, view.getVisibility());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void textSizeLevelsAndAutoFit() {
        AppCompatActivity screen = screen();
        // Level 9 is above the top level and is stored as MAX_LEVEL.
        TextSizeSetting.setLevel(screen, 9);
        assertEquals(TextSizeSetting.MAX_LEVEL, TextSizeSetting.getLevel(screen));
        // At the top level BASE_SIZE is expected to become 22, and at level 0 it stays 14.
        assertEquals(22f, TextSizeHelper.getTextSize(screen, TextSizeSetting.getLevel(screen), TextSizeHelper.BASE_SIZE), 0.01f);
        assertEquals(14f, TextSizeHelper.getTextSize(screen, 0, TextSizeHelper.BASE_SIZE), 0.01f);

        AutoFitTextView text = new AutoFitTextView(screen);
        text.setLayoutParams(new ViewGroup.LayoutParams(300, 100));
        // 16 sp at xhdpi density is 32 px, and getTextSize returns px, so full is 32.
        text.setTextSize(16);
        float full = text.getTextSize();
        text.setText("GT");
        layout(text, 300, 100);
        // The short text fits 300 px at full size, so the size stays.
        assertEquals(full, text.getTextSize(), 0.01f);
        // The long text is set after layout, and the view is expected to shrink it until its
        // measured width is at most 300 px. NATIVE graphics make measureText measure real glyphs.
        text.setText("Roadster Sport Edition 2.0T");
        assertTrue(text.getTextSize() < full);
        assertTrue(text.getPaint().measureText(text.getText().toString()) <= 300);
    }

    @Test
    public void privacyAgreementShowsTheProtocolAndAnswersTheButtonTapped() {
        AppCompatActivity screen = screen();
        // The dialog reads its title and body text from these two bundle keys.
        Bundle bundle = new Bundle();
        bundle.putString("protocol_title", "Privacy");
        bundle.putString("protocol_content_text", "We keep your number.");
        final List<Integer> answers = new ArrayList<>();
        // Both listeners add the which value they are handed, so answers shows the tapped buttons
        // only by their values.
        CLPrivacyAgreementDialog.c.a(screen, bundle, (dialog, which) -> answers.add(which), (dialog, which) -> answers.add(which));
        // Idling lets the fragment transaction run, so the dialog can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();

        CLPrivacyAgreementDialog dialog =
                (CLPrivacyAgreementDialog) screen.getSupportFragmentManager().findFragmentByTag("CLPrivacyAgreementDialog");
        View content = dialog.getView();
        assertEquals("Privacy", ((TextView) content.findViewById(R.id.textview_title)).getText().toString());
        assertEquals("We keep your number.", ((TextView) content.findViewById(R.id.textview_content)).getText().toString());
        // The dialog cannot be cancelled, so an answer comes only from its buttons.
        assertFalse(dialog.isCancelable());
        // The confirm button gives BUTTON_POSITIVE exactly once, and after idling the dialog is
        // gone from the fragment manager.
        content.findViewById(R.id.button_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(android.content.DialogInterface.BUTTON_POSITIVE), answers);
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("CLPrivacyAgreementDialog") == null);
    }

    /** A provider that makes and binds its rows, as some screens write them. */
    static class NameProvider extends ItemProvider<String, RecyclerView.ViewHolder> {
        @NonNull
        @Override
        protected RecyclerView.ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            // A plain TextView is the whole row, so bindViewHolder can cast itemView straight to
            // TextView.
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
        }

        @Override
        protected void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull String item) {
            ((TextView) holder.itemView).setText(item);
        }
    }

    @Test
    public void listAdapterRowsEndWithTheFooterWhileItIsShown() {
        AppCompatActivity screen = screen();
        ListAdapter adapter = new ListAdapter();
        // One provider per item class, and a row's view type is the index of its class's provider.
        adapter.register(String.class, new NameProvider());
        adapter.register(FootItem.class, new FootProvider());
        ItemList items = new ItemList();
        // Two string items, with the footer shown after them by default.
        items.addAll(Arrays.asList("Civic", "Golf"));
        adapter.setItems(items);

        // Two rows plus the footer make three, and the last row's type is the footer provider's
        // index.
        assertEquals(3, adapter.getItemCount());
        assertEquals(adapter.indexOfProvider(FootItem.class), adapter.getItemViewType(2));
        RecyclerView parent = new RecyclerView(screen);
        // Row 1 is made and bound through the adapter, which hands the String to NameProvider.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        adapter.onBindViewHolder(row, 1);
        assertEquals("Golf", ((TextView) row.itemView).getText().toString());

        // With the footer hidden only the two items remain, and row 1 keeps the String type.
        adapter.setShowFooter(false);
        assertEquals(2, adapter.getItemCount());
        assertEquals(adapter.indexOfProvider(String.class), adapter.getItemViewType(1));
    }
}
