/*
 * Lists cars matching the filter conditions chosen in the hosting FilterCarActivity and pages
 * through the results. Each fetch builds one params map holding the page cursor plus one entry per
 * condition field, with that field's checked values joined by commas. The same pass keeps the list
 * of active conditions that the activity shows as tags. The params go to
 * CarFilterViewModel.applyFilter, and the observed result is either swapped in when the cursor
 * equals DEFAULT_TIP or appended. An IndexHolder event with index 1 triggers a full refresh; the
 * fragment registers in onInitData and unregisters in onDestroy.
 */
package cn.branonex.baojia.ui.filtercar

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import cn.branonex.baojia.model.FilterCarModel
import cn.branonex.baojia.model.RankConditon
import cn.branonex.baojia.params.IndexHolder
import cn.branonex.baojia.viewModel.CarFilterViewModel
import com.dratetia.libraries.clui.multitype.ItemList
import com.dratetia.support.cllistfragment.ListFragment
import com.dratetia.support.clutils.utils.CollectionUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FilterListFragment : ListFragment<FilterCarListAdapter>() {

    private lateinit var filterAdapter: FilterCarListAdapter
    private var page: String? = null
    private lateinit var viewModel: CarFilterViewModel
    /**
     * Active conditions handed to renderTags, kept across fetches and updated in place so tags
     * reflect the latest selection.
     */
    private val conditions: ArrayList<RankConditon> = ArrayList()
    /**
     * Created lazily in fetchData and reused, so each condition field key stays in the map and is
     * overwritten on every fetch.
     */
    private var params: HashMap<String, String>? = null

    companion object {
        @JvmStatic
        fun create(): FilterListFragment {
            return FilterListFragment()
        }
    }

    /**
     * 条件生成
     */
    private fun collectConditions(list: List<RankConditon>?) {
        list?.let {
            // Each condition yields one comma-joined string, e.g. an item with value 3 checked and
            // two sub-items with values 5 and 7 checked gives "3,5,7".
            for (conditon in it) {
                val extraConditon = conditon.extraConditon
                val buffer = StringBuffer()
                // A checked extra condition wins: its value alone is used and condition_list is
                // not read.
                if (extraConditon != null && extraConditon.isChecked) {
                    buffer.append(extraConditon.value.toString())
                } else {
                    val condition_list = conditon.condition_list
                    condition_list?.let {
                        for (conditionItem in it) {
                            // Items without sub-items count by their own isChecked; items with
                            // sub-items count only through their checked children.
                            if (conditionItem.lists.isNullOrEmpty()) {
                                if (conditionItem.isChecked) {
                                    if (TextUtils.isEmpty(buffer.toString())) {
                                        buffer.append(conditionItem.value.toString())
                                    } else {
                                        buffer.append("," + conditionItem.value)
                                    }
                                }
                                continue
                            }
                            conditionItem.lists?.let {
                                for (item in it) {
                                    if (item.isChecked) {
                                        if (TextUtils.isEmpty(buffer.toString())) {
                                            buffer.append(item.value.toString())
                                        } else {
                                            buffer.append("," + item.value)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // A non-empty selection adds the condition to the tag list once, and an empty one
                // removes it.
                if (!TextUtils.isEmpty(buffer.toString())) {
                    if (!TextUtils.equals("", conditon.condition_info?.condition_name)) {
                        if (!conditions.contains(conditon)) {
                            conditions.add(conditon)
                        }
                    }
                } else {
                    if (!TextUtils.equals("", conditon.condition_info?.condition_name)) {
                        if (conditions.contains(conditon)) {
                            conditions.remove(conditon)
                        }
                    }
                }
                // The field is written even when the buffer is empty, so an unchecked field
                // replaces the earlier value; nothing is written before fetchData has created
                // params.
                conditon.condition_info?.condition_field?.let { params?.put(it, buffer.toString()) }
            }
        }
    }

    /**
     * 加载条件
     */
    private fun loadConditions() {
        val activity = activity
        if (activity is FilterCarActivity) {
            // Both lists feed the same params and tag list; if they share a field, the second
            // list's value is the one kept.
            activity.getFirstConditonList().let { collectConditions(it) }
            activity.getSecondConditonList().let { collectConditions(it) }
        }

        if (activity is FilterCarActivity) {
            // Tags are rendered only after both lists are processed, so they show the combined
            // selection.
            activity.renderTags(conditions)
        }
    }

    private fun fetchData() {
        if (null == params) params = HashMap()

        val currentPage = page
        if (null == currentPage || null == params?.put("page", currentPage)) {
            params?.put("page", "")
        }

        // Conditions are read just before the request, so each fetch, including load-more, uses
        // the current checkbox state.
        loadConditions()
        params?.let { viewModel.applyFilter(it) }
    }

    override fun onLoadMore() {
        fetchData()
    }

    override fun onRefresh() {
        // Resets the cursor so the next result replaces the list instead of appending.
        page = DEFAULT_TIP
        fetchData()
    }

    @Subscribe
    fun getEventFilterAction(event: IndexHolder) {
        // Index 1 is posted by MoreFilterConditionActivity after the user applies a new selection.
        if (event.index == 1) onRefresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun getAdapter(): FilterCarListAdapter {
        // Kept in filterAdapter because updateList writes to it directly.
        filterAdapter = FilterCarListAdapter()
        return filterAdapter
    }

    override fun onInitData(bundle: Bundle?) {
        EventBus.getDefault().register(this)
        viewModel = ViewModelProviders.of(this).get(CarFilterViewModel::class.java)
        // Both branches stop the refresh and load-more indicators, so a failed request does not
        // leave a spinner running.
        viewModel.filteredCars.observe(this, Observer { model ->
            if (model != null) {
                stopRefresh()
                stopLoading()
                renderModel(model)
            } else {
                stopRefresh()
                stopLoading()
                Toast.makeText(activity, "", Toast.LENGTH_SHORT).show()
            }
        })
        // The first fetch runs only after the observer is attached, so its result is delivered to
        // renderModel.
        fetchData()
        mRecyclerView.setVerticalScrollBarEnabled(false)
    }

    private fun renderModel(model: FilterCarModel) {
        val b1 = ItemList()
        if (model.lists.isNullOrEmpty()) {
            // An empty first page hides the list; an empty later page leaves the rows already
            // shown.
            if (TextUtils.equals(page, DEFAULT_TIP)) {
                mRecyclerView.visibility = View.GONE
            }
            showErrorOrEmpty(page == DEFAULT_TIP, "", "")
        } else {
            mRecyclerView.visibility = View.VISIBLE
            model.lists?.let { b1.addAll(it) }
            // The page check sees the cursor the request was made with, because page is only
            // advanced afterwards from model.pos.
            updateList(b1, page == DEFAULT_TIP, model.more)
        }
        // A null pos keeps the old cursor.
        model.pos?.let { page = it }
    }

    fun updateList(items: ItemList, replace: Boolean, flag: String?) {
        if (CollectionUtils.isNotEmpty(items)) {
            if (replace) {
                filterAdapter.setItems(items)
            } else {
                filterAdapter.appendItems(items)
            }
            // "1" means more pages remain, so loading just finishes; any other value, null
            // included, shows the no-more footer.
            if (!TextUtils.equals("1", flag)) {
                showNoMoreFooter()
            } else {
                finishLoading()
                stopLoadMore()
            }
        } else {
            stopLoadMore()
        }
    }
}
