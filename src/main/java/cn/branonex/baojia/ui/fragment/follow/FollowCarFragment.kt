/*
 * Shows the followed car series list followed by recommendations, backed by FollowCarViewModel.
 * onViewReady registers the fragment on EventBus, obtains the view model and calls getData, which
 * starts a load and attaches observers for the list and for follow results. A successful follow
 * posts a NameHolder event, and every registered subscriber reloads on that event. This includes
 * this fragment and HistoryCarFragment. onResume also reloads, so the list refreshes each time the
 * fragment resumes.
 */
package cn.branonex.baojia.ui.fragment.follow

import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import cn.branonex.baojia.model.follow.FollowCarListModel
import cn.branonex.baojia.model.follow.FollowCarModel
import cn.branonex.baojia.params.NameHolder
import cn.branonex.baojia.ui.fragment.BjBaseSimpleFragment
import cn.branonex.baojia.ui.fragment.ask_result.SimpleMultiAdapter
import cn.branonex.baojia.ui.fragment.follow.provider.FollowCarItemViewProvider
import cn.branonex.baojia.ui.fragment.follow.provider.FollowCarNoDataViewProvider
import cn.branonex.baojia.ui.fragment.follow.provider.FollowCarTitleViewProvider
import cn.branonex.baojia.utils.FollowToast
import cn.branonex.baojia.viewModel.FollowCarViewModel
import com.dratetia.libraries.clui.multitype.ItemList
import kotlin.jvm.JvmStatic
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

open class FollowCarFragment : BjBaseSimpleFragment() {
    /**
     * Assigned in onViewReady; getData, onFollowCarEvent and onResume all read it, so it must be
     * set before they run.
     */
    private lateinit var followCarViewModel: FollowCarViewModel

    /**
     * Maps each row model type to its provider; the item provider gets onFollowClick as its follow
     * action.
     */
    override fun setupAdapter(adapter: SimpleMultiAdapter) {

        adapter.register(FollowCarModel::class.java, FollowCarItemViewProvider(this::onFollowClick))
        adapter.register(FollowCarNoDataViewProvider.NoDataItem::class.java, FollowCarNoDataViewProvider())
        adapter.register(FollowCarTitleViewProvider.FollowCarTitleModel::class.java,FollowCarTitleViewProvider())
    }
    private  fun getData() {
        followCarViewModel.loadFollowCar()
        // Observers are attached once here; each later loadFollowCar call, from onResume or an
        // event, re-renders through this observer. A null result shows empty tips instead of a
        // list.
        followCarViewModel.followCarData.observe(this,  {
            if (it != null) {
                renderList(it)
            } else {
                showEmptyTips("")
            }
        })
        followCarViewModel.followResult.observe(this, {
            if (it != null){
                // A code of 1 counts as success. Posting NameHolder makes every registered
                // subscriber reload its list.
                if (it.code == 1){
                    FollowToast.show(activity)
                    EventBus.getDefault().post(NameHolder(null))
                }else{
                    Toast.makeText(context,it.msg,Toast.LENGTH_SHORT).show()
                }
            }else{
                // A null result is reported as a network error.
                Toast.makeText(context,"网络错误，请重试",Toast.LENGTH_SHORT).show()
            }
        })
    }



    companion object FollowCarFactory {

        @JvmStatic
        fun create(): FollowCarFragment {
            return FollowCarFragment()
        }
    }

    /**
     * Builds the rows in order: the followed series, or a NoDataItem(0) placeholder when there are
     * none, then a title row and the recommendations, but only if recommendations exist. For
     * example, no followed series and 2 recommendations gives [NoDataItem(0), title, r1, r2].
     */
    private fun renderList(model: FollowCarListModel) {
        val itemList = ItemList()
         if (!model.lists.isNullOrEmpty()){
             model.lists?.forEach {
                 // Each model is tagged with its section's label before it is listed.
                 it.event_params = "关注页-关注车系"
                 itemList.add(it)
             }
         }else{
             itemList.add(FollowCarNoDataViewProvider.NoDataItem(0))
         }
        if (!model.recommend_lists.isNullOrEmpty()){
            itemList.add(FollowCarTitleViewProvider.FollowCarTitleModel("猜你喜欢"))
            model.recommend_lists?.forEach {
                it.event_params = "关注页-关注页-你可能喜欢"
                itemList.add(it)
            }
        }
        setItem(itemList)
    }

    private fun onFollowClick(model: FollowCarModel) {
        // Follows the tapped model's series, passing the fixed second argument "1".
        followCarViewModel.submitFollow(model.series_id,"1")
    }

    override fun onViewReady() {
        // This registration pairs with the unregister call in onDestroy.
        EventBus.getDefault().register(this)
        followCarViewModel = ViewModelProviders.of(this).get(FollowCarViewModel::class.java)
        getData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onFollowCarEvent(event: NameHolder){
        followCarViewModel.loadFollowCar()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the list on every resume.
        followCarViewModel.loadFollowCar()

    }

}
