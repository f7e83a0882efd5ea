/*
 * Hosts one list fragment chosen by the integer extra "type": 0, 1 and 2 each map to their own
 * fragment, and any other value maps to NewEnergyFilterFragment. onCreate stores the type and
 * swaps the fragment into fl_container; onStart then sets the toolbar title from the same stored
 * type.
 */
package cn.branonex.baojia.ui

import android.os.Bundle

import androidx.fragment.app.Fragment

import cn.branonex.baojia.BaseActionBarActivity
import cn.branonex.baojia.R
import cn.branonex.baojia.ui.fragment.extracarlist.RecommendCarListFragment
import cn.branonex.baojia.ui.fragment.extracarlist.VerticalNewCarIntoMarketFragment
import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.NewEnergyFilterFragment
import cn.branonex.baojia.ui.fragment.vr.FragmentVrListContent

class BjNewBoxListActivity : BaseActionBarActivity() {
    companion object {
        /**
         * Kept in the companion, so one value is shared by every instance; each onCreate
         * overwrites it, and onStart in any instance reads the latest value.
         */
        private var currentType = 0
    }

    private fun replaceFragment(fragment: Fragment) {
        val trans = supportFragmentManager.beginTransaction()
        // commitAllowingStateLoss lets the replace run even after state has been saved, but then
        // the change may be lost if the activity is restored.
        trans.replace(R.id.fl_container, fragment).commitAllowingStateLoss()
    }

    private fun showFragmentForType(type: Int) {
        when (type) {
            0 -> {
                replaceFragment(RecommendCarListFragment())
            }
            1 -> {
                replaceFragment(VerticalNewCarIntoMarketFragment())
            }
            2 -> {
                replaceFragment(FragmentVrListContent())
            }
            else -> {
                replaceFragment(NewEnergyFilterFragment())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fm_newbox_list_layout)
        currentType = intent.getIntExtra("type", 0)
        // Runs on every onCreate, including recreation, so a new fragment replaces any fragment
        // restored into the container.
        showFragmentForType(currentType)
    }

    override fun onStart() {
        super.onStart()
        toolbar?.apply {
            // Unlike showFragmentForType, type 3 has its own branch here; every other value falls
            // to else.
            val title = when (currentType) {
                0 -> {
                    ""
                }
                1 -> {
                    ""
                }
                2 -> {
                    ""
                }
                3 -> {
                    ""
                }
                else -> {
                    ""
                }
            }
            setMiddleTitle(title)
        }
    }
}
