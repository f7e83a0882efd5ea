/*
 * Full-screen preview of the local image paths passed in the launching intent, with a pager of
 * zoomable pages and a strip of thumbnails below it. Every photo starts selected. The toolbar's
 * confirm item toggles the photo at currentIndex in and out of selectedPhotos, and the count label
 * follows. currentIndex is shared by the menu handler, the page listener and the thumbnail
 * highlight, and onPageSelected updates it last so the previous thumbnail can be cleared first.
 * finish returns selectedPhotos on every exit, with result code 102 after the complete button and
 * 101 otherwise.
 */
package com.dratetia.support.clchelunhelper.reply

import android.content.Intent
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dratetia.libraries.clui.tips.TipsToast
import com.dratetia.support.clchelunhelper.AppResources
import com.dratetia.support.clchelunhelper.BaseActivity
import com.dratetia.support.clchelunhelper.utils.GifUtils
import com.dratetia.support.clchelunhelper.util.PermissionChecker
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.LogUtils
import com.dratetia.support.image.DiskCacheStrategy
import com.dratetia.support.image.ImageConfig
import com.dratetia.support.image.ImageLoader
import com.github.chrisbanes.photoview.OnPhotoTapListener
import com.github.chrisbanes.photoview.PhotoView
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView
import java.io.File
import java.io.IOException
import java.util.Locale

class PhotoReViewActivity : BaseActivity() {

    private lateinit var photoViewPager: ViewPager
    private lateinit var selectNumTv: TextView
    private lateinit var photoContainer: LinearLayout
    private lateinit var scrollView: HorizontalScrollView
    private lateinit var completeBtn: TextView
    /**
     * Position of the page being shown. It also indexes the highlighted thumbnail, since
     * thumbnails are added in list order.
     */
    private var currentIndex: Int = 0
    /**
     * Set only by the complete button, and it picks result code 102 over 101 in finish.
     */
    private var confirmed: Boolean = false
    /**
     * Starts as a copy of photoList in loadPhotoList, so every photo counts as selected until it
     * is toggled off.
     */
    private var selectedPhotos = ArrayList<String>()
    private var photoList = ArrayList<String>()

    // 获取布局文件
    override val layoutId: Int
        get() = AppResources.LayoutRes.ch_activity_photo_review

    override fun initView() {
        // loadPhotoList must run first, because the count, the thumbnails and the pager all read
        // photoList and selectedPhotos.
        if (!loadPhotoList()) {
            finish()
            return
        }
        selectNumTv = findViewById(AppResources.IdRes.select_photo_num)
        // At this point this equals the selected count, because selectedPhotos starts as a full
        // copy of photoList.
        selectNumTv.text = String.format(Locale.getDefault(), "%d", photoList.size)
        photoContainer = findViewById(AppResources.IdRes.photo_container)
        scrollView = findViewById(AppResources.IdRes.scroll_view)
        completeBtn = findViewById(AppResources.IdRes.complete_btn)
        val toolbar = toolbar
        if (toolbar != null) {
            toolbar.title = "图片预览"
            toolbar.inflateMenu(AppResources.MenuRes.ch_photo_review_menu)
            toolbar.setOnMenuItemClickListener { item ->
                if (item.itemId == AppResources.IdRes.menu_sure) {
                    val menuView = toolbar.findViewById<View>(item.itemId)
                    // The menu view's selected flag shows whether the current photo is in
                    // selectedPhotos, and onPageSelected restores it for each new page.
                    if (menuView.isSelected) {
                        //取消选中
                        menuView.isSelected = false
                        // remove drops the first equal path. The add below checks contains first,
                        // so it never adds a path twice.
                        selectedPhotos.remove(photoList[currentIndex])
                        selectNumTv.text = String.format(Locale.getDefault(), "%d", selectedPhotos.size)
                    } else {
                        menuView.isSelected = true
                        val currentPath = photoList[currentIndex]
                        if (currentPath != null && !selectedPhotos.contains(currentPath)) {
                            selectedPhotos.add(currentPath)
                        }
                        selectNumTv.text = String.format(Locale.getDefault(), "%d", selectedPhotos.size)
                    }
                }
                // Returning false reports the click as not consumed.
                false
            }
        }
        //添加缩略图
        for (cur in 0 until photoList.size) {
            addThumbnail(photoList[cur], cur)
        }
        // Thumbnails must exist before setupPager highlights the one at currentIndex, and
        // thumbnail clicks rely on setupPager having assigned photoViewPager.
        setupPager()
        tipDialog.setCancelable(false)
        completeBtn.setOnClickListener {
            confirmed = true
            finish()
        }
    }

