/*
 * Hosts the car filter list and keeps the two condition lists it needs. The view model's two
 * LiveData streams feed firstConditions and secondConditions, and FilterListFragment reads them
 * through the getters. Both lists stay null until the reloads started in onCreate deliver data, so
 * readers must handle null. renderTags writes the chosen conditions' names into the tag line above
 * the list.
 */
package cn.branonex.baojia.ui.filtercar

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import cn.branonex.baojia.BaseActionBarActivity
import cn.branonex.baojia.R
import cn.branonex.baojia.model.RankConditon
import cn.branonex.baojia.viewModel.CarFilterViewModel

/**
 * The car filter screen around FilterListFragment: the list sends the filter's conditions (first)
 * and the more-conditions page's (second), and the ones chosen show as tags above it.
 */
class FilterCarActivity : BaseActionBarActivity() {

    private lateinit var viewModel: CarFilterViewModel
    private var firstConditions: List<RankConditon>? = null
    private var secondConditions: List<RankConditon>? = null
    private lateinit var tagsView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bj_activity_filter_car)
        tagsView = findViewById(R.id.tv_tags)
        viewModel = ViewModelProviders.of(this).get(CarFilterViewModel::class.java)
        // Keeps only the data part of the filter result; a null result or null data resets the
        // list to null.
        viewModel.filterResult.observe(this, Observer { firstConditions = it?.data })
        viewModel.rankConditions.observe(this, Observer { secondConditions = it })
        viewModel.reloadConditions()
        viewModel.reloadRanks()
        // After recreation the fragment manager restores the list fragment itself, so it is added
        // only on a first start; adding it every time would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.fl_list, FilterListFragment.create()).commit()
        }
    }

    fun getFirstConditonList(): List<RankConditon>? = firstConditions

    fun getSecondConditonList(): List<RankConditon>? = secondConditions

    fun renderTags(conditions: List<RankConditon>) {
        // Names are joined by single spaces, and a condition without info adds an empty name. For
        // example, "A", none and "B" give "A  B" with two spaces.
        tagsView.text = conditions.joinToString(" ") { it.condition_info?.condition_name ?: "" }
    }
}
