/*
 * Hosts PersonInfoEditFragment in the container view, forwards unconsumed touch events to it, and
 * drops extra-finger touches before any view sees them.
 */
package cn.branonex.dratetia.ui.profile;

import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import cn.branonex.dratetia.ui.BaseActivity;

import com.google.android.material.R;

public class PersonInfoEditActivity extends BaseActivity {
    private PersonInfoEditFragment editFragment;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Swallow secondary-pointer touches so only single-finger input is handled
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // editFragment is assigned in initViews, so this forwarding relies on initViews having run
        // before the first unconsumed touch arrives.
        editFragment.handleTouch(event);
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initViews() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The container id comes from the material library R, while the layout comes from the
        // app's own R.
        ft.replace(R.id.container, editFragment = PersonInfoEditFragment.newInstance());
        ft.commit();
    }

    @Override
    protected int getLayoutId() {
        return cn.branonex.dratetia.R.layout.activity_person_info_edit;
    }
}
