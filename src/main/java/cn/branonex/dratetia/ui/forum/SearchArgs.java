package cn.branonex.dratetia.ui.forum;

import androidx.fragment.app.Fragment;

/**
 * The search that the forum's member list opens in the search dialog.
 */
final class SearchArgs {

    private SearchArgs() {
    }

    /**
     * The nickname search of one forum's members. The list's member type and verified flag decide
     * what its rows link to; a search by nickname needs neither.
     */
    static Fragment create(int memberType, boolean isRenzhen, String fid) {
        return MemberSearchProvider.forForum(fid);
    }
}
