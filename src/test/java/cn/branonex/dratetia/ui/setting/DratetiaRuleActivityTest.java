package cn.branonex.dratetia.ui.setting;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.branonex.dratetia.R;

/**
 * The rules screen (started through its manifest entry; nothing in the app starts it) lists its
 * eight rules in order, each row with its title.
 */
@RunWith(RobolectricTestRunner.class)
public class DratetiaRuleActivityTest {

    @Test
    public void listsTheEightRulesInOrder() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DratetiaRuleActivity.class);
        DratetiaRuleActivity screen = Robolectric.buildActivity(DratetiaRuleActivity.class, intent).setup().get();

        ListView list = screen.findViewById(R.id.ruleList);
        assertEquals(8, list.getAdapter().getCount());
        TextView first = list.getAdapter().getView(0, null, list).findViewById(R.id.rule_name);
        assertEquals("总吧规", first.getText().toString());
        TextView last = list.getAdapter().getView(7, null, list).findViewById(R.id.rule_name);
        assertEquals("吧主管理条例", last.getText().toString());
    }
}
