/*
 * A screen that shows the "头条" information list by placing InformationListFragment.newInstance(1)
 * into its container and setting the title bar text.
 */
package cn.branonex.dratetia.ui.information;

import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.BaseActivity;

import com.dodola.rocoo.Hack;

/**
 * Description  热门资讯
 */
public class HotInformationListActivity extends BaseActivity {
    // Never runs; only references the Hack class
    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain R.id.container, which initViews fills.
        return R.layout.activity_information_list;
    }

    @Override
    protected void initViews() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in the container, so running initViews again does
        // not stack lists.
        transaction.replace(R.id.container, InformationListFragment.newInstance(1));
        transaction.commit();
        initTitle();
    }

    private void initTitle(){
        initBaseTitle();
        getTitleBar().setTitle("头条");
    }

    @Override
    public void onClick(View v) {

    }

}
