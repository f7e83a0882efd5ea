package cn.branonex.dratetia.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.p7.StandInRule;

/** Another user's joined forums, opened through the screen's start method. */
@RunWith(RobolectricTestRunner.class)
public class MyJoinForumJobTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void listsTheForumsTheUserJoined() {
        standIn.put("forum.api.example", "/forum/get_forums", "{\"code\":1,\"data\":{\"forum\":["
                + "{\"fid\":\"11\",\"name\":\"武汉车友会\"},{\"fid\":\"12\",\"name\":\"越野俱乐部\"}]}}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MyJoinForumActivity.Companion.start(host, "u5");
        Intent started = shadowOf(host).getNextStartedActivity();
        MyJoinForumActivity screen = Robolectric.buildActivity(MyJoinForumActivity.class, started).setup().get();

        assertEquals("u5", standIn.await("/forum/get_forums").queryParameter("uid"));
        RecyclerView rows = screen.findViewById(R.id.mutiRecyclerView);
        StandInRule.until(() -> rows.getAdapter().getItemCount() >= 2);
        assertEquals(2, rows.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, rows.getAdapter().getItemViewType(1));
        rows.getAdapter().bindViewHolder(row, 1);
        assertEquals("越野俱乐部", ((TextView) row.itemView.findViewById(R.id.ff_title_text)).getText().toString());
    }
}
