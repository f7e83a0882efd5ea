/*
 * Shows a three-column grid of car pictures that are fetched page by page from BaojiaService and
 * grouped under car headers. requestPicList builds the query from the fragment arguments, the page
 * cursor and, when the host is PicMainListActivity, its carId and common. Each response is
 * appended to carModels, and showCarModels then rebuilds the whole item list from every response
 * kept so far. A refresh resets the cursor and clears carModels before fetching again, and a
 * KeyValuePair event on EventBus can start that refresh.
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
import cn.branonex.baojia.params.KeyValuePair
import cn.branonex.dratetia.model.JsonGlobalResult
import cn.branonex.baojia.model.PicCarModel
import cn.branonex.baojia.model.PicCommonModel
import cn.branonex.baojia.viewModel.CarPicViewModel
import com.dratetia.libraries.clui.multitype.ItemList
import com.dratetia.support.cldata.DataFactory
import com.dratetia.support.cllistfragment.ListFragment
import com.dratetia.support.clutils.utils.ActivityUtils
import cn.branonex.baojia.ui.pic.provider.PicItemModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FragmentPicListContent : ListFragment<CarPicListAdapter>() {

    private lateinit var adatper: CarPicListAdapter
    private var seriesId: String? = null
    private var cateId: String? = null
    /**
     * Sent as "page". It is null on the first load, so the parameter is left out, and after each
     * response it takes that response's pos.
     */
    private var page: String? = null
    private lateinit var layoutMannager: GridLayoutManager

    /**
     * Rebuilds the items from carModels without adding a response, so the rebuilt grid reflects
     * each group's current isShowMore value.
     */
    private fun loadMoreOnClick(view: View) {
        showCarModels(null)
    }

    private fun requestPicList() {
        val params = mutableMapOf<String, String>()
        seriesId?.let {
            params["series_id"] = it
        }
        cateId?.let {
            params["cate_id"] = it
        }
        page?.let {
            params["page"] = it
        }
        activity?.let {
            if (it is PicMainListActivity) {
                // These two values go into every request while the fragment sits in
                // PicMainListActivity, whatever the page.
                params["car_id"] = it.carId
                params["color_id"] = it.common
            }
        }

        DataFactory.create(BaojiaService::class.java).getImageList(params)
                .enqueue(object : Callback<JsonGlobalResult<PicCarModel>> {
                    override fun onResponse(call: Call<JsonGlobalResult<PicCarModel>>?, response: Response<JsonGlobalResult<PicCarModel>>?) {
                        // The reply can come after the fragment is gone, so it returns before
                        // touching any view.
                        if (ActivityUtils.isFragmentInvalid(this@FragmentPicListContent)) {
                            return
                        }
                        // A missing body and a missing data field are handled the same way as a
                        // network failure. Both branches end the refresh and loading indicators.
                        if (response?.body()?.data != null) {
                            stopRefresh()
                            finishLoading()
                            showCarModels(response.body()?.data)
                        } else {
                            stopRefresh()
                            finishLoading()
                            Toast.makeText(getActivity(), "网络请求失败，请稍后再试！", Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onFailure(call: Call<JsonGlobalResult<PicCarModel>>?, t: Throwable?) {
                        if (ActivityUtils.isFragmentInvalid(this@FragmentPicListContent)) {
                            return
                        }
                        stopRefresh()
                        finishLoading()
                        Toast.makeText(getActivity(), "网络请求失败，请稍后再试！",
                                Toast.LENGTH_SHORT).show()
                    }
                })
    }

    override fun onLoadMore() {
        requestPicList()
    }

    override fun onRefresh() {
        // The cursor reset and the clearing of carModels must come before the request, so that the
        // reply replaces the old pages instead of being added to them.
        page = DEFAULT_TIP
        carModels.clear()
        requestPicList()
    }

    @Subscribe
    fun getCarTypeOrColorEvent(kv: KeyValuePair) {
        // Any KeyValuePair with a different value is ignored.
        if (TextUtils.equals(kv.value, "SELECT_CARID_CARCOLOR")) {
            onRefresh()
        }
    }
    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return layoutMannager
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun getAdapter(): CarPicListAdapter {
        // layoutMannager is lateinit and only set here, so calling getLayoutManager before
        // getAdapter would throw.
        layoutMannager = GridLayoutManager(activity, 3)
        adatper = CarPicListAdapter { loadMoreOnClick(it) }
        adatper.applySpanSizeLookup(layoutMannager)
        return adatper
    }

    override fun onInitData(savedInstanceState: Bundle?) {
        // Registered here and unregistered in onDestroy, so events keep arriving until the
        // fragment itself is destroyed.
        EventBus.getDefault().register(this)
        seriesId = arguments?.getString("seriesId")
        cateId = arguments?.getString("cateId")
        activity?.let {
            if (it is PicMainListActivity) {
                // Handed to every PicItemModel. It stays null under any other host activity.
                commonModels = it.commonModels
            }
        }
        val carPicViewModel = ViewModelProviders.of(this).get(CarPicViewModel::class.java)
        requestPicList()
        mRecyclerView.setVerticalScrollBarEnabled(false)
    }

    private var commonModels: List<PicCommonModel>? = null
    private val carModels: MutableList<PicCarModel> = mutableListOf()

    private fun showCarModels(raiseUserModel: PicCarModel?) {
        raiseUserModel?.let {
            carModels.add(it)
        }
        val list = ItemList()
        // The recycler is hidden only when the cursor is still on the first page; later pages just
        // get the empty state.
        if (carModels.isEmpty()) {
            if (page == DEFAULT_TIP) {
                mRecyclerView.visibility = View.GONE
            }
            showErrorOrEmpty(page == DEFAULT_TIP, "暂无内容", "暂无内容")
        }

        // setItems runs once for each group that has content, each time with the growing list, so
        // the last call holds every item. An empty group shows the empty state but keeps the items
        // already set.
        carModels.forEach {
            val lists = it.lists
            if (lists == null || lists.isEmpty()) {
                if (page == DEFAULT_TIP) {
                    mRecyclerView.visibility = View.GONE
                }
                showErrorOrEmpty(page == DEFAULT_TIP, "暂无内容", "暂无内容")
            } else {
                mRecyclerView.visibility = View.VISIBLE
                lists.forEach { item ->
                    item.car_info?.let { it1 -> list.add(it1) }
                    item.lists?.let {
                        val size = it.size

                        // Only the first 9 pictures are shown unless the group is expanded
                        for (position in 0 until size) {
                            // A collapsed group of 12 pictures adds positions 0 to 8, which is 9
                            // items, and only position 8 is flagged. Expanded, it adds all 12 and
                            // flags none.
                            if (position >= 9) {
                                if (!item.isShowMore) {
                                    break
                                }
                            }

                            val picItem = it[position]
                            picItem.postion = position

                            val vm = PicItemModel(item, it, commonModels, picItem, position == 8 && !item.isShowMore)
                            list.add(vm)
                        }
                    }
                }
                setItems(list)
            }
        }
        // If pos is null, the old cursor stays and the next load sends it again.
        raiseUserModel?.let {
            if (it.pos != null) {
                page = it.pos
            }
        }
        raiseUserModel?.let {
            // More pages are offered only when more is "1". Any other value, null included, shows
            // the no-more footer. When called with null, the footer state is left as it was.
            if (TextUtils.equals("1", it.more)) {
                setHasLoadMore(true)
                stopLoadMore()
            } else {
                showNoMoreFooter()
            }
        }

    }

    companion object {

        /**
         * The ids are stored as arguments and read in onInitData. A null id simply leaves its
         * parameter out of the request.
         */
        @JvmStatic
        fun newInstance(seriesId: String?, cateId: String?): FragmentPicListContent {
            return FragmentPicListContent().apply {
                val bundle = Bundle()
                bundle.putString("seriesId", seriesId)
                bundle.putString("cateId", cateId)
                arguments = bundle
            }
        }
    }

}
