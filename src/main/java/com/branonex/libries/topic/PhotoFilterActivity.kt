/*
 * Shows the photos passed in the "photos" extra in a pager, lets the user pick a GPU filter from a
 * horizontal list, and saves filtered copies whose paths come back as the activity result.
 * setupViews wires everything together. A tap in FilterItemBinder sends the filter to the
 * PhotoFilterFactory view model, and its selected-filter LiveData calls
 * PhotoPagerAdapter.updateFilter, which reloads every page. The "下一步" menu item passes the
 * adapter's current filter to PhotoSaveHelper. Its save state drives the uncancellable loading
 * dialog, and its saved-path list ends the activity with RESULT_OK. onDestroy releases the view
 * model only if setupViews got far enough to create it.
 */
package com.branonex.libries.topic

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.support.v7.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.dratetia.libraries.clui.annotation.ResourceName
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder
import com.branonex.libries.send.R
import com.branonex.libries.send.courier.SendBaseActivity
import com.branonex.libries.send.util.SendTopicCacheManager
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource
import com.branonex.libries.topic.transform.GpuFilterTransform
import com.branonex.libries.topic.model.FilterItem
import com.branonex.libries.topic.model.PhotoModel
import com.branonex.libries.topic.util.PhotoSaveHelper
import com.branonex.libries.topic.util.ToolbarMenuHelper
import com.branonex.libries.topic.viewmodel.PhotoFilterFactory
import com.viewpagerindicator.IconPageIndicator
import com.viewpagerindicator.IconPagerAdapter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

class PhotoFilterActivity : SendBaseActivity() {
    private lateinit var viewPager: ViewPager
    private lateinit var indicator: IconPageIndicator
    private lateinit var mRecyclerView: RecyclerView

    private lateinit var pagerAdapter: PhotoPagerAdapter

    lateinit var viewModel: PhotoFilterFactory

    private lateinit var saveHelper: PhotoSaveHelper

    override fun getLayoutId(): Int {
        return R.layout.cs_photo_filter_layout
    }

    override fun setupViews() {
        saveHelper = PhotoSaveHelper(this)
        loadingDialog.setCancelable(false)
        val arrayList = intent.getParcelableArrayListExtra<PhotoModel>("photos")
        // With no photos there is nothing to edit, so the activity finishes before viewModel or
        // any view field is assigned.
        if (arrayList == null || arrayList.isEmpty()) {
            finish()
            return
        }

        viewPager = findViewById(R.id.cs_photo_pager)
        indicator = findViewById(R.id.cs_photo_indicator)
        mRecyclerView = findViewById(R.id.cs_photo_filter)

        ToolbarMenuHelper.applyToolbarMenu(toolbar, R.menu.cs_select_tag_menu)

        toolbar.setOnMenuItemClickListener(MenuClickListener(arrayList, this))
        toolbar.menu.getItem(0).title = "下一步"
        toolbar.setMiddleTitle("编辑")

        viewModel = ViewModelProviders.of(this).get(PhotoFilterFactory::class.java)
        pagerAdapter = PhotoPagerAdapter(arrayList)
        // Sets a limit of twice the photo count, for example 6 for 3 photos, so no page is ever
        // destroyed; imageViews then keeps one live page per photo for updateFilter to reload.
        viewPager.offscreenPageLimit = arrayList.size * 2
        viewPager.adapter = pagerAdapter

        mRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager
            .HORIZONTAL, false)
        mRecyclerView.adapter = FilterAdapter()

        // Each filter chosen in the list reaches the pager through here; null values are ignored.
        viewModel.getSelectedFilter().observe(this, Observer { pair ->
            if (null != pair) {
                pagerAdapter.updateFilter(pair)
            }
        })
        // Runs after the adapter is attached, because the indicator builds its icons from the
        // pager's IconPagerAdapter.
        indicator.setViewPager(viewPager)

        // LOADING shows the dialog. SUCCESS and any other status dismiss it, since it cannot be
        // cancelled by the user.
        saveHelper.saveState().observe(this, Observer { resource ->
            if (resource != null) {
                when (resource.status) {
                    Resource.ResourceStatus.SUCCESS -> loadingDialog.cancel()
                    Resource.ResourceStatus.LOADING -> loadingDialog.showMessage("正在保存图片")
                    else -> loadingDialog.cancel()
                }
            }
        })