    //加载数据
    fun loadPhotoList(): Boolean {
        val parcelableArrayListExtra = intent.getStringArrayListExtra("tag_need_photo_model_list")
        photoList = parcelableArrayListExtra
        currentIndex = intent.getIntExtra("tag_need_photo_current_index", 0)
        // An index past the end is clamped to the last photo, e.g. index 5 with 3 photos becomes
        // 2. A negative index is left as it is and guarded later.
        if (currentIndex > photoList.size - 1) {
            currentIndex = photoList.size - 1
        }
        // An empty list shows a failure toast and returns false, which makes initView finish the
        // screen.
        if (photoList.size == 0) {
            TipsToast.show(this, "预览图片失败")
            return false
        }
        selectedPhotos = ArrayList(photoList)
        return true
    }

    fun setupPager() {
        if (photoList.size == 0) {
            return
        }
        photoViewPager = findViewById(AppResources.IdRes.photo_view_pager)
        photoViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, v: Float, i1: Int) {

            }

            override fun onPageSelected(i: Int) {
                val toolbar = toolbar
                if (toolbar != null) {
                    val menu = toolbar.findViewById<View>(AppResources.IdRes.menu_sure)
                    if (menu != null) {
                        // Restores the confirm item's state for the new page from selectedPhotos.
                        menu.isSelected = selectedPhotos.contains(photoList[i])
                    }
                }
                if (photoContainer != null) {
                    // Clears the highlight on the page being left, guarded in case currentIndex is
                    // outside the strip.
                    if (currentIndex >= 0 && currentIndex <= photoContainer.childCount - 1) {
                        val childView = photoContainer.getChildAt(currentIndex)
                        childView!!.isSelected = false
                    }
                    if (i >= 0 && i <= photoContainer.childCount - 1) {
                        // Moving right scrolls just enough to show the thumbnail's right edge. For
                        // example, right 400, scrollX 0 and width 300 give a scroll of 100, and
                        // max with 0 means a thumbnail that is already visible causes no scroll.
                        if (i >= currentIndex) {
                            val childView = photoContainer.getChildAt(i)
                            val offset = Math.max(0, childView!!.right - scrollView.scrollX - scrollView.width)
                            scrollView.smoothScrollBy(offset, 0)
                        } else {
                            // Moving left scrolls back by the gap to the thumbnail's left edge.
                            // For example, left 50 and scrollX 120 give -70, and min with 0 leaves
                            // a visible thumbnail alone.
                            val childView = photoContainer.getChildAt(i)
                            val offset = Math.min(childView!!.left - scrollView.scrollX, 0)
                            scrollView.smoothScrollBy(offset, 0)
                        }
                        val childView = photoContainer.getChildAt(i)
                        childView!!.isSelected = true
                    }
                }
                // Updated last so that the code above can still clear the previous thumbnail.
                currentIndex = i
            }

