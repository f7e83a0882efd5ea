/*
 * Drives the plate editor's toolbar confirm item twice. First with an input lacking the province
 * character, which must leave the screen open. Then with a plate padded by spaces, which must come
 * back trimmed as the extra_carno result. The main looper is idled after each click so that work
 * posted by the click runs before the assertions.
 */
package cn.branonex.dratetia.ui.carcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
 * The plate editor as the scan screen opens it (startActivityForResult with a plain intent): the
 * toolbar's confirm item hands back only a plate of the right form.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanResultEditJobTest {

    @Test
    public void confirmReturnsOnlyAWellFormedPlate() {
        // The intent is built from a throwaway activity only to name the editor's class; the
        // result is read from the editor's shadow, not delivered to a caller.
        Intent intent = new Intent(Robolectric.buildActivity(Activity.class).get(), ScanResultEditActivity.class);
        ScanResultEditActivity edit = Robolectric.buildActivity(ScanResultEditActivity.class, intent).setup().get();
        EditText input = edit.findViewById(R.id.common_edit_input);

        input.setText("12345");
        edit.getToolbar().getMenu().findItem(1).getActionView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(edit.isFinishing());

        // The leading and trailing spaces check that the confirm path trims the input, since the
        // returned plate must equal the unpadded 京A12345.
        input.setText(" 京A12345 ");
        edit.getToolbar().getMenu().findItem(1).getActionView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("京A12345", shadowOf(edit).getResultIntent().getStringExtra("extra_carno"));
    }
}
