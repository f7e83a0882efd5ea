/*
 * Opens a ranking list screen that hosts one SortListFragment in its container and relays two
 * toolbar menu actions to it. Callers start it through either static starter, which puts the sort
 * type and optionally a fid into the intent. initViews reads them back, using a sort type of 1 and
 * a null fid when the extras are absent.
 */
package cn.branonex.dratetia.ui.forum.sort;

import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.BaseActivity;

public class SingleSortListActivity extends BaseActivity {

    private String fid;

    /**
     * Leaves out the fid extra, so initViews reads fid as null and the fragment is built with a
     * null fid.
     */
    public static void startWithSortType(Context context, int sortType) {
        Intent starter = new Intent(context, SingleSortListActivity.class);
        starter.putExtra("sort_type", sortType);
        context.startActivity(starter);
    }

    public static void startWithFid(Context context, int sortType, String fid) {
        Intent starter = new Intent(context, SingleSortListActivity.class);
        starter.putExtra("sort_type", sortType);
        starter.putExtra("fid", fid);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_single_sort_list;
    }

    @Override
    protected void initViews() {
        getToolbar().setTitle("星途排行榜");
        setBackNavigation();
        int sortType = getIntent().getIntExtra("sort_type", 1);
        fid = getIntent().getStringExtra("fid");

        // After recreation the fragment manager may already hold the fragment in the container;
        // reusing it keeps a second copy from being added on top.
        final Fragment restored = getSupportFragmentManager().findFragmentById(R.id.container);
        final SortListFragment fragment = restored instanceof SortListFragment
                ? (SortListFragment) restored : SortListFragment.newInstance(sortType, fid);
        // Only a newly built fragment is committed, since a restored one is already attached.
        if (fragment != restored) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.container, fragment);
            fragmentTransaction.commit();
        }

        getToolbar().inflateMenu(R.menu.sort_list_main_menu);
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                // Other menu items are ignored. For share and open-in-browser, a throwaway View
                // with the menu item's id is passed to the fragment's click listener, so the
                // fragment tells the two actions apart by view id.
                if (item.getItemId() == R.id.sub_menu_share || item.getItemId() == R.id.sub_menu_open_with_browser) {
                    // Forward the menu action to the fragment as a click on a view carrying the item id
                    View view = new View(SingleSortListActivity.this);
                    view.setId(item.getItemId());
                    fragment.getRightViewClickListener().onClick(view);
                }
                // Returning false reports the item as not consumed here.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
