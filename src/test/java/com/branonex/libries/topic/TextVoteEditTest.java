/*
 * Round-trips text vote options between the vote panel and EditRankActivity. openEditor starts the
 * editor from a plain caller as the panel does, checks the request code, builds the editor from
 * the captured intent and runs pending main-thread work. tapDone fires the toolbar's done action
 * and returns the result intent. The panel takes results through its onActivityResult with that
 * request code. A cancel with no data must leave its vote as it was.
 */
package com.branonex.libries.topic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.dratetia.widget.toolbar.ClToolbar;

import com.branonex.libries.send.R;
import com.branonex.libries.topic.widget.SendRankView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The composer's text vote: the options go to the editor, are shown and edited there, and come back to the vote panel. */
@RunWith(RobolectricTestRunner.class)
public class TextVoteEditTest {

    /**
     * Collects the text of every TextView in the tree, depth-first. EditText is a TextView, so
     * edit fields count too; a ViewGroup is never a TextView, so it is only descended into.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Opens the editor the way the vote panel does and returns it with the caller. */
    private static Object[] openEditor(List<String> options) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        EditRankActivity.start(caller, options);
        // The request code must equal SendRankView.REQUEST_EDIT, the code these tests feed back to
        // the panel with the result.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(SendRankView.REQUEST_EDIT, started.requestCode);
        ActivityController<EditRankActivity> editor = Robolectric.buildActivity(EditRankActivity.class, started.intent).setup();
        // Idled so that work the editor posts while starting has run before its views are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Index 0 is the caller and index 1 the editor; callers cast by position.
        return new Object[]{caller, editor.get()};
    }

    /**
     * The done button is a toolbar menu item, so it is fired by its id rather than by a view
     * click. The result code must be RESULT_OK.
     */
    private static Intent tapDone(EditRankActivity editor) {
        ClToolbar toolbar = editor.findViewById(R.id.cs_navigationBar);
        toolbar.getMenu().performIdentifierAction(R.id.cs_menu_ok_btn, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        return shadowOf(editor).getResultIntent();
    }

    @Test
    public void optionsShownAndReturnedToTheVotePanel() {
        Object[] opened = openEditor(Arrays.asList("红色", "蓝色"));
        Activity caller = (Activity) opened[0];
        EditRankActivity editor = (EditRankActivity) opened[1];

        List<String> shown = new ArrayList<>();
        texts(editor.findViewById(R.id.cs_edit_rank_view), shown);
        assertEquals(true, shown.contains("红色") && shown.contains("蓝色"));

        Intent result = tapDone(editor);
        assertEquals(Arrays.asList("红色", "蓝色"), result.getStringArrayListExtra("text"));

        // A fresh panel on the same caller takes the result and must hold both options in the same
        // order.
        SendRankView panel = new SendRankView(caller);
        panel.onActivityResult(SendRankView.REQUEST_EDIT, Activity.RESULT_OK, result);
        assertEquals(2, panel.getVoteCount());
        assertEquals(Arrays.asList("红色", "蓝色"), panel.getVoteText());
    }

    @Test
    public void deletedOptionIsNotReturned() {
        EditRankActivity editor = (EditRankActivity) openEditor(Arrays.asList("一", "二", "三"))[1];
        View list = editor.findViewById(R.id.cs_send_view_car_list);
        // Measured and laid out at a fixed 1080 by 1920 so its rows exist as children before the
        // first one is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View firstRow = ((ViewGroup) list).getChildAt(0);
        firstRow.findViewById(R.id.cs_forum_send_view_del).performClick();
        // The looper is idled after the delete so any work it posted has run before done is
        // tapped. The first option must be gone and the other two keep their order.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("二", "三"), tapDone(editor).getStringArrayListExtra("text"));
    }

    @Test
    public void backingOutOfAnEditorKeepsTheVote() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SendRankView panel = new SendRankView(caller);
        cn.branonex.dratetia.model.forum.ForumCarModel car = new cn.branonex.dratetia.model.forum.ForumCarModel();
        car.setCar_id("c1");
        // The panel starts as a car vote holding one car.
        panel.setCars(Arrays.asList(car));

        // Tapping the text tab opens the editor for a result; cancelling it with null data must
        // leave the one-car vote in place.
        panel.findViewById(R.id.cs_send_rank_text).performClick();
        assertEquals(SendRankView.REQUEST_EDIT, shadowOf(caller).getNextStartedActivityForResult().requestCode);
        panel.onActivityResult(SendRankView.REQUEST_EDIT, Activity.RESULT_CANCELED, null);

        assertEquals(1, panel.getVoteCount());
        assertEquals("c1", panel.getVoteCars().get(0).getCar_id());

        // Texts set on the panel must still be returned after switching to the car tab.
        panel.setTexts(Arrays.asList("红色", "蓝色"));
        panel.findViewById(R.id.cs_send_rank_car).performClick();
        assertEquals(Arrays.asList("红色", "蓝色"), panel.getVoteText());
    }
}
