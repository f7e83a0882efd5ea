/*
 * Hosts a single DratetiaHuiTabFragment in the container and ties an operation icon and its
 * manager to the activity lifecycle. Touch handling depends on that fragment: on page 0, with its
 * DratetiaHui child present, extra-finger presses are dropped. Touches no view handled are then
 * passed to that child's handleTouchEvent.
 */
package cn.branonex.dratetia.ui.chelunhui;

import androidx.fragment.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.extra.AppOperationProvider;
import cn.branonex.dratetia.ui.BaseActivity;

import com.dratetia.support.cloperationview.OperationManager;
import com.dratetia.support.cloperationview.OperationView;

public class DratetiaHuiActivity extends BaseActivity {
    private OperationView operationView;
    private OperationManager operationManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_single_fragment;
    }

    @Override
    protected void initData() {
        initOperationView();

        // The tab fragment is added here. The touch methods below look it up again by container id
        // on each event instead of keeping it in a field.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        DratetiaHuiTabFragment fragment = new DratetiaHuiTabFragment();
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }

    private void initOperationView() {
        operationView = (OperationView) findViewById(R.id.operationIcon);
        // The manager is built from a string resource and an AppOperationProvider. It is resumed,
        // paused and destroyed alongside the activity.
        operationManager = new OperationManager(this, getResources().getString(R.string.dialog_icon_my_chelunhui), new AppOperationProvider());
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * On page 0, when the DratetiaHui child fragment exists, secondary-finger presses are consumed,
     * so child views never see multi-touch. Every other event follows normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        DratetiaHuiTabFragment fragment = (DratetiaHuiTabFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment.getCurrentPageIndex() == 0) {
            if (fragment.getFragmentDratetiaHui() != null) {
                // Swallow secondary-finger presses on the first page
                if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
                    // Masking with ACTION_MASK strips the pointer index bits, so the press is
                    // caught whichever finger goes down. Returning true consumes it before any
                    // view sees it.
                    return true;
                } else {
                    return super.dispatchTouchEvent(ev);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached only for events no view consumed. On page 0 with the child present, the child's
        // handleTouchEvent decides the return value; otherwise the activity's default applies.
        DratetiaHuiTabFragment fragment = (DratetiaHuiTabFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment.getCurrentPageIndex() == 0) {
            DratetiaHuiFragment fragmentDratetiaHui = fragment.getFragmentDratetiaHui();
            if (fragmentDratetiaHui != null) {
                return fragmentDratetiaHui.handleTouchEvent(event);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The icon and manager resume after super.onResume and pause after super.onPause.
        if (operationView != null) operationView.resume();
        if (operationManager != null) operationManager.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (operationView != null) operationView.pause();
        if (operationManager != null) operationManager.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the manager after the base teardown has run.
        if (operationManager != null) operationManager.destroy();
    }
}
