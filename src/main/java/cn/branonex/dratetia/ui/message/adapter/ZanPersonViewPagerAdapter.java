/*
 * Pages a list of users into a ViewPager, 15 per page, each page shown as a 5-column grid of
 * avatars.
 */
package cn.branonex.dratetia.ui.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.ui.forum.adapter.AvatarAdapter;

import com.viewpagerindicator.c;

import java.util.List;

public class ZanPersonViewPagerAdapter extends PagerAdapter implements c {

    private List<UserInfo> users;

    private Context context;

    public ZanPersonViewPagerAdapter(Context context, List<UserInfo> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Ceiling division by 15: 30 users give 2 pages, 31 give 3, and an empty list gives 0.
        if (users.size() % 15 == 0) {
            return users.size() / 15;
        }
        return users.size() / 15 + 1;
    }

    @Override
    public Object instantiateItem(View arg0, int arg1) {
        GridView grid = (GridView) LayoutInflater.from(context).inflate(R.layout.empty, null);
        grid.setNumColumns(5);
        AvatarAdapter adapter = new AvatarAdapter(context);
        grid.setAdapter(adapter);

        List<UserInfo> allUsers = this.users;
        // Page n shows users n*15 up to min((n+1)*15, size). With 31 users, page 2 holds only
        // index 30.
        adapter.setItems(allUsers.subList(arg1 * 15,
                Math.min((arg1 + 1) * 15, allUsers.size())));
        adapter.notifyDataSetChanged();
        ((ViewGroup) arg0).addView(grid, 0);
        // The grid itself is the page key, which is why isViewFromObject compares by identity and
        // destroyItem removes it directly.
        return grid;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int a() {
        return 4;
    }

    @Override
    public int a(int index) {
        return R.drawable.forum_mine_viewpager_indicator;
    }

}
