/*
 * Shows how many car models match the current filter selections, and enables or disables itself by
 * that count. setConditions or refresh turns the pre-checked values of two condition lists into a
 * field-to-value map. setNumberView then sends that map to the search service and writes the reply
 * into the title. The map is kept across refreshes, so a field changes only when it comes up
 * again.
 */
package cn.branonex.baojia.ui.filtercar.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import cn.branonex.baojia.R
import cn.branonex.baojia.api.BaojiaService
import cn.branonex.baojia.model.EvCarConditionModel
import cn.branonex.dratetia.model.JsonGlobalResult
import cn.branonex.baojia.model.RankConditon
import com.dratetia.support.cldata.DataFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ResultNumberView : FrameLayout {

    /**
     * Created on the first refresh and reused afterwards.
     */
    private var paramMap: HashMap<String, String>? = null
    private lateinit var titleView: TextView

    var conditionData: List<RankConditon>? = null

    var conditionMoreData: List<RankConditon>? = null

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initView()
    }

    private fun initView() {
        val view = LayoutInflater.from(context).inflate(R.layout.bj_widget_result_item, null)

        titleView = view.findViewById(R.id.tv_title)
        addView(view)
    }


    private fun setNumberView(paramsMap: Map<String, String>?) {
        // Clears and enables the title while the request runs; a null map stops here and leaves it
        // that way.
        updateTitle("", true)
        if (paramsMap == null) {
            return
        }

        val conditionCategoryService = DataFactory.create(BaojiaService::class.java)
        conditionCategoryService.searchResult(paramsMap).enqueue(object : Callback<JsonGlobalResult<EvCarConditionModel>> {
            override fun onFailure(call: Call<JsonGlobalResult<EvCarConditionModel>>, t: Throwable) {
                // A failed request empties the title and disables it.
                updateTitle("", false)
            }

            override fun onResponse(call: Call<JsonGlobalResult<EvCarConditionModel>>, response: Response<JsonGlobalResult<EvCarConditionModel>>) {
                // A null body or null data leaves the cleared, enabled title as it is.
                response.body()?.data?.let {
                    val resultNum = it.result_num
                    try {
                        // A result_num that is not a whole number throws here and is swallowed,
                        // leaving the title empty and enabled. For example, "12" shows 12 and
                        // enables the view, while "0" shows the no-match message and disables it.
                        val num = Integer.parseInt(resultNum)
                        if (num > 0) {
                            updateTitle("$num", true)
                        } else {
                            updateTitle("暂无符合条件车款", false)
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        })
    }

    fun updateTitle(title: String, isEnable: Boolean) {
        titleView.isEnabled = isEnable
        isClickable = isEnable
        titleView.text = title
    }

    fun getMainView(): TextView {
        return titleView
    }

    fun setConditions(condition: List<RankConditon>?, conditionmore: List<RankConditon>?) {
        conditionData = condition
        conditionMoreData = conditionmore
        refresh()
    }

    fun refresh() {
        if (paramMap == null) {
            paramMap = HashMap()
        }
        // Runs over both lists in order, so a field present in both ends up with the value from
        // conditionMoreData.
        collectParams(conditionData)
        collectParams(conditionMoreData)
        setNumberView(paramMap)
    }

    /**
     * A pre-checked extra condition's value is used on its own. Otherwise the pre-checked values
     * are joined with commas, taking the sub-item values when an item has sub-items and the item's
     * own value when it has none. For example, a pre-checked item with value 1 plus sub-items 2
     * (pre-checked) and 3 (not) gives "1,2".
     */
    private fun collectParams(condition: List<RankConditon>?) {
        condition?.forEach { co ->
            val extraConditon = co.extraConditon
            val s = StringBuffer()
            if (extraConditon != null && extraConditon.isPreChecked) {
                s.append(extraConditon.value)
            } else {
                co.condition_list?.forEach { item ->
                    val it = s.toString()
                    if (!item.lists.isNullOrEmpty()) {
                        item.lists?.forEach { ch ->
                            val current = s.toString()
                            if (ch.isPreChecked) {
                                if (TextUtils.isEmpty(current)) {
                                    s.append(ch.value)
                                } else {
                                    s.append("," + ch.value)
                                }
                            }
                        }
                    } else {
                        if (item.isPreChecked) {
                            if (TextUtils.isEmpty(it)) {
                                s.append(item.value)
                            } else {
                                s.append("," + item.value)
                            }
                        }
                    }
                }
            }
            // An empty string is still stored when nothing is checked, replacing any earlier
            // value; a condition without a field name is skipped.
            co.condition_info?.condition_field?.let {
                paramMap?.put(it, s.toString())
            }
        }
    }


}
