/*
 * Builds the header of the forum home screen. It inflates its own layout and shows two sections: a
 * horizontal strip of the user's forums and a four-column grid of all forums, each with its own
 * adapter. setHeadData fills both sections from one ForumHomeHeadModel and hides any section whose
 * list is missing or empty. hide collapses the whole view until setHeadData runs again. updateItem
 * passes work to the strip adapter, so one entry's new-content text can be cleared without
 * reloading the list.
 */
package cn.branonex.dratetia.ui.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.branonex.dratetia.R
import cn.branonex.dratetia.model.forum.ForumHomeHeadItemModel
import cn.branonex.dratetia.model.forum.ForumHomeHeadModel
import cn.branonex.dratetia.ui.main.adapter.MainForumAdapter
import cn.branonex.dratetia.ui.main.widget.adapter.ForumListAdapter

class ForumHead : ConstraintLayout {

    private val myForum: TextView
    private val allForum: TextView
    private val forumContainer: RecyclerView
    private val allForumContainer: RecyclerView
    private var forumListAdapter: ForumListAdapter
    private var mainForumAdapter: MainForumAdapter

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // Using this view as the root attaches the layout's children to it, so the findViewById
        // calls below must run after this line.
        LayoutInflater.from(getContext()).inflate(R.layout.forum_adapter_head, this)
        myForum = findViewById<TextView>(R.id.my_forum)
        allForum = findViewById<TextView>(R.id.allForum)
        forumContainer = findViewById<RecyclerView>(R.id.forum_container)
        allForumContainer = findViewById<RecyclerView>(R.id.allForum_RecyclerView)
        forumContainer.layoutManager = LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false)
        allForumContainer.layoutManager = GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false)
        forumListAdapter = ForumListAdapter()
        mainForumAdapter = MainForumAdapter()
        forumContainer.adapter = forumListAdapter
        allForumContainer.adapter = mainForumAdapter
        // With nested scrolling off, the grid does not send its scroll events to a
        // nested-scrolling parent.
        allForumContainer.isNestedScrollingEnabled = false
    }

    fun updateItem(item: ForumHomeHeadItemModel) {
        forumListAdapter.clearItemNewContent(item)
    }

    fun setHeadData(data: ForumHomeHeadModel) {
        // Makes the header visible again in case hide was called earlier.
        visibility = VISIBLE
        val forums = data.forums
        val forumsModelList = forums?.list

        if (forums == null || forumsModelList == null || forumsModelList.isEmpty()) {
            myForum.visibility = GONE
            forumContainer.visibility = GONE
        } else {
            myForum.text = forums.title ?: ""
            // A null title becomes empty text, and a blank title hides the label while the strip
            // still shows.
            myForum.visibility = if (forums.title.isNullOrBlank()) GONE else VISIBLE
            forumContainer.visibility = VISIBLE
            // The copy is compared with equals in ForumListAdapter.replaceData, so sending a list
            // that holds the same item objects again does not reload the strip.
            forumListAdapter.replaceData(forums.list.toMutableList())
        }

        val allForums = data.allForums
        if (allForums == null || allForums.list.isNullOrEmpty()) {
            allForum.visibility = GONE
            allForumContainer.visibility = GONE
        } else {
            allForum.text = allForums.title ?: ""
            allForum.visibility = if (allForums.title.isNullOrBlank()) GONE else VISIBLE
            allForumContainer.visibility = VISIBLE
            mainForumAdapter.replaceData(allForums.list)
        }
    }

    fun hide() {
        visibility = GONE
    }
}
