/*
 * Builds the rows of a car series intro screen from two requests, a series detail and a paged list
 * of comparable series, and publishes them through one LiveData. loadSeries and loadCompare set
 * the trigger LiveDatas, and switchMap then observes only the LiveData for the latest trigger
 * value. processSeries splits the series detail into years and per-year groups keyed by
 * displacement and power. rebuildItems turns the selected year's groups and the latest comparison
 * page into ItemList rows. selectYear rebuilds from the cached groups without reloading anything.
 */
package cn.branonex.baojia.viewModel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import cn.branonex.baojia.model.CarSeriesModel
import cn.branonex.baojia.model.CarTypeModelNew
import cn.branonex.baojia.model.JsonCarSeries
import cn.branonex.dratetia.model.JsonGlobalResult
import cn.branonex.baojia.params.RequestParams
import cn.branonex.baojia.carinfo.CarSeriesViewModel
import cn.branonex.baojia.ui.fragment.carIntro.provider.CarTypeBlankProvider
import cn.branonex.baojia.ui.fragment.carIntro.provider.CarTypeViewProvider
import cn.branonex.baojia.ui.fragment.carIntro.provider.CompareCarTypeViewProvider
import cn.branonex.baojia.ui.fragment.carIntro.provider.CompareTitleViewProvider
import cn.branonex.baojia.ui.fragment.carIntro.provider.DisplaceTitleViewProvider
import com.dratetia.libraries.clui.multitype.ItemList
import org.greenrobot.eventbus.EventBus
import java.util.Collections

class CarIntroViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = CarSeriesViewModel()
    private val items = ItemList()
    /**
     * Combines both request results; its value is null until series detail with data has arrived.
     */
    private val resultLiveData = MediatorLiveData<ViewState>()
    private val yunyingTrigger = MutableLiveData<Unit>()
    private val seriesTrigger = MutableLiveData<Pair<String?, String?>>()
    private var seriesData: JsonCarSeries? = null
    private val compareTrigger = MutableLiveData<Pair<String?, String?>>()
    /**
     * Holds only the most recent non-empty comparison page; an empty or null page keeps the
     * previous one.
     */
    private var compareResult: JsonGlobalResult<List<CarSeriesModel>>? = null
    private var carId: String? = null

    private var selectedYear: String? = null
    private var years = ArrayList<String>()

    private var priceLevel = -1
    /**
     * Read when compareTrigger fires, so each non-empty comparison result moves the next
     * loadCompare to the following page, and an empty or null result restarts at page 1.
     */
    private var page = 1
    /**
     * Maps each year to an ordered list of (row title, cars) groups; processSeries fills it and
     * rebuildItems reads the selected year.
     */
    private val yearGroups = HashMap<String, List<Pair<String, List<CarTypeModelNew>>>>()

    /**
     * Every emitted state holds the same ItemList instance, which is cleared and refilled on each
     * rebuild.
     */
    class ViewState(
        val items: ItemList?,
        val series: CarSeriesModel?,
        val years: List<String>
    )

    init {
        resultLiveData.addSource(
            Transformations.switchMap(seriesTrigger) input@{ input ->
                repository.loadCarSeriesDetail(
                    input.first, input.second, ""
                )
            }) { output ->
            if (output != null) {
                this.seriesData = output
                val yunyingEnable = seriesData?.getData()?.yunying_enable
                // The yunying trigger fires only when the flag is exactly "1"; any other value or
                // null leaves it untouched.
                if (TextUtils.equals(yunyingEnable, "1")) {
                    yunyingTrigger.value = Unit
                }
                if (output.data != null) {
                    processSeries(output.data)
                }
            }
            // Runs even when output is null, so rows are rebuilt from earlier series data, or the
            // result becomes null if there is none.
            rebuildItems()
        }
        resultLiveData.addSource(
            Transformations.switchMap(compareTrigger) input@{ input ->
                repository.loadCarSeriesList(
                    input.first, input.second, page
                )
            }) { output ->
            if (output != null) {
                val data = output.data
                if (data != null) {
                    if (!data.isEmpty()) {
                        this.compareResult = output
                        page++
                    } else {
                        page = 1
                    }
                } else {
                    page = 1
                }
            }

            // Comparison rows are published only once series data exists; if the series arrives
            // later, its rebuild picks up compareResult.
            if (seriesData != null) {
                rebuildItems()
            }
        }
    }

    private fun rebuildItems() {
        // Earlier ViewStates share this list, so clearing it also empties what they hold.
        items.clear()
        if (seriesData == null || seriesData?.data == null) {
            resultLiveData.value = null
            return
        }
        // The year section needs at least one year and a non-empty model list; otherwise only
        // comparison rows are added.
        if (years.size > 0 && !seriesData!!.data.list.isNullOrEmpty()) {
            if (TextUtils.isEmpty(selectedYear)) {
                // With no year chosen, this defaults to years[0], the newest year, because
                // processSeries sorts years in descending order.
                selectedYear = years[0]
            }
            // A year with no groups gives null here and adds no car rows.
            val list: List<Pair<String, List<CarTypeModelNew>>>? = yearGroups[selectedYear]
            if (list != null) {
                for (i in list.indices) {
                    items.add(DisplaceTitleViewProvider.TitleItem(list[i].first))
                    val cars: List<CarTypeModelNew> = list[i].second
                    for (j in cars.indices) {
                        items.add(
                            CarTypeViewProvider.CarType(
                                cars[j], seriesData!!.data.getBottomEntranceTitle(),
                                seriesData!!.data.BottomEntranceJump
                            )
                        )
                        // A blank row separates cars within a group but never follows the last
                        // one, so 3 cars give title, car, blank, car, blank, car.
                        if (j != cars.size - 1) {
                            items.add(CarTypeBlankProvider.BlankItem())
                        }
                    }
                }
            }
        }
        val compare = compareResult
        if (compare?.data != null) {
            items.add(CompareTitleViewProvider.TitleItem())
            for (series in compare.data) {
                items.add(CompareCarTypeViewProvider.CarSeriesItem(series))
            }
        }
        // seriesData was checked non-null at the top, and nothing in between reassigns it.
        resultLiveData.value = ViewState(items, seriesData!!.data, years)
    }

    val result: LiveData<ViewState>
        get() = resultLiveData

    fun getYunyingTrigger(): MutableLiveData<Unit> {
        return yunyingTrigger
    }

    fun getSeriesData(): JsonCarSeries? {
        return seriesData
    }

    fun loadCompare(serialID: String, cityId: String) {
        compareTrigger.value = Pair(serialID, cityId)
    }

    fun loadSeries(serialID: String, cityId: String) {
        // Page and old comparison data are reset before the triggers fire, so a new series starts
        // its comparison list at page 1.
        page = 1
        compareResult = null
        seriesTrigger.value = Pair(serialID, cityId)
        compareTrigger.value = Pair(serialID, cityId)
    }

    fun selectYear(year: String) {
        this.selectedYear = year
        // Only rebuilds from cached yearGroups; a year without groups shows just the comparison
        // rows.
        rebuildItems()
    }

    private fun processSeries(series: CarSeriesModel) {
        years.clear()
        yearGroups.clear()
        priceLevel = -1
        carId = null
        // series.list is sorted in place, so the model's own list ends up cheapest official price
        // first.
        val data: MutableList<CarTypeModelNew> = series.list
        if (data.size > 1) {
            data.sortWith(PriceComparator)
        }
        // 排量和功率
        val exhaustPower = ArrayList<Pair<Float, Float>>()
        // 遍历所有车型,计算出存在年份和价格区间.
        for (item in data) {
            if (item.market_attribute != null && !years.contains(
                    item.market_attribute.year
                )
            ) {
                years.add(item.market_attribute.year)
            }
            // priceLevel comes from the first model, in price order, whose dealer_price_min (or
            // else official_refer_price) parses once "万" is removed; "12.6万" gives 12.6, rounded
            // to 13, level 5.
            if (priceLevel == -1 && item.market_attribute != null) {
                var price = item.market_attribute.dealer_price_min
                if (TextUtils.isEmpty(price)) {
                    price = item.market_attribute.official_refer_price
                }
                if (!TextUtils.isEmpty(price)) {
                    try {
                        price = price.replace("万", "")
                        if (!TextUtils.isEmpty(price)) {
                            val levelVal = price.toFloat()
                            priceLevel = priceToLevel(Math.round(levelVal))
                        }
                    } catch (ignore: Exception) {
                    }
                }
            }
            // Only the first model with a non-empty car_id is posted to the default EventBus, once
            // per processSeries call.
            if (TextUtils.isEmpty(carId)) {
                carId = item.car_id
                val ev: EventBus = EventBus.getDefault()
                val params = RequestParams()
                params.setType(14300)
                params.setSortField(carId)
                ev.post(params)
            }
        }
        // Years must be numeric strings; after sorting, the newest year comes first.
        Collections.sort(years, YearDescComparator)
        // 计算出所有的排量和功率
        for (item in data) {
            // Models with an exhaust_str are keyed by (exhaust, max_power) and the rest by (0,
            // peak_power); Pair equality drops duplicate keys.
            if (!TextUtils.isEmpty(item.exhaust_str)) {
                val p = Pair(item.exhaust, item.max_power)
                if (!exhaustPower.contains(p)) {
                    exhaustPower.add(p)
                }
            } else {
                val p = Pair(0f, item.peak_power)
                if (!exhaustPower.contains(p)) {
                    exhaustPower.add(p)
                }
            }
        }
        // Ascending by displacement and then by power, so keys with displacement 0 come first.
        exhaustPower.sortWith(ExhaustPowerComparator)
        // 按照年份排量功率对车型进行分组
        for (year in years) {
            val group = ArrayList<Pair<String, List<CarTypeModelNew>>>()
            for (exPw in exhaustPower) {
                var desc = ""
                val cars = ArrayList<CarTypeModelNew>()
                for (item in data) {
                    // These series fields are written on every model, including ones without
                    // market_attribute, because this runs before the null check.
                    item.seriesName = series.aliasName
                    item.seriesId = series.serialID
                    item.seriesLogo = series.picture
                    if (item.market_attribute == null) continue
                    // A model matches a key by year and displacement, and by either max_power or
                    // peak_power equalling the key's power.
                    if (TextUtils.equals(item.market_attribute.year, year) &&
                        item.exhaust == exPw.first &&
                        (item.max_power == exPw.second ||
                                item.peak_power == exPw.second)
                    ) {
                        // For example, exhaust_str "1.5T" and horse_power "150" give "1.5T/150马力";
                        // the group title comes from the last matching model.
                        if (exPw.first != 0.0f) {
                            val buffer = StringBuffer()
                            if (!TextUtils.isEmpty(item.exhaust_str)) {
                                buffer.append(item.exhaust_str)
                            }
                            if (!TextUtils.isEmpty(item.horse_power)) {
                                buffer.append("/")
                                buffer.append(item.horse_power)
                                buffer.append("马力")
                            }
                            if (!TextUtils.isEmpty(item.add_press_type)) {
                                buffer.append("/")
                                buffer.append(item.add_press_type)
                            }
                            desc = buffer.toString()
                        } else {
                            // Titles for displacement 0 are "电动车" plus peak_power_str, or stay
                            // empty when peak_power_str is empty.
                            val buffer = StringBuffer()
                            if (!TextUtils.isEmpty(item.peak_power_str)) {
                                buffer.append("电动车")
                                buffer.append(item.peak_power_str)
                            }
                            desc = buffer.toString()
                        }
                        cars.add(item)
                    }
                }
                if (cars.size == 0) continue
                try {
                    if (cars.size > 1) {
                        // Puts the newest model year first within a group; if a year fails to
                        // parse, the exception is swallowed and the group is still added.
                        cars.sortWith(YearComparator)
                    }
                } catch (exception: Exception) {/* ignore */
                }
                group.add(Pair(desc, cars))
            }
            if (group.size > 0) {
                yearGroups[year] = group
            }
        }
        // A chosen year that is absent from the new data is cleared, so rebuildItems falls back to
        // the newest year.
        if (yearGroups[selectedYear] == null) {
            selectedYear = null
        }
    }

    /**
     * Maps a price in 万 units to a band from 1 to 10, and each band includes its upper bound: 5
     * gives 2 and 6 gives 3. Zero or a negative price gives -1.
     */
    private fun priceToLevel(price: Int): Int {
        if (price <= 3 && price > 0) {
            return 1
        } else if (price <= 5 && price > 3) {
            return 2
        } else if (price <= 8 && price > 5) {
            return 3
        } else if (price <= 10 && price > 8) {
            return 4
        } else if (price <= 15 && price > 10) {
            return 5
        } else if (price <= 20 && price > 15) {
            return 6
        } else if (price <= 30 && price > 20) {
            return 7
        } else if (price <= 50 && price > 30) {
            return 8
        } else if (price <= 100 && price > 50) {
            return 9
        } else if (price > 100) {
            return 10
        }
        return -1
    }

    /**
     * Orders by displacement, then by power, both ascending; a null pair throws.
     */
    internal object ExhaustPowerComparator : Comparator<Pair<Float, Float>?> {
        override fun compare(o1: Pair<Float, Float>?, o2: Pair<Float, Float>?): Int {
            if (o1!!.first > o2!!.first) return 1
            if (o1.first < o2.first) return -1
            if (o1.second > o2.second) return 1
            return if (o1.second < o2.second) -1 else 0
        }
    }

    /**
     * Sorts in descending numeric order; a non-numeric year throws NumberFormatException.
     */
    internal object YearDescComparator : Comparator<String> {
        override fun compare(o1: String?, o2: String?): Int {
            if (o1!!.toFloat() > o2!!.toFloat()) return -1
            return if (o1.toFloat() < o2.toFloat()) 1 else 0
        }
    }

    /**
     * Sorts ascending by official_refer_price with "万" removed; a missing or unparseable price
     * counts as Float.MAX_VALUE and sorts last.
     */
    internal object PriceComparator : Comparator<CarTypeModelNew> {
        override fun compare(o1: CarTypeModelNew, o2: CarTypeModelNew): Int {
            val f1 = o1.market_attribute?.official_refer_price?.replace(
                "万",
                ""
            )?.toFloatOrNull() ?: Float.MAX_VALUE // 前一项
            val f2 = o2.market_attribute?.official_refer_price?.replace(
                "万",
                ""
            )?.toFloatOrNull() ?: Float.MAX_VALUE // 后一项
            return compareValues(f1, f2)
        }
    }

    /**
     * Sorts descending by year because the arguments to compareValues are swapped; it throws when
     * market_attribute or year is missing, and the caller catches that.
     */
    internal object YearComparator : Comparator<CarTypeModelNew> {
        override fun compare(o1: CarTypeModelNew, o2: CarTypeModelNew): Int {
            val f1 = o1.market_attribute.year.toFloat() // 前一项
            val f2 = o2.market_attribute.year.toFloat() // 后一项
            return compareValues(f2, f1)
        }
    }
}
