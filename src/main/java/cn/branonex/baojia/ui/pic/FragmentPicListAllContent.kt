/*
 * Shows a paged grid of car pictures. fetchPics sends the series, category and page, plus the host
 * activity's car and color choice, to getImageList. Each response page is added to carModels and
 * passed to renderList, which rebuilds the whole flat list of car headers and picture cells. A
 * refresh, pulled by the user or started by an EventBus selection event, clears the stored pages
 * and resets pos before fetching again. pos holds the server's next-page token between calls and
 * also marks the first page, where empty results hide the list.
 */
package cn.branonex.baojia.ui.pic

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.api.BaojiaService
import cn.branonex.dratetia.model.JsonGlobalResult
import cn.branonex.baojia.model.PicCarModel
import cn.branonex.baojia.model.PicCommonModel
import cn.branonex.baojia.params.KeyValuePair
import cn.branonex.baojia.ui.pic.provider.PicItemModel
import cn.branonex.baojia.viewModel.CarPicViewModel
import com.dratetia.libraries.clui.multitype.ItemList
import com.dratetia.support.cldata.DataFactory
import com.dratetia.support.cllistfragment.ListFragment
import com.dratetia.support.clutils.utils.ActivityUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FragmentPicListAllContent : ListFragment<CarPicListAdapter>() {

    private var seriesId: String? = null

    private var cateId: String? = null

    /**
     * Page token sent as "page". It is reset to DEFAULT_TIP on refresh and replaced by the
     * response's pos after each page.
     */
    private var pos: String? = null

    private lateinit var layoutMannager: GridLayoutManager

    private lateinit var adatper: CarPicListAdapter

    private var commonModels: List<PicCommonModel>? = null

    /**
     * Collects every page received since the last refresh. renderList builds the list from all of
     * them, not only from the newest page.
     */
    private var carModels = arrayListOf<PicCarModel>()

    companion object Factory {
        @JvmStatic
        fun newInstance(seriesId: String?, cate_id: String?): FragmentPicListAllContent {
            val content = FragmentPicListAllContent()
            val bundle = Bundle()
            bundle.putString("seriesId", seriesId)
            bundle.putString("cateId", cate_id)
            content.arguments = bundle
            return content
        }
    }

    /**
     * Re-renders the stored pages without new data. Because null is passed, nothing is added, and
     * pos and the footer stay as they are.
     */
    private fun loadMoreOnClick(view: View) {
        renderList(null)
    }

    /**
     * Ids that are null are left out of the query. car_id and color_id are added only when the
     * host is PicMainListActivity.
     */
    private fun fetchPics() {
        val params = mutableMapOf<String, String>()
        val intent = activity
        seriesId?.let { params.put("series_id", it) }
        cateId?.let { params.put("cate_id", it) }
        pos?.let { params.put("page", it) }
        if (intent is PicMainListActivity) {
            params.put("car_id", intent.carId)
            params.put("color_id", intent.common)
        }
        DataFactory.create(BaojiaService::class.java)
                .getImageList(params)
                .enqueue(object : Callback<JsonGlobalResult<PicCarModel>> {
                    override fun onResponse(call: Call<JsonGlobalResult<PicCarModel>>?, response: Response<JsonGlobalResult<PicCarModel>>?) {
                        // A response can arrive after the fragment is destroyed. Returning early
                        // keeps the callback from touching the views.
                        if (ActivityUtils.isDestroyed(this@FragmentPicListAllContent)) {
                            return
                        }
                        if (response != null) {
                            val result = response.body()
                            if (result != null) {
                                val data = result?.data
                                if (data != null) {
                                    // Success and failure both stop the refresh and call
                                    // showLoading before the list is rendered or the toast is
                                    // shown.
                                    stopRefresh()
                                    showLoading()
                                    renderList(data)
                                    return
                                }
                            }
                        }
                        stopRefresh()
                        showLoading()
                        Toast.makeText(activity, "网络请求失败，请稍后再试！", Toast.LENGTH_SHORT).show()
                    }

                    override fun onFailure(call: Call<JsonGlobalResult<PicCarModel>>?, e: Throwable?) {
                        if (ActivityUtils.isDestroyed(this@FragmentPicListAllContent)) {
                            return
                        }
                        stopRefresh()
                        showLoading()
                        Toast.makeText(activity, "网络请求失败，请稍后再试！", Toast.LENGTH_SHORT).show()
                    }
                })
    }

    override fun onLoadMore() {
        fetchPics()
    }

    override fun onRefresh() {
        pos = ListFragment.DEFAULT_TIP
        // Without this clear, renderList would draw the old pages again next to the fresh first
        // page.
        carModels.clear()
        fetchPics()
    }

    @Subscribe
    fun getCarTypeOrColorEvent(event: KeyValuePair) {
        // Only this value starts a refresh. Any other KeyValuePair event is ignored.
        if (TextUtils.equals(event.value, "SELECT_CARID_CARCOLOR")) {
            onRefresh()
        }
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager = layoutMannager

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onInitData, so the fragment gets no events after it is
        // destroyed.
        EventBus.getDefault().unregister(this)
    }

    override fun getAdapter(): CarPicListAdapter {
        // layoutMannager is lateinit and is set only here, so getLayoutManager must not be called
        // before getAdapter.
        layoutMannager = GridLayoutManager(activity, 3)
        adatper = CarPicListAdapter(::loadMoreOnClick)
        adatper.applySpanSizeLookup(layoutMannager)
        return adatper
    }

    override fun onInitData(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        seriesId = this.arguments?.getString("seriesId")//车系id
        cateId = this.arguments?.getString("cateId")//列表id

        if (activity is PicMainListActivity) {
            commonModels = (activity as PicMainListActivity).commonModels
        }

        val mViewModel = ViewModelProviders.of(this).get(CarPicViewModel::class.java)

        fetchPics()

        mRecyclerView.isVerticalScrollBarEnabled = false

    }

    /**
     * Builds the items from all stored pages: for each car, its car_info header, then one
     * PicItemModel per picture with postion set to its index in that car's list. For example, cars
     * with 2 and 1 pictures give header, pic0, pic1, header, pic0, which is 5 rows laid out as
     * full row, two cells, full row, one cell.
     */
    private fun renderList(it: PicCarModel?) {
        it?.apply { carModels.add(this) }
        val items = ItemList()
        // With no pages at all, the list is hidden only on the first page, and the empty state is
        // shown.
        if (carModels.isEmpty()) {
            if (pos == ListFragment.DEFAULT_TIP) {
                mRecyclerView.visibility = View.GONE
            }
            showErrorOrEmpty(pos == ListFragment.DEFAULT_TIP, "暂无内容", "暂无内容")
        }
        for (carModel in carModels) {
            val carLists = carModel.lists
            if (!carLists.isNullOrEmpty()) {
                mRecyclerView.visibility = View.VISIBLE
                carLists?.apply {
                    for (carInfo in this) {
                        carInfo.car_info?.let { items.add(it) }
                        val carListPics = carInfo.lists
                        val picSize = carListPics?.size ?: 0
                        for (picIndex in 0 until picSize) {
                            carListPics?.get(picIndex)?.let {
                                it.postion = picIndex
                                items.add(PicItemModel(carInfo, carListPics, commonModels, it))
                            }
                        }
                    }
                }
                // setItems runs after each non-empty page with the items built so far, so the last
                // call holds everything.
                setItems(items)
                continue
            }
            // A page with no cars hides the list only when it is the first page. Later empty pages
            // just report empty with false.
            if (pos == ListFragment.DEFAULT_TIP) {
                mRecyclerView.visibility = View.GONE
            }
            showErrorOrEmpty(pos == ListFragment.DEFAULT_TIP, "暂无内容", "暂无内容")
        }
        // The next-page token comes from the response. If it is null, the current pos is kept.
        it?.pos?.let { pos = it }
        it?.apply {
            // A more value of "1" means further pages exist, so loading ends and load-more stops.
            // Any other value, null included, shows the no-more footer.
            if (!TextUtils.equals("1", more)) {
                showNoMoreFooter()
            } else {
                finishLoading()
                stopLoadMore()
            }
        }
    }

}
