/*
 * Opens the edit screen with the extras the group card passes, types new text, taps the toolbar
 * item and checks the text comes back as an OK result.
 */
package cn.branonex.dratetia.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.dratetia.R;

/**
 * The edit screen as the group card opens it: its toolbar text item hands the typed text back.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonEditJobTest {

    @Test
    public void theToolbarItemReturnsTheTypedText() {
        // The activity is only used as a context for the intent and is never set up.
        Intent intent = new Intent(Robolectric.buildActivity(Activity.class).get(), CommonEditActivity.class);
        intent.putExtra("extra_title", "我的群名片");
        // A size range of 0 to 10 lets the two-character text "小王" through.
        intent.putExtra("extra_min_size", 0);
        intent.putExtra("extra_max_size", 10);
        intent.putExtra("extra_content", "老王");
        intent.putExtra("extra_hint", "昵称长度1-10个字");
        CommonEditActivity edit = Robolectric.buildActivity(CommonEditActivity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.edit_input)).setText("小王");
        // The toolbar item has id 1. Its action view is clicked, since the item is shown as a view
        // rather than a plain menu entry.
        edit.getToolbar2().getMenu().findItem(1).getActionView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The result key is read as "extrs_ret", the key the screen sets.
        assertEquals("小王", shadowOf(edit).getResultIntent().getStringExtra("extrs_ret"));
    }
}
