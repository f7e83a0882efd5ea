package cn.branonex.baojia.ui.fragment.carIntro;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clui.multitype.ItemList;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.CarSeriesModel;
import cn.branonex.baojia.ui.fragment.carIntro.provider.CompareCarTypeViewProvider;

/**
 * The rival series rows of a series' main page (CarInfoMainActivity's list, which no job test can open:
 * its fragment's toolbar colour is blank in this build), bound as its list binds them: a row the list
 * reuses for another rival shows that rival's data only.
 */
@RunWith(RobolectricTestRunner.class)
public class CompareCarTypeRowTest {

    @Test
    public void aReusedRowShowsNoTagsOfTheRivalItShowedBefore() {
        View row = reused("{\"AliasName\":\"宝马3系\",\"tags\":[{\"content\":\"省油\",\"color\":\"#FF6666\"}]}",
                "{\"AliasName\":\"奔驰C级\"}");
        assertEquals(0, ((LinearLayout) row.findViewById(R.id.ll_tag)).getChildCount());
    }

    @Test
    public void aReusedRowShowsNoPriceOfTheRivalItShowedBefore() {
        View row = reused("{\"AliasName\":\"宝马3系\",\"market_attribute\":{\"dealer_price\":\"29.39\"}}",
                "{\"AliasName\":\"奔驰C级\"}");
        assertEquals("", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
    }

    /** One row bound to the first rival (as the server sends it), then reused for the second. */
    private static View reused(String first, String second) {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        CarIntroAdapter adapter = new CarIntroAdapter();
        adapter.register(CompareCarTypeViewProvider.CarSeriesItem.class, new CompareCarTypeViewProvider());
        ItemList items = new ItemList();
        items.add(new CompareCarTypeViewProvider.CarSeriesItem(new Gson().fromJson(first, CarSeriesModel.class)));
        items.add(new CompareCarTypeViewProvider.CarSeriesItem(new Gson().fromJson(second, CarSeriesModel.class)));
        adapter.setItems(items);
        RecyclerView list = new RecyclerView(page);
        list.setLayoutManager(new LinearLayoutManager(page));
        list.setAdapter(adapter);
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        return row.itemView;
    }
}
