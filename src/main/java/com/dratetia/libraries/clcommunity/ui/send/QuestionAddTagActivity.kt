/*
 * Lets the user build a list of at most five tags, starting from any passed in through the
 * launching intent, and returns them joined by commas. initData reads the intent, builds the
 * views, then adds the initial tags. That order is needed because adding a tag uses the flow
 * layout and list that initViews creates. Tags typed into the field or picked from the suggestion
 * list all go through addTagView, which keeps tagStrings and the flow layout's rows in step. The
 * complete menu item turns tagStrings into the result string and finishes.
 */
package com.dratetia.libraries.clcommunity.ui.send

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.dratetia.libraries.clcommunity.CommunityModule
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.ui.BaseActivity
import cn.branonex.dratetia.ui.forum.widget.FlowLayout
import cn.branonex.dratetia.widget.toolbar.ClToolbar
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.ViewUtils

class QuestionAddTagActivity : BaseActivity() {

    private lateinit var flTag: FlowLayout
    private lateinit var tvAdd: TextView
    private lateinit var tvHint: TextView
    private lateinit var etTag: EditText
    private lateinit var tvEmpty: TextView
    private lateinit var tagRecycler: RecyclerView
    private lateinit var tagAddAdapter: TagAddAdapter
    /**
     * Tags from the caller; stays null when the intent or its "tags" extra is absent.
     */
    private var tags: ArrayList<String>? = null
    /**
     * Text of each tag row now shown, in insertion order; used for duplicate checks, suggestion
     * filtering and the result.
     */
    private lateinit var tagStrings: ArrayList<String>
    private lateinit var sbTags: StringBuilder
    private lateinit var deleteView: ImageView

    override fun getLayoutId(): Int {
        return R.layout.clcom_activity_question_add_tag
    }

    override fun initData() {
        readTagsFromIntent()
        initViews()
        updateEmptyView()

    }

    private fun readTagsFromIntent() {
        val intent = intent
        if (intent != null) {
            tags = intent.getStringArrayListExtra("tags")
        }
    }

