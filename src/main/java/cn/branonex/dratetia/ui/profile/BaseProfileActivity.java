package cn.branonex.dratetia.ui.profile;

import cn.branonex.dratetia.ui.BaseActivity;

/**
 * The older profile pages' base: a BaseActivity whose layout, view and data steps are the page's
 * own (BaseActivity sets the layout, then runs initView and initData in that order).
 */
public abstract class BaseProfileActivity extends BaseActivity {

    @Override
    public abstract int getLayoutId();

    @Override
    public abstract void initView();

    @Override
    public abstract void initData();
}
