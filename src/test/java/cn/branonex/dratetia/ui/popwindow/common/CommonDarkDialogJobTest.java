package cn.branonex.dratetia.ui.popwindow.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.UsableViews;

/**
 * The dark picture dialog, started with the extras its manifest entry takes: it shows the title and
 * the button words it was given, hides a button that got no word, and the confirm button closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonDarkDialogJobTest {

    @Test
    public void showsItsWordsAndClosesOnConfirm() {
        Intent start = new Intent().putExtra("key", "k1").putExtra("title", "开启通知")
                .putExtra("content", R.drawable.ic_launcher).putExtra("ok_str", "去开启");
        start.setClassName("cn.branonex.dratetia", CommonDarkDialogActivity.class.getName());
        CommonDarkDialogActivity dialog = Robolectric.buildActivity(CommonDarkDialogActivity.class, start).setup().get();

        assertEquals("开启通知", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        TextView ok = dialog.findViewById(R.id.confirm);
        assertEquals("去开启", ok.getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.cancel).getVisibility());

        UsableViews.tap(ok);
        assertTrue(dialog.isFinishing());
    }
}
