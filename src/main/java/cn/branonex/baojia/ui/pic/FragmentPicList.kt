/*
 * Hosts a bottom service bar and one child list fragment for a car series and picture category.
 * onCreateView reads both ids from the arguments and then fills the bar from the activity's
 * commonModels, but only when the host is PicMainListActivity. It then picks which content
 * fragment to show from the category id.
 */
package cn.branonex.baojia.ui.pic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.branonex.baojia.R
import cn.branonex.baojia.ui.BaseFragment
import cn.branonex.baojia.ui.pic.widget.BottomServiceView

class FragmentPicList : BaseFragment() {

    private lateinit var mainView: View

    private lateinit var bsView: BottomServiceView

    private var seriesId: String? = null

    private var cateId: String? = null

    companion object Factory {
        @JvmStatic
        fun newInstance(seriesId: String?, cate_id: String?): FragmentPicList {
            val list = FragmentPicList()
            val bundle = Bundle()
            // The keys "seriesId" and "cateId" must match the ones read in onCreateView. A null id
            // is stored as null and read back as null.
            bundle.putString("seriesId", seriesId)
            bundle.putString("cateId", cate_id)
            list.arguments = bundle
            return list
        }
    }

    private fun initContent() {
        bsView = mainView.findViewById(R.id.bs_view)
        if (this.activity is PicMainListActivity) {
            bsView.setDataToView((this.activity as PicMainListActivity).commonModels)
        }
        // Category ids "11" and "12" get the all-content fragment. Any other value, null included,
        // gets FragmentPicListContent.
        if (cateId == "11" || cateId == "12") {
            childFragmentManager.beginTransaction().replace(R.id.fl_list_fragment, FragmentPicListAllContent.newInstance(seriesId, cateId)).commitNowAllowingStateLoss()
        } else {
            childFragmentManager.beginTransaction().replace(R.id.fl_list_fragment, FragmentPicListContent.newInstance(seriesId, cateId)).commitNowAllowingStateLoss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mainView = inflater.inflate(R.layout.bj_fragment_content_pic_list, null)
        seriesId = this.arguments?.getString("seriesId")//车系id
        cateId = this.arguments?.getString("cateId")//列表id
        // initContent reads mainView and both ids, so it has to run after they are set.
        initContent()
        return mainView
    }

}