        // A non-null list means saving has finished; the paths go back to the caller under the
        // same "photos" key, but as strings.
        saveHelper.savedPaths().observe(this, Observer<ArrayList<String>> { list ->
            if (null != list) {
                val intent = Intent()
                intent.putStringArrayListExtra("photos", list)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
    }

    /**
     * On the ok item, saves every photo into a "filter" folder under the send cache directory,
     * using whatever filter the pager currently holds (null before any selection). It returns
     * false, so the click is not reported as consumed.
     */
    private class MenuClickListener(
        private val photos: ArrayList<PhotoModel>, private val activity: PhotoFilterActivity
    ) : Toolbar.OnMenuItemClickListener {
        override fun onMenuItemClick(item: MenuItem): Boolean {
            if (item.itemId == R.id.cs_menu_ok_btn) {
                activity.saveHelper.savePhotos(
                    SendTopicCacheManager.getCacheDirectory(activity)
                        .absolutePath + "/filter/",
                    photos,
                    activity.pagerAdapter.getFilter()
                )
            }
            return false
        }
    }

    companion object Launcher {
        /**
         * The caller receives the saved paths in onActivityResult under request code 666.
         */
        fun start(context: Activity, photos: ArrayList<PhotoModel>) {
            val intent = Intent(context, PhotoFilterActivity::class.java)
            intent.putParcelableArrayListExtra("photos", photos)
            context.startActivityForResult(intent, 666)
        }
    }

    inner class PhotoPagerAdapter(private val photos: ArrayList<PhotoModel>) : PagerAdapter(),
            IconPagerAdapter {

        /**
         * Holds pages by position and never removes them; destroyItem only detaches a page, and
         * instantiateItem reattaches the cached one.
         */
        private val imageViews = arrayListOf<ViewGroup>()

        private var selectedFilter: GPUImageFilter? = null

        /**
         * Compares by GPUImageFilter reference, so picking the same filter again does nothing.
         * Otherwise, when pages exist, it stores the filter and reloads child 0 of every page,
         * with the list index matching the photo index.
         */
        fun updateFilter(filter: FilterItem) {
            if (selectedFilter == filter.filter) return
            if (imageViews.isNotEmpty()) {
                selectedFilter = filter.filter
                imageViews.forEachIndexed { index, viewGroup ->
                    val it = viewGroup.getChildAt(0) as ImageView
                    loadImage(it, photos[index])
                }
            }
        }

        fun getFilter(): GPUImageFilter? {
            return selectedFilter
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun getCount(): Int {
            return photos.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val photoModel = photos[position]
            val item: ViewGroup
            // Inflates only past the end of the cache: with 2 cached pages, position 2 inflates a
            // new page and stores it at index 2, while positions 0 and 1 reuse their cached pages.
            if (position > imageViews.size - 1) {
                item = layoutInflater.inflate(R.layout.cs_image_item, container, false) as ViewGroup
                imageViews.add(position, item)
            } else {
                item = imageViews[position]
            }
            val photoView = item.getChildAt(0)

            container.addView(item)
            loadImage(photoView as ImageView, photoModel)
            return item
        }

        /**
         * GIFs get only CenterCrop; other images get CenterCrop followed by the GPU transform with
         * the current selectedFilter. Disk caching is off, so each load decodes from the path,
         * while the memory cache stays enabled.
         */
        private fun loadImage(photoView: ImageView, photoModel: PhotoModel) {
            val transforms: Array<BitmapTransformation>
            if (!photoModel.isGif) {
                transforms = arrayOf(CenterCrop(photoView.context),
                    GpuFilterTransform(photoView.context, selectedFilter))
            } else {
                transforms = arrayOf(CenterCrop(photoView.context))
            }
            val request = Glide.with(photoView.context).load(photoModel.path).asBitmap()
            request.diskCacheStrategy(DiskCacheStrategy.NONE)
            request.skipMemoryCache(false)
            request.transform(*transforms)
            request.placeholder(R.drawable.cs_photo_place_holder)
            request.into(photoView)
        }

        override fun getIconResId(index: Int): Int {
            return R.drawable.cs_photo_indicator
        }

        /**
         * POSITION_NONE makes every notifyDataSetChanged treat all pages as removed and
         * instantiate them again.
         */
        override fun getItemPosition(obj: Any): Int {
            return PagerAdapter.POSITION_NONE
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

    }

    /**
     * Loads the view model's filters and records the first one as the binder's current selection,
     * so the first tap on another filter clears that filter's select flag.
     */
    inner class FilterAdapter : BaseMultiAdapter<FilterItem>() {
        init {
            setData2(viewModel.getFilters())
            register(FilterItem::class.java, FilterItemBinder().also {
                it.selectedFilter = viewModel.getFilters()[0]
            })
        }
    }

    inner class FilterItemBinder : ItemProvider<FilterItem, FilterHolder>() {

        /**
         * Tracks which item's select flag to clear when another item is tapped.
         */
        var selectedFilter: FilterItem? = null

        override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): FilterHolder {
            val view = inflater.inflate(R.layout.cs_photo_filter_item_layout, parent, false)
            return FilterHolder(view)
        }

        override fun bindViewHolder(holder: FilterHolder, item: FilterItem) {
            holder.tips.visibility = if (item.select) View.VISIBLE else View.INVISIBLE
            holder.name.text = item.name
            holder.imageView.setImageResource(item.resId)
            // Tapping the selected item does nothing. Otherwise the previous item's flag is
            // cleared and this item becomes the only selected one. All rows are then redrawn to
            // move the tip marker, and the filter is sent to the view model.
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (item.select) return
                    selectedFilter?.select = false
                    item.select = !item.select
                    selectedFilter = item
                    adapter.notifyDataSetChanged()
                    if (item.select) {
                            viewModel.selectFilter(item)
                    }
                }
            })
        }
    }

    inner class FilterHolder(itemView: View) : BaseHolder(itemView) {

        @ResourceName("cs_filter_tip")
        lateinit var tips: View

        @ResourceName("cs_filter_image")
        lateinit var imageView: ImageView

        @ResourceName("cs_filter_name")
        lateinit var name: TextView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Guards the early-finish path in setupViews, where viewModel is never assigned.
        if (this::viewModel.isInitialized) {
            viewModel.release()
        }
    }
}