            override fun onPageScrollStateChanged(i: Int) {

            }
        })
        val photoPagerAdapter = PhotoPagerAdapter()
        photoViewPager.adapter = photoPagerAdapter
        // Set after the adapter, since the pager needs its items in order to open at currentIndex.
        photoViewPager.currentItem = currentIndex
        // Highlights the starting thumbnail, and the guard skips a negative index taken from the
        // intent.
        if (currentIndex >= 0 && currentIndex <= photoContainer.childCount - 1) {
            photoContainer.getChildAt(currentIndex).isSelected = true
        }
    }

    private inner class PhotoPagerAdapter : PagerAdapter() {

        override fun getCount(): Int {
            return photoList.size
        }

        override fun isViewFromObject(view: View, o: Any): Boolean {
            // Pages are their own keys, because createPage returns the view it added for that
            // position.
            return view == o
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            return createPage(container, position)
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // When a gif page leaves the pager, its GifDrawable is recycled to free the decoder's
            // native memory.
            container.removeView(`object` as View?)
            ((`object` as? GifImageView)?.drawable as? GifDrawable)?.recycle()
        }
    }

    private fun createPage(container: ViewGroup, i: Int): View {
        val filePath = photoList[i]
        val view: View
        // Gifs are shown in a GifImageView so they animate, while other files are loaded through
        // ImageLoader into a zoomable PhotoView.
        if (GifUtils.isGif(filePath)) {
            val image = GifImageView(container.context)
            try {
                image.setImageDrawable(GifDrawable(File(filePath)))
            } catch (e: IOException) {
                LogUtils.d(e)
            }

            // Tapping a page closes the preview; unless the complete button already ran, confirmed
            // is false and finish returns code 101.
            image.setOnClickListener { finish() }
            image.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            container.addView(image, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            view = image
        } else {
            val image = PhotoView(container.context)
            image.maximumScale = 10f
            image.setOnPhotoTapListener(object : OnPhotoTapListener {
                override fun onPhotoTap(view: ImageView?, x: Float, y: Float) {
                    finish()
                }
            })
            image.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The image is loaded with no disk cache, from the url that PermissionChecker.toUrl
            // makes from the path.
            val task = ImageConfig.Builder()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .url(PermissionChecker.toUrl(filePath))
                    .imageView(image)
                    .placeholder(AppResources.DrawableRes.ch_photo_bg_icon)
                    .build()
            ImageLoader.displayImage(container.context, task)
            container.addView(image, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            view = image
        }
        return view
    }

    private fun addThumbnail(filePath: String, index: Int): ImageView {
        // Inflated without a parent, so the 50dp square size and 10dp right margin are set in code
        // before the view is added to the strip.
        val thumbnail = layoutInflater.inflate(AppResources.LayoutRes.ch_widget_iv_photo, null) as ImageView
        val layoutParams = LinearLayout.LayoutParams(DensityUtils.dp2px(50f),
                DensityUtils.dp2px(50f))
        layoutParams.rightMargin = DensityUtils.dp2px(10f)
        thumbnail.layoutParams = layoutParams
        thumbnail.scaleType = ImageView.ScaleType.CENTER_CROP
        thumbnail.tag = filePath
        thumbnail.setBackgroundResource(AppResources.DrawableRes.ch_mutil_photo_select_bg)
        // Thumbnails are added in list order, so each child index equals its photo index. The
        // click listener below moves the pager there and relies on setupPager having assigned
        // photoViewPager before any click.
        photoContainer.addView(thumbnail)
        //点击图片事件
        thumbnail.setOnClickListener { photoViewPager.currentItem = index }
        val task = ImageConfig.Builder()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .url(PermissionChecker.toUrl(filePath))
                .imageView(thumbnail)
                .placeholder(AppResources.DrawableRes.ch_photo_bg_icon)
                .build()
        ImageLoader.displayImage(this, task)
        return thumbnail
    }

    override fun finish() {
        val returnIntent: Intent
        // Both branches return selectedPhotos under the same extra key. Only the result code
        // differs: 102 after the complete button, and 101 for any other exit such as back or a
        // page tap.
        if (confirmed) {
            returnIntent = Intent()
            returnIntent.putExtra("tag_need_photo_model_list", selectedPhotos)
            setResult(102, returnIntent)
        } else {
            returnIntent = Intent()
            returnIntent.putExtra("tag_need_photo_model_list", selectedPhotos)
            setResult(101, returnIntent)
        }
        super.finish()
    }

    companion object
}
