/*
 * Lets the user edit a list of either car models or plain texts in an EditRankView and returns the
 * edited list to the caller as an activity result. The static starters put an int "type" (1 for
 * cars, 0 for texts) and the list into the intent, then start this screen with request code 102.
 * initData reads the type, sets the toolbar title and menu, and initRankView fills the view from
 * the matching extra. The OK menu item writes the view's current list back under the same key,
 * sets RESULT_OK and finishes; onDestroy unregisters the view.
 */
package cn.branonex.dratetia.ui.forum;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.extra.menu.MenuHelper;
import cn.branonex.dratetia.model.forum.ForumCarModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.widget.sendMsg.EditRankView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来编辑列表
 */
public class EditRankActivity extends BaseActivity {
    /**
     * 列表类型
     */
    private int listType;

    /**
     * The list is copied into an ArrayList because the intent extra requires one; the caller
     * receives the edited cars in onActivityResult under request code 102 and the "cars" key.
     */
    public static void startForCars(Activity activity, List<ForumCarModel> models) {
        Intent in = new Intent(activity, EditRankActivity.class);
        in.putExtra("type", 1);
        in.putParcelableArrayListExtra("cars", new ArrayList<>(models));
        activity.startActivityForResult(in, 102);
    }

    public static void startForTexts(Activity activity, List<String> listTexts) {
        Intent in = new Intent(activity, EditRankActivity.class);
        in.putExtra("type", 0);
        in.putStringArrayListExtra("text", new ArrayList<>(listTexts));
        activity.startActivityForResult(in, 102);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.forum_edit_rank_layout;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initData() {
        // A missing "type" extra falls back to 0, so the screen then runs in text mode.
        listType = getIntent().getIntExtra("type", 0);

        // 加载标题
        setBackNavigation();

        getToolbar().setTitle(listType == 1 ? "车型投票" : "普通投票");
        MenuHelper.inflateToolbarMenu(getToolbar(), R.menu.edit_rank_menu);

        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_ok_btn) {
                    Intent ret = new Intent();
                    if (listType == 1) {
                        // The result uses the same extra key the caller used to start this screen,
                        // so the caller reads back with that key.
                        ret.putParcelableArrayListExtra("cars", new ArrayList<>(rankView.getCarModels()));
                    } else {
                        ret.putStringArrayListExtra("text", new ArrayList<>(rankView.getRankTexts()));
                    }
                    setResult(RESULT_OK, ret);

                    finish();
                }
                return false;
            }
        });

        initRankView();
    }

    private EditRankView rankView;

    /**
     * rankView is assigned in initRankView, which runs during initData, so the view must have been
     * found before this unregister call.
     */
    @Override
    protected void onDestroy() {
        rankView.unregister();

        super.onDestroy();
    }

    private void initRankView() {
        rankView = (EditRankView) findViewById(R.id.edit_rank_view);
        if (listType == 1) {
            ArrayList<ForumCarModel> cars = getIntent().getParcelableArrayListExtra("cars");
            rankView.setCarModels(cars);
        } else {
            ArrayList<String> listTexts = getIntent().getStringArrayListExtra("text");
            rankView.setRankTexts(listTexts);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 100 reach the rank view; any other result, including 102,
        // is ignored here.
        if (requestCode == 100) {
            rankView.onActivityResult(requestCode, resultCode, data);
        }
    }
}
