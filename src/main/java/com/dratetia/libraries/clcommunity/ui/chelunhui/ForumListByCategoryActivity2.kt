/*
 * Shows the forums of one category under a toolbar search action. initData adds the search item,
 * reads the category name, category id, handle type and topic id from the intent, and then
 * resolves the category through CommunityUtils. The callback sets the toolbar title and puts a
 * FragmentSubForum for that category into flContent, passing the topic id and handle type along.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui

import android.view.MenuItem
import androidx.core.view.MenuItemCompat
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.api.ForumApi
import com.dratetia.libraries.clcommunity.ui.BaseActivity
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.support.cldata.CLData
import com.dratetia.support.courier.AppCourierClient
import com.dratetia.support.courier.CourierManager

class ForumListByCategoryActivity2 : BaseActivity() {

    private var topicId: String? = null
    private val handleTypeKey = "handle_type"
    private var handleType = 0
    private val topicIdKey = "forum_topic_id"
    // tag名称
    private var category: String? = null
    // tag Id
    private var categoryId: String? = null

    private var courierClient: AppCourierClient? =
        CourierManager.getInstance().getClient(AppCourierClient::class.java)

    private fun readIntentExtras() {
        if (intent != null) {
            category = intent.getStringExtra("extra_category")
            categoryId = intent.getStringExtra("extra_category_id")
            handleType = intent.getIntExtra(handleTypeKey, 0)
            // The topic id is kept only for type 2; for any other type it stays null, both for the
            // fragment and for the search dialog.
            if (handleType == 2) {
                topicId = intent.getStringExtra(topicIdKey)
            }
        }
    }

    private fun initToolbar() {
        toolbar?.let {
            MenuItemCompat.setShowAsAction(
                it.menu.add(0, 1, 1, "")
                    .setIcon(R.drawable.clcom_svg_main_search_icon)
                    .setOnMenuItemClickListener { item ->
                        if (item.itemId == 1) {
                            // topicId and handleType are read when the item is tapped, so calling
                            // initToolbar before readIntentExtras still passes the values from the
                            // intent.
                            courierClient?.showSearchDialog(this@ForumListByCategoryActivity2, "搜索感兴趣的车轮会", topicId, handleType)
                        }
                        false
                    },
                MenuItem.SHOW_AS_ACTION_IF_ROOM
            )
        }
    }

    private fun loadCategory() {
        val api = CLData.create(ForumApi::class.java) as ForumApi
        // 回调返回分类 id 和名称，用于设置标题并显示该分类的列表
        CommunityUtils.queryCategory(categoryId, category) { cateId, cateName ->
            toolbar?.setTitle(cateName)
            // commitAllowingStateLoss lets the replace go through even if the callback arrives
            // after the state was saved, at the cost of the change being lost if the activity is
            // later restored.
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.flContent,
                    FragmentSubForum.newInstance(cateName, topicId, cateId, 0, handleType)
                )
                .commitAllowingStateLoss()
        }
    }

    override fun getLayoutId(): Int = R.layout.clcom_activity_forum_list_category

    override fun initData() {
        initToolbar()
        readIntentExtras()
        loadCategory()
    }

    fun getCourierClient(): AppCourierClient?{
        return courierClient
    }
}