    private fun initViews() {
        sbTags = StringBuilder()
        tagStrings = ArrayList<String>()
        var toolbar: ClToolbar? = this.toolbar
        if (toolbar != null) {
            toolbar!!.setTitle("添加标签")
            toolbar!!.inflateMenu(R.menu.clcom_question_post)
            // After the complete item, the result is RESULT_OK even with no tags; in that case the
            // intent carries no "tags" extra.
            toolbar?.setOnMenuItemClickListener(object : Toolbar.OnMenuItemClickListener {
                override fun onMenuItemClick(item: MenuItem): Boolean {
                    if (item.itemId === R.id.menu_complete) {
                        appendTagsToBuilder(tagStrings)
                        val intent = Intent()
                        if (!TextUtils.isEmpty(sbTags!!.toString())) {
                            intent.putExtra("tags", sbTags!!.toString())
                        }
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                    return false
                }
            })
        }
        flTag = findViewById(R.id.flTag)
        tvAdd = findViewById(R.id.tvAdd)
        tvHint = findViewById(R.id.tvAddHint)
        tvEmpty = findViewById(R.id.tvEmpty)
        tvAdd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Whitespace-only and over-six-character input is rejected with the text left in
                // place. The duplicate check runs after the field is cleared, so a repeated tag is
                // also wiped. The stored tag is untrimmed, so " ab" and "ab" count as different.
                var tagStr = etTag.text.toString()
                if (!TextUtils.isEmpty(tagStr)) {
                    if (TextUtils.isEmpty(tagStr!!.trim { it <= ' ' })) {
                        tipDialog.showTip("标签不能为空哦")
                        return
                    }
                    if (tagStr!!.length > 6) {
                        tipDialog.showTip("标签字数不能超过6个字")
                        return
                    }

                    etTag.setText("")
                    if (tagStrings!!.contains(tagStr)) {
                        tipDialog.showTip("标题已添加")
                        return
                    }
                    addTagView(tagStr)
                } else {
                    tipDialog.showTip("标签不能为空哦")
                }
            }
        })
        // Assigned after tvAdd's listener is set; that listener reads etTag only when clicked, by
        // which time it is set.
        etTag = findViewById(R.id.etTag)
        etTag.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val tagStr = etTag.text.toString()
                // An empty field or exactly "%" clears the suggestions instead of searching.
                // Otherwise, store results drop any tag already in tagStrings; the returned list
                // is edited in place, so it must be mutable.
                if (!TextUtils.isEmpty(tagStr) && !TextUtils.equals(tagStr, "%")) {
                    val list = CommunityModule.instance
                            .tagStore()
                            .searchTags(tagStr)
                    for (str in tagStrings!!) {
                        if (list.contains(str)) {
                            list.remove(str)
                        }
                    }

                    tagAddAdapter.setItems(list)
                } else {
                    tagAddAdapter.setItems(null)
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })

        tagRecycler = findViewById(R.id.tagRecycler)
        tagRecycler.layoutManager = LinearLayoutManager(this)
        tagAddAdapter = TagAddAdapter()
        tagRecycler.adapter = tagAddAdapter

        // The first span colors the three-character label (0 to 3) and the second the
        // eight-character parenthetical (3 to 11).
        val spannableString = SpannableString("已添加(最多添加5个)")
        spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#313131")), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#818181")), 3, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvHint.text = spannableString
    }

    /**
     * Example: ["a", "b"] builds "a,b," and the last comma is deleted, leaving "a,b". An empty
     * list leaves the builder empty, so no extra is sent.
     */
    private fun appendTagsToBuilder(strings: ArrayList<String>) {
        if (!strings.isEmpty()) {
            for (str in strings) {
                sbTags!!.append(str).append(",")
            }
            val length = sbTags!!.length - 1
            sbTags!!.delete(length, sbTags!!.length)
        }
    }

    /**
     * Initial tags go through addTagView, so past five each is refused with a tip; they get no
     * length or duplicate check.
     */
    private fun updateEmptyView() {
        if (tags != null && !tags!!.isEmpty()) {
            addTags(tags!!)
            tvEmpty.visibility = View.GONE
        } else {
            tvEmpty.visibility = View.VISIBLE
        }
    }

    private fun addTags(tags: ArrayList<String>) {
        for (tag in tags) {
            addTagView(tag)
        }
    }

    /**
     * Caps at five rows. The check comes before tagStrings.add, so a refused tag leaves both the
     * list and the layout unchanged. Each row's delete listener captures its own row and tag,
     * removes both, and shows the empty text when no rows remain.
     */
    private fun addTagView(tag: String?) {
        if (flTag!!.childCount >= 5) {
            tipDialog.showTip("已经达到添加标签上限")
            return
        }
        tagStrings!!.add(tag!!)
        val row = View.inflate(this, R.layout.clcom_row_question_post_tag, null)
        val tvContent = row.findViewById<View>(R.id.tvContent) as TextView
        deleteView = row.findViewById<View>(R.id.ivDelete) as ImageView
        tvContent.text = tag
        ViewUtils.expandTouchArea(deleteView!!, DensityUtils.dip2px(5f), DensityUtils.dip2px(5f), DensityUtils.dip2px(10f), DensityUtils.dip2px(10f))
        deleteView!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                flTag!!.removeView(row)
                if (tagStrings!!.contains(tag)) {
                    tagStrings!!.remove(tag)
                }
                if (flTag!!.childCount == 0) {
                    tvEmpty!!.visibility = View.VISIBLE
                } else {
                    tvEmpty!!.visibility = View.GONE
                }
            }
        })

        // Checked after addView, so the count is at least one here and the empty text is hidden.
        flTag!!.addView(row)
        if (flTag!!.childCount == 0) {
            tvEmpty!!.visibility = View.VISIBLE
        } else {
            tvEmpty!!.visibility = View.GONE
        }

    }

    /**
     * Shows search suggestions; setItems replaces the whole list, with null meaning empty, and
     * redraws.
     */
    private inner class TagAddAdapter : RecyclerView.Adapter<TagAddAdapter.TagViewHolder>() {

        private val items: MutableList<String>

        init {
            items = ArrayList()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
            return TagViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.clcom_row_question_post_search_tag, parent, false))
        }

        override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
            if (!TextUtils.isEmpty(items!![position])) {
                holder.contentView!!.text = items!![position]
                holder.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Re-read at click time because setItems may have replaced the list since
                        // binding; NO_POSITION means the holder is no longer placed.
                        val position = holder.adapterPosition
                        if (position == RecyclerView.NO_POSITION) {
                            return
                        }
                        val tagStr = items!![position]
                        if (tagStrings!!.contains(tagStr)) {
                            tipDialog.showTip("标题已添加")
                            return
                        }

                        addTagView(tagStr)
                    }
                })
            }

        }

        fun setItems(tags: List<String>?) {
            items!!.clear()
            if (tags != null) {
                items.addAll(tags)
            }
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return if (items != null && !items.isEmpty()) items!!.size else 0
        }

        inner class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val contentView: TextView

            init {
                contentView = itemView.findViewById(R.id.tvContent)
            }
        }
    }

    companion object {


        /**
         * Only a nonempty list is put in the intent, so an empty one reaches the activity as null
         * tags. The result returns to the fragment under the same "tags" key as a comma-joined
         * string, not a list.
         */
        fun start(fragment: Fragment, tags: ArrayList<String>, requestCode: Int) {
            val intent = Intent(fragment.activity, QuestionAddTagActivity::class.java)
            if (!tags.isEmpty()) {
                intent.putStringArrayListExtra("tags", tags)
            }
            fragment.startActivityForResult(intent, requestCode)
        }

        /**
         * The same for an activity caller (the topic composer).
         */
        @JvmStatic
        fun start(activity: Activity, tags: ArrayList<String>, requestCode: Int) {
            val intent = Intent(activity, QuestionAddTagActivity::class.java)
            if (!tags.isEmpty()) {
                intent.putStringArrayListExtra("tags", tags)
            }
            activity.startActivityForResult(intent, requestCode)
        }
    }


}
