package cn.branonex.dratetia.ui.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.main.adapter.ForumRecommendAdapter;
import cn.branonex.dratetia.ui.main.adapter.TitleModel;
import cn.branonex.dratetia.ui.p7.StandInRule;

/**
 * The home forum's recommend list, hosted in an activity as the home pager hosts its pages:
 * its first page of topics comes in under the pinned title row and shows their titles.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumListJobTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void showsTheFirstPageOfTopicsUnderTheTitleRow() {
        standIn.put("community.dratetia.com", "/topic/list", "{\"code\":1,\"data\":{\"pos\":\"p2\",\"data\":["
                + "{\"type\":4,\"data\":{\"tid\":\"t1\",\"title\":\"冷车异响怎么办\",\"posts\":\"3\","
                + "\"src_url\":\"https://community.dratetia.com/topic/1\",\"user\":{\"uid\":\"9\",\"nick\":\"老王\"}}}]}}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new FragmentForumList()).commitNow();

        standIn.await("/topic/list");
        RecyclerView rows = host.findViewById(R.id.mutiRecyclerView);
        ForumRecommendAdapter adapter = (ForumRecommendAdapter) rows.getAdapter();
        StandInRule.until(() -> adapter.getDataSize() > 1);
        assertTrue(adapter.getAll().get(0) instanceof TitleModel);
        MainTopicModel topic = (MainTopicModel) adapter.getAll().get(1);
        assertEquals("t1", topic.getTid());
        TextView title = StandInRule.bind(rows, 2).findViewById(R.id.title);
        assertEquals("冷车异响怎么办", title.getText().toString());
    }
}
