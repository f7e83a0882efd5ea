/*
 * Checks the UI kit on one fixed screen of 360 by 640 dp at xhdpi. It covers density and
 * screen-size sums, list rows and holders whose views are found through field annotations, tip
 * dialogs that close on a timer, the loading view's retry, and an activity whose window is laid
 * out behind the status bar. Each test builds its own views or activities from the shared
 * application context. The dialog tests move time forward on the main looper so that delayed
 * closes run.
 */
package com.dratetia.libraries.clui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder;
import com.dratetia.libraries.clui.annotation.ResourceName;
import com.dratetia.libraries.clui.tips.LoadingDataTipsView;
import com.dratetia.libraries.clui.tips.dialog.TipDialog;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.clutils.utils.ScreenUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import cn.branonex.common.adapter.AnnotatedListAdapter;
import cn.branonex.common.annotation.LayoutBinding;
import cn.branonex.common.annotation.ViewBinding;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.NoStatusBarActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The UI kit's rules: density and screen sums, row views bound by annotations, tips that close
 * by themselves (and close their screen), retry on a failed load, and screens drawn behind the
 * status bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UiKitTest {

    /**
     * The application context carries the density and screen size set by the class-level
     * qualifiers.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void densityAndScreenSums() {
        // xhdpi: 2 px a dp; 360 x 640 dp is 720 x 1280 px.
        assertEquals(20, DensityUtils.dp2px(context, 10f));
        // 1.25 dp times 2 is 2.5 px and 3 is expected, so the conversion rounds to the nearest
        // pixel instead of truncating to 2.
        assertEquals(3, DensityUtils.dp2px(context, 1.25f));
        // This is the inverse sum: 30 px divided by 2 px per dp gives 15 dp.
        assertEquals(15, DensityUtils.px2dp(context, 30f));
        assertEquals(20, DensityUtils.dip2px(context, 10));
        ScreenUtils.reset(context); // a screen opened by an earlier test may have remembered its size
        Pair<Integer, Integer> size = ScreenUtils.getScreenSize(context);
        assertEquals(720, (int) size.first);
        // The width must be 360 dp times 2, but the height is only checked against
        // getScreenHeight, not against 1280.
        assertEquals(ScreenUtils.getScreenHeight(context), (int) size.second);
    }

    /** A row of tag_button_item, bound by its holder's annotations. */
    static class TagAdapter extends AnnotatedListAdapter<String, TagAdapter.Holder> {
        TagAdapter(Context context) {
            // Passing the holder class lets the base adapter build each row's holder from its
            // annotations, so no lookup code is written here.
            super(context, Holder.class);
        }

        @LayoutBinding(layout = R.layout.tag_button_item)
        static class Holder {
            @ViewBinding(id = R.id.tag_button)
            Button button;
        }

        @Override
        public void convert(int position, View convertView, ViewGroup parent, String item, Holder holder) {
            // This runs on every getView, fresh or recycled, so each row shows its own item.
            holder.button.setText(item);
        }
    }

    @Test
    public void annotatedAdapterInflatesOnceAndBindsEachRow() {
        TagAdapter adapter = new TagAdapter(context);
        adapter.addItems(Arrays.asList("first", "second"));
        FrameLayout parent = new FrameLayout(context);

        // A null convertView makes the adapter inflate tag_button_item and bind a new holder.
        View row = adapter.getView(0, null, parent);
        Button button = row.findViewById(R.id.tag_button);
        assertEquals("first", button.getText().toString());
        // A recycled row keeps its views and holder and only gets the new item.
        assertSame(row, adapter.getView(1, row, parent));
        // The button found on the first pass now shows the second item, so the recycled holder
        // still points at the same view.
        assertEquals("second", button.getText().toString());
    }

    /**
     * Two fields name the same button, one by resource name and one by id, so the test can compare
     * both lookups.
     */
    static class NamedHolder extends BaseHolder {
        @ResourceName("tag_button")
        Button byName;
        @cn.branonex.common.annotation.ResourceId(R.id.tag_button)
        Button byId;

        NamedHolder(View itemView) {
            super(itemView);
        }
    }

    @Test
    public void baseHolderFillsFieldsByIdAndByIdName() {
        View row = LayoutInflater.from(context).inflate(R.layout.tag_button_item, null);
        NamedHolder holder = new NamedHolder(row);
        assertSame(row.findViewById(R.id.tag_button), holder.byName);
        assertSame(holder.byName, holder.byId);
    }

    @Test
    public void successTipClosesByItselfAndClosesItsScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TipDialog tips = new TipDialog(activity);
        AtomicInteger closed = new AtomicInteger();
        // The close notifications are counted so the test can tell one close from none or two.
        tips.setOnCloseListener(closed::incrementAndGet);

        // With true as the second argument, the test expects the dialog to close by itself and
        // then finish the activity.
        tips.showSuccess("提交成功", true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Moving the main looper on by exactly RESULT_DURATION is enough for the delayed close to
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TipDialog.RESULT_DURATION));
        assertFalse(dialog.isShowing());
        assertEquals(1, closed.get());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadingTipStaysAndDismissTellsNoResultListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TipDialog tips = new TipDialog(activity);
        AtomicInteger closed = new AtomicInteger();
        tips.setOnCloseListener(closed::incrementAndGet);

        tips.showLoading("正在提交...");
        // After ten seconds of looper time, far longer than a result tip lasts, the loading tip
        // must still be showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        tips.dismiss();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Dismissing by hand tells no close listener and leaves the activity running.
        assertEquals(0, closed.get());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aLoadingTipShownOverANetworkErrorDoesNotRetryOnTap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TipDialog tips = new TipDialog(activity);
        AtomicInteger retries = new AtomicInteger();
        tips.setOnRetryListener(retries::incrementAndGet);

        // The error tip comes first, so the loading tip is shown after it on the same TipDialog.
        tips.showNetworkError();
        tips.showLoading("正在加载...");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();

        assertEquals(0, retries.get());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void failedLoadRetriesOnTap() {
        LoadingDataTipsView view = new LoadingDataTipsView(context);
        AtomicInteger retries = new AtomicInteger();
        // While loading, a tap must not call a retry, and no callback has been handed in yet.
        view.showLoading();
        view.performClick();
        assertEquals(0, retries.get());

        // The retry callback is handed in together with the error, and the view stays visible
        // until it is tapped.
        view.showNetError(retries::incrementAndGet);
        assertEquals(View.VISIBLE, view.getVisibility());
        view.performClick();
        assertEquals(1, retries.get());
        // One tap both calls the retry once and hides the view.
        assertEquals(View.GONE, view.getVisibility());
    }

    public static class PlainScreen extends NoStatusBarActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme has to be set before super.onCreate and setContentView, because Android
            // reads it when the window and views are created.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.tag_button_item);
        }
    }

    @Test
    public void noStatusBarScreenDrawsBehindTheStatusBar() {
        PlainScreen screen = Robolectric.buildActivity(PlainScreen.class).setup().get();
        int flags = screen.getWindow().getDecorView().getSystemUiVisibility();
        // Only this one flag is masked out, so other system UI flags on the decor view do not
        // affect the check.
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, flags & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // The layout still inflates in the full-screen window, so its button can be found.
        assertTrue(screen.findViewById(R.id.tag_button) instanceof Button);
    }
}
