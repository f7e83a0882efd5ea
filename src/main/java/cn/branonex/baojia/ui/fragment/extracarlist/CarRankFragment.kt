/*
 * Shows one ranking for the rank type passed in its arguments: it keeps a CarRankListFragment in
 * the list frame and fetches that rank's filter conditions to fill the condition view. The
 * model-type selector and the condition selector both end in onFiltersChanged, which hands the
 * stored conditions and current modelType to the child list so it rebuilds its query and
 * refreshes. The layout is inflated and wired only once per fragment instance, so the child
 * fragment and callbacks are never added twice.
 */
package cn.branonex.baojia.ui.fragment.extracarlist

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import cn.branonex.baojia.R
import cn.branonex.baojia.analytics.EventTracker
import cn.branonex.baojia.api.BaojiaService
import cn.branonex.dratetia.model.JsonGlobalResult
import cn.branonex.baojia.model.RankConditon
import cn.branonex.baojia.ui.ClBaseFragment
import cn.branonex.baojia.ui.ContainerActivity
import cn.branonex.baojia.ui.fragment.extracarlist.widget.CarTypeConditionView
import cn.branonex.baojia.ui.fragment.extracarlist.widget.ConditionView
import com.dratetia.support.clutils.utils.ActivityUtils
import com.dratetia.support.cldata.DataFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CarRankFragment : ClBaseFragment(), ContainerActivity.ContainerHost {
    private lateinit var mainView: View
    private lateinit var listFragment: CarRankListFragment

    // 各 Tab 的排行条件
    private var rankConditions: List<RankConditon>? = null

    // 当前切换的排行条件
    private lateinit var cdView: ConditionView
    private lateinit var cdTypeView: CarTypeConditionView
    private lateinit var listContainer: FrameLayout
    private var rankType: String = ""
    private var modelType: String = "1"

    companion object {
        @JvmStatic
        fun newInstance(rankType: String) =
            CarRankFragment().apply {
                arguments = Bundle().apply {
                    putString("rankType", rankType)
                }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Later calls return the view already built, without repeating any setup.
        if (!::mainView.isInitialized && container != null) {
            mainView = inflater.inflate(R.layout.bj_fragment_mulitlist_rank, null)
            initViews()
        }
        return mainView
    }

    private fun initViews() {
        arguments?.apply {
            rankType = getString("rankType")
        }
        if (TextUtils.equals(rankType, "1")) {
            setTitle("")
        } else if (TextUtils.equals(rankType, "2")) {
            setTitle("")
        } else {
            setTitle("")
        }
        val conditionView = mainView.findViewById<FrameLayout>(R.id.fl_condition)
        cdView = mainView.findViewById(R.id.cdv)
        cdTypeView = mainView.findViewById(R.id.ct_view)
        listContainer = mainView.findViewById(R.id.fl_list)

        cdView.setConditionContentView(conditionView)
        listFragment = CarRankListFragment.newInstance(rankType)
        // Committed at once so the child list is attached before this method returns; the
        // state-loss variant does not throw if the fragment state was already saved.
        childFragmentManager.beginTransaction().replace(R.id.fl_list, listFragment)
            .commitNowAllowingStateLoss()


        // Asynchronous: a selector callback firing before it completes passes null conditions to
        // the list.
        loadRankConditions()

        cdTypeView.setRankType(rankType)

        cdTypeView.setCheckedCallBack { checkedData ->
            modelType = checkedData
            onFiltersChanged()
        }

        // The event value joins the condition label with the chosen item's name.
        cdView.setCheckedCallBack { conditionItem, conditon ->
            if (TextUtils.equals(rankType, "1")) {
                EventTracker.logEventValue(activity, "", conditon + "" + conditionItem.name)
            } else if (TextUtils.equals(rankType, "2")) {
                EventTracker.logEventValue(activity, "", conditon + "" + conditionItem.name)
            } else {
                EventTracker.logEventValue(activity, "", conditon + "" + conditionItem.name)
            }
            onFiltersChanged()
        }
    }

    private fun loadRankConditions() {
        DataFactory.create(BaojiaService::class.java)
            .getRankConditions(rankType)
            .enqueue(object : Callback<JsonGlobalResult<List<RankConditon>>> {
                // A failed request leaves rankConditions null and the condition view unbound;
                // nothing is retried.
                override fun onFailure(call: Call<JsonGlobalResult<List<RankConditon>>>?, e: Throwable?) {
                    if (ActivityUtils.isActivityInvalid(activity)) {
                        return
                    }
                }

                override fun onResponse(call: Call<JsonGlobalResult<List<RankConditon>>>?, response: Response<JsonGlobalResult<List<RankConditon>>>?) {
                    if (ActivityUtils.isActivityInvalid(activity)) {
                        return
                    }
                    // A missing body or data changes nothing; otherwise the list is kept for later
                    // refreshes and shown in the condition view.
                    response?.body()?.data?.apply {
                        rankConditions = this
                        cdView.bindConditions(this)
                    }
                }
            })
    }

    /**
     * Sends the whole condition list and model type, not just the changed filter; the list
     * fragment rebuilds its query from them.
     */
    private fun onFiltersChanged() {
        listFragment.applyConditions(rankConditions, modelType)
    }
}
