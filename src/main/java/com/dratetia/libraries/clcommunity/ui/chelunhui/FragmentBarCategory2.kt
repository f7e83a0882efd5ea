/*
 * Shows the category list from DratetiaHuiListViewModel in a plain ListView of titles. On a tap,
 * it starts ForumListByCategoryActivity2 with that category plus the handle type and topic id this
 * fragment got through newInstance. onCreateView reads the arguments before onViewCreated builds
 * the list, so openCategory always sees them.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.dratetia.libraries.clcommunity.model.chelunhui.CircleCategory
import com.dratetia.libraries.clcommunity.ui.chelunhui.viewmodel.DratetiaHuiListViewModel

/**
 * 车轮会分类：列出各分类（"我的"与车系两栏除外），点开一个分类进入它的车轮会列表，
 * 并把处理方式（1 发帖选择车轮会，2 移动话题，3 选择车轮会）与话题 id 带过去
 */
class FragmentBarCategory2 : Fragment() {

    private var handleType = 1
    private var topicId: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Falls back to 1 when there are no arguments or the key is missing.
        handleType = arguments?.getInt(KEY_HANDLE_TYPE, 1) ?: 1
        topicId = arguments?.getString(KEY_TOPIC_ID)
        return ListView(inflater.context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val listView = view as ListView
        // Creates a new ViewModel instance for each view, so each recreated view fetches again;
        // observing with viewLifecycleOwner drops the observer when the view goes away.
        DratetiaHuiListViewModel().fetchList().observe(viewLifecycleOwner, Observer { resource ->
            val categories = resource?.data.orEmpty().filter { it.type != 1 && it.type != 2 }
            // Titles map one to one onto the filtered list, with a null title becoming an empty
            // row, so a click's position indexes categories directly.
            listView.adapter = ArrayAdapter(listView.context, android.R.layout.simple_list_item_1, categories.map { it.title ?: "" })
            listView.setOnItemClickListener { _, _, position, _ -> openCategory(categories[position]) }
        })
    }

    private fun openCategory(category: CircleCategory) {
        val intent = Intent(requireContext(), ForumListByCategoryActivity2::class.java)
        intent.putExtra("extra_category", category.title)
        intent.putExtra("extra_category_id", category.id)
        intent.putExtra("handle_type", handleType)
        intent.putExtra("forum_topic_id", topicId)
        startActivity(intent)
    }

    companion object {
        /**
         * The handle-type argument key differs from the "handle_type" extra sent to the activity,
         * while the topic id uses the same key for both.
         */
        private const val KEY_HANDLE_TYPE = "tag_handle_type"
        private const val KEY_TOPIC_ID = "forum_topic_id"

        fun newInstance(handleType: Int, topicId: String?): FragmentBarCategory2 {
            val fragment = FragmentBarCategory2()
            fragment.arguments = Bundle().apply {
                putInt(KEY_HANDLE_TYPE, handleType)
                putString(KEY_TOPIC_ID, topicId)
            }
            return fragment
        }
    }
}
