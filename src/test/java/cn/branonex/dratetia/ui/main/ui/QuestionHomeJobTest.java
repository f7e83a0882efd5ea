/*
 * Adds the question list fragment to a bare activity with one canned page and checks both the
 * request and what gets bound. The first request asks for type 1 with a limit of 10. The first
 * adapter item must be the question topic with its asker hidden, even though the answer sets
 * showQuestionerInfo to true.
 */
package cn.branonex.dratetia.ui.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel;
import com.dratetia.support.cllistfragment.ListAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * The home tab's question list, hosted in an activity as the home pager hosts its pages (nothing
 * in the build opens it): it loads the first page of questions and shows them without their
 * askers.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionHomeJobTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void loadsTheFirstPageOfQuestions() {
        standIn.put("social.api.example", "/TopicAsk/GetByTypeNew", "{\"code\":1,\"data\":{\"pos\":\"p2\","
                + "\"data\":[{\"tid\":\"t1\",\"uid\":\"1\",\"title\":\"冷车异响\",\"showQuestionerInfo\":true}]}}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, FragmentQuestionHome.newInstance()).commitNow();

        assertEquals("1", standIn.await("/TopicAsk/GetByTypeNew").queryParameter("type"));
        // lastRequest reads the same call back from the log for a second parameter, after await
        // has already confirmed it arrived.
        assertEquals("10", standIn.server.lastRequest("/TopicAsk/GetByTypeNew").queryParameter("limit"));
        RecyclerView rows = host.findViewById(R.id.mutiRecyclerView);
        ListAdapter adapter = (ListAdapter) rows.getAdapter();
        // Both conditions are needed: the cast below needs index 0 to be a MainTopicModel, and a
        // non-empty list alone does not guarantee that.
        StandInRule.until(() -> !adapter.getItems().isEmpty() && adapter.getItems().get(0) instanceof MainTopicModel);
        MainTopicModel topic = (MainTopicModel) adapter.getItems().get(0);
        assertEquals("冷车异响", topic.getTitle());
        // The answer says true, so false here shows that the list turns the flag off for its rows.
        assertFalse(topic.showQuestionerInfo);
    }
}
