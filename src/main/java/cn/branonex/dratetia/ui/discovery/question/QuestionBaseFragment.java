package cn.branonex.dratetia.ui.discovery.question;

import androidx.fragment.app.Fragment;

import com.dratetia.libraries.clui.header.HeaderHeightProvider;
import com.dratetia.libraries.clui.scroll.ScrollController;

/**
 * The question tabs' lists: they scroll under their screen's header, so they keep the screen as
 * the scroll controller and as the one that gives the header's height.
 */
public abstract class QuestionBaseFragment extends Fragment {

    protected ScrollController scrollController;

    protected HeaderHeightProvider host;
}
