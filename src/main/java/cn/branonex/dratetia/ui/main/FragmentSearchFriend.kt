/*
 * Sets search type 2 in a FragmentSearch's arguments: onCreate does it before the base onCreate
 * runs, and create also stores the keyword.
 */
package cn.branonex.dratetia.ui.main

import android.os.Bundle
import androidx.fragment.app.Fragment

class FragmentSearchFriend : FragmentSearch() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Skipped when the fragment has no arguments bundle.
        arguments?.putInt("type", 2)
        super.onCreate(savedInstanceState)
    }

    companion object {
        fun create(keyword: String): Fragment {
            val fragment = FragmentSearch()
            val arguments = Bundle()
            arguments.putInt("type", 2)
            arguments.putString("keyword", keyword)
            fragment.arguments = arguments
            return fragment
        }
    }
}
