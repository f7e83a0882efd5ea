/*
 * Shows the full set of filter conditions from CarFilterViewModel so the user can change them,
 * keeping a staged selection in isPreChecked apart from the applied one in isChecked. When rank
 * conditions arrive, the staged flags are seeded from the applied ones. Tapping the result button
 * copies staged into applied, posts IndexHolder(1) so FilterListFragment refreshes, and closes.
 * Closing by any path copies applied back into staged, so unapplied edits are dropped. The
 * filterResult data drives ResultNumberView, and each tap on an option logs an event and refreshes
 * that button.
 */
package cn.branonex.baojia.ui.filtercar

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.BaseActionBarActivity
import cn.branonex.baojia.R
import cn.branonex.baojia.model.ConditionItem
import cn.branonex.baojia.model.RankConditon
import cn.branonex.baojia.params.IndexHolder
import cn.branonex.baojia.analytics.EventTracker
import cn.branonex.baojia.ui.filtercar.provider.MoreConditonViewProvider
import cn.branonex.baojia.ui.filtercar.widget.ResultNumberView
import cn.branonex.baojia.ui.fragment.ask_result.SimpleMultiAdapter
import cn.branonex.baojia.viewModel.CarFilterViewModel
import com.dratetia.libraries.clui.multitype.ItemList
import com.dratetia.support.clutils.utils.DensityUtils
import org.greenrobot.eventbus.EventBus

/**
 * 筛选条件页面
 */
class MoreFilterConditionActivity : BaseActionBarActivity() {
    private lateinit var viewModel: CarFilterViewModel
    private lateinit var adapter: SimpleMultiAdapter
    /**
     * Data from viewModel.filterResult; the result button is set up only after this is non-null.
     */
    private var filterResult: List<RankConditon>? = null
    private var conditions: List<RankConditon>? = null
    private lateinit var recView: RecyclerView
    private lateinit var resultButton: ResultNumberView

    private fun initViews() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { finish() }
        recView = findViewById(R.id.rec_view)
        resultButton = findViewById(R.id.btn)
        val manager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recView.layoutManager = manager
        adapter = SimpleMultiAdapter()
        bindProvider(adapter)
        recView.adapter = adapter
        observeViewModel()
    }

    private fun observeViewModel() {
        // Both loads are requested before the observers attach; the LiveData still delivers
        // whatever value is current when observation begins.
        viewModel.reloadRanks()
        viewModel.reloadConditions()

        viewModel.rankConditions.observe(this, Observer {
            if (it != null) {
                for (rc in it) {
                    val list = rc.condition_list
                    if (null != list) {
                        for (conditonItem in list) {
                            // Seeds the staged flag so editing starts from the selection already
                            // applied.
                            conditonItem.isPreChecked = conditonItem.isChecked
                        }
                    }
                }
            }
            // Only the top-level condition_list items are seeded here and copied back by
            // applySelection and finish; sub-item lists are left alone.
            setConditions(it)
            updateAdapter()
        })

        viewModel.filterResult.observe(this, Observer {
            // Stores only the data list, and the adapter is rebuilt from both fields each time
            // either arrives.
            setFilterResult(it?.data)
            updateAdapter()
        })
    }

    private fun applySelection() {
        conditions?.let {
            for (m in it) {
                m.condition_list?.let { list ->
                    for (ci in list) {
                        // Makes the staged choices the applied ones that FilterListFragment reads
                        // in collectConditions.
                        ci.isChecked = ci.isPreChecked
                    }
                }
            }
        }
        // Posted before finish so the list refreshes with the new selection.
        EventBus.getDefault().post(IndexHolder(1))
        finish()
    }

    private fun updateAdapter() {
        val b1 = ItemList()
        conditions?.let { b1.addAll(it) }
        // The button is set up again on each update, with 15dp margins and 10dp vertical padding.
        filterResult?.let { fr ->
            resultButton.setConditions(fr, conditions)
            val params: FrameLayout.LayoutParams? = FrameLayout.LayoutParams(-1, -2)
            params?.setMargins(DensityUtils.dip2px(15f), DensityUtils.dip2px(15f), DensityUtils.dip2px(15f), DensityUtils.dip2px(15f))
            resultButton.getMainView().layoutParams = params
            resultButton.getMainView().setPadding(0, DensityUtils.dip2px(10f), 0,
                    DensityUtils.dip2px(10f))
            resultButton.getMainView().layoutParams
            resultButton.setOnClickListener {
                applySelection()
            }
        }
        // The rows are shown even while filterResult is still null.
        adapter.setItems(b1)
    }

    fun setFilterResult(m: List<RankConditon>?) {
        filterResult = m
    }

    fun setConditions(n: List<RankConditon>?) {
        conditions = n
    }

    override fun finish() {
        // Runs on every close, including after applySelection, where applied and staged are
        // already equal.
        super.finish()
        conditions?.let {
            for (m in it) {
                m.condition_list?.let { list ->
                    for (ci in list) {
                        ci.isPreChecked = ci.isChecked
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bj_activity_more_filter_condition)
        // Must come before initViews, because observeViewModel uses viewModel.
        viewModel = ViewModelProviders.of(this).get(CarFilterViewModel::class.java)
        initViews()
    }

    /**
     * 绑定item provider
     */
    private fun bindProvider(adapter: SimpleMultiAdapter) {
        // The provider calls back with the tapped condition and option.
        adapter.register(RankConditon::class.java, MoreConditonViewProvider { parent, child ->
            onSelect(parent, child)
        })
    }

    private fun onSelect(parent: RankConditon, child: ConditionItem) {
        EventTracker.logEventValue(this@MoreFilterConditionActivity,
                "", "${parent.condition_info?.condition_name}_${child.name}")
        // Refreshes the result button after each option tap.
        resultButton.refresh()
    }
}
