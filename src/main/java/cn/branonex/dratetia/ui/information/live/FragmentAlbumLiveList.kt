/*
 * Fragment that shows the live album list. On the first onCreateView it inflates the layout,
 * attaches an InfoAlbumLiveAdapter to a RecyclerView and requests the room list once. The inflated
 * root is cached in loadingTips and returned on later calls, so the views, adapter and loaded data
 * are reused without a second request. The Retrofit callback hides the loading tips view and
 * replaces the adapter's data on success, or shows an error message on failure.
 */
package cn.branonex.dratetia.ui.information.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.dratetia.R
import cn.branonex.dratetia.model.JsonGlobalResult
import cn.branonex.dratetia.model.information.InfoAlbumModel
import cn.branonex.dratetia.ui.information.adapter.InfoAlbumLiveAdapter
import cn.branonex.dratetia.utils.getApi
import cn.branonex.dratetia.utils.ifNotEmpty
import com.dratetia.libraries.clui.tips.LoadingDataTipsView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FragmentAlbumLiveList : Fragment() {

    private lateinit var loadingTips: View
    private lateinit var loadingTipsView: LoadingDataTipsView
    private lateinit var adapter: InfoAlbumLiveAdapter
    private lateinit var recyclerView: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The isInitialized check limits inflation, view setup and the request to the first call.
        if (!::loadingTips.isInitialized) {
            loadingTips = inflater.inflate(R.layout.fragment_album_list, null)
            initViews()
            loadAlbums()
        }
        return loadingTips
    }

    private fun initViews() {
        recyclerView = loadingTips.findViewById(R.id.mutiRecyclerView)
        loadingTipsView = loadingTips.findViewById(R.id.alertview)

        val manager = LinearLayoutManager(activity)
        recyclerView.layoutManager = manager
        adapter = InfoAlbumLiveAdapter()
        recyclerView.adapter = adapter
    }

    private fun loadAlbums() {
        getApi().getRoomList().enqueue(object : Callback<JsonGlobalResult<List<InfoAlbumModel>>> {
            override fun onResponse(call: Call<JsonGlobalResult<List<InfoAlbumModel>>>?, response: Response<JsonGlobalResult<List<InfoAlbumModel>>>?) {
                loadingTipsView.hide()
                // A non-2xx status or a missing body gives a null result, so the only visible
                // effect is that the tips view is hidden.
                val result = response?.takeIf { it.isSuccessful }?.body()
                // Only code 1 counts as success; any other code leaves the list unchanged.
                result?.takeIf { it.code == 1 }?.let { ok ->
                    ifNotEmpty(ok.data) {
                        adapter.replaceData(it)
                    }
                }
            }

            override fun onFailure(call: Call<JsonGlobalResult<List<InfoAlbumModel>>>?, throwable: Throwable?) {
                // Network or conversion failures arrive here; the list keeps whatever it already
                // showed.
                loadingTipsView.showError("加载失败")
            }
        })
    }

    companion object {

        @JvmStatic
        fun newInstance() = FragmentAlbumLiveList().apply {
            arguments = Bundle().apply {
            }
        }
    }
}
