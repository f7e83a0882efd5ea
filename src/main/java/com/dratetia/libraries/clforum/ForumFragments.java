package com.dratetia.libraries.clforum;

import androidx.fragment.app.Fragment;

import com.dratetia.libraries.clinfo.ui.info.FragmentInformation;

/**
 * The forum module's pages that other screens host: the headline (information) feed of a
 * category, which the information library shows (FragmentInformation). Its feed has no "more"
 * button, so showMoreBtn changes nothing.
 */
public final class ForumFragments {

    private ForumFragments() {
    }

    /** The feed of every category. */
    public static Fragment newHeadlineFragment() {
        return newHeadlineFragment(false, null);
    }

    /**
     * The feed of category cid (every category when null). The feed loads once it is told it is
     * seen, as a pager tells its pages; a screen shows this one page alone, so it is seen from the start.
     */
    public static Fragment newHeadlineFragment(boolean showMoreBtn, String cid) {
        Fragment feed = FragmentInformation.newInstance(cid, null, 0, 0f);
        feed.setUserVisibleHint(true);
        return feed;
    }

    public static Fragment newInstance(boolean showMoreBtn, String cid) {
        return newHeadlineFragment(showMoreBtn, cid);
    }
}
