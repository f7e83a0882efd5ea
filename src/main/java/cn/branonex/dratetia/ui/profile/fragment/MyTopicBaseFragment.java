/*
 * Base fragment whose getLayoutId supplies a layout resource id that subclasses can override.
 */
package cn.branonex.dratetia.ui.profile.fragment;

import androidx.fragment.app.Fragment;

import cn.branonex.dratetia.R;

public class MyTopicBaseFragment<T> extends Fragment {


    protected int getLayoutId(){
        return R.layout.fragment_my_topic_base;
    }

}
