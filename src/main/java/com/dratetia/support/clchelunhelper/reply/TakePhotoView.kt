/*
 * Manages a strip of up to nine picked images: clicks on the camera or album view start a picker
 * through the PhotoActivity held in startObject, and the host feeds the resulting paths back
 * through addFiles. addFiles posts messages to handler, whose HandlerCallback updates mImageItems
 * and the PhotoAdapter and then tells changeListener. mImageItems and the adapter's MultiTypeItems
 * are separate lists. The adapter's list may also end with the shared footerModel, so each change
 * edits both lists by matching positions. onActivityResult applies deletions made on a preview
 * screen back into both lists.
 */
package com.dratetia.support.clchelunhelper.reply

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.dratetia.libraries.clui.multitype.MultiTypeItems
import com.dratetia.libraries.clui.tips.TipsToast
import com.dratetia.support.clchelunhelper.AppResources
import com.dratetia.support.clchelunhelper.util.PermissionChecker
import com.dratetia.support.clchelunhelper.model.FooterModel
import com.branonex.libries.topic.adapter.PhotoAdapter
import com.dratetia.support.clchelunhelper.reply.listener.photo.PhotoClickable
import com.dratetia.support.clchelunhelper.reply.listener.item.ItemRemovedListener
import com.dratetia.support.photomaster.CLPMException
import cn.branonex.dratetia.model.forum.TopicImageModel

class TakePhotoView : LinearLayout, View.OnClickListener, PhotoClickable {
    private lateinit var mainView: View
    /**
     * Read from the styled attribute before initViews runs, because initViews passes it into the
     * PhotoAdapter; the one-argument constructor leaves it false.
     */
    private var describeVisible = false
    /**
     * initViews sets this to the hosting context; onClick only launches a picker when it is a
     * PhotoActivity.
     */
    private var startObject: Any? = null

    private lateinit var mRecyclerContent: RecyclerView
    private lateinit var cameraView: View

    /**
     * Set to true by a camera click and to false by an album click; addFiles reads it to decide
     * whether its paths are one camera shot or an album batch.
     */
    private var cameraPending = false
    private lateinit var photoView: View
    var mImageItems: MutableList<TopicImageModel> = mutableListOf()
    /**
     * One shared instance, so adapter.removeItem can find it and HandlerCallback can move it back
     * to the end after each camera photo.
     */
    private val footerModel = FooterModel()


    /**
     * In every callback, count is mImageItems.size after the change has been applied.
     */
    interface ChangeListener {
        fun onItemsAdded(count: Int, list: List<TopicImageModel>)

        fun onItemAdded(count: Int, entry: TopicImageModel)

        fun onItemRemoved(count: Int, pos: Int)
    }

    var changeListener: ChangeListener? = null

    private lateinit var adapter: PhotoAdapter

    //1: 拍照返回的图片, 2: 不支持的图片格式, 3: 从相册选择的图片
    internal var handler: Handler = Handler(HandlerCallback(this))

    constructor(context: Context) : super(context) {
        initViews(context)
    }

    /**
     * Delegates with defStyleAttr 0 so that XML-inflated views also read the describe attribute.
     */
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0) {}

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val array = getContext().theme.obtainStyledAttributes(attrs, AppResources.StyleableRes.PhotoView, 0, 0)
        try {
            describeVisible = array.getBoolean(AppResources.StyleableRes.PhotoView_describeVisiable, false)
        } finally {
            // Recycling in finally returns the TypedArray even if reading the attribute throws.
            array.recycle()
        }
        initViews(context)
    }

    override fun performPhotoClick() {
        photoView.performClick()
    }

    /**
     * Rebuilds the adapter from mImageItems without adding footerModel, unlike the album path in
     * addFiles.
     */
    fun refreshItems() {
        val items = MultiTypeItems()
        items.addAll(mImageItems)
        adapter.setItems(items)
    }

    /**
     * Keeps URLs in list order; HandlerCallback uses it to reject a camera photo that is already
     * present.
     */
    val imgUris: List<String>
        get() {
            val uris = ArrayList<String>()
            for (item in mImageItems) {
                if (item is TopicImageModel) {
                    uris.add(item.url)
                }
            }
            return uris
        }

    private fun initViews(context: Context) {
        // The view is inflated with no parent, so layoutParams is normally null and the fallback
        // below supplies them.
        mainView = LayoutInflater.from(context).inflate(AppResources.LayoutRes.ch_camara_widget, null)
        var lp: ViewGroup.LayoutParams? = mainView.layoutParams
        if (lp == null) {
            lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        mRecyclerContent = mainView.findViewById(AppResources.IdRes.recyclerContent)
        cameraView = mainView.findViewById(AppResources.IdRes.camara_view)
        photoView = mainView.findViewById(AppResources.IdRes.photo_view)

        addView(mainView, lp)
        cameraView.setOnClickListener(this)
        photoView.setOnClickListener(this)

        // The removed position must mean the same index in the adapter and in mImageItems; the
        // listener then gets the reduced count.
        adapter = PhotoAdapter(object : ItemRemovedListener {
            override fun onItemsRemoved(position: Int) {
                adapter.notifyItemRemoved(position)
                mImageItems.removeAt(position)
                if (changeListener != null) {
                    changeListener!!.onItemRemoved(mImageItems.size, position)
                }
            }
        }, describeVisible, this)
        mRecyclerContent.layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false)
        mRecyclerContent.adapter = adapter

        setStartObject(context)
    }

    fun setStartObject(`object`: Any) {
        startObject = `object`
    }

    override fun onClick(v: View) {
        // The count includes the footer when present. For example, 9 images plus the footer gives
        // 10, so the click is blocked; 8 images plus the footer gives 9, so it is allowed.
        if (adapter.itemCount >= 10) {
            TipsToast.show(context, "最多只能上传9张图片")
        } else if (v === cameraView) {
            // The flag is set before the launch so that the later addFiles call takes the
            // single-photo path.
            cameraPending = true
            if (startObject is PhotoActivity) {
                val activity = startObject as PhotoActivity
                activity.takePhotoOptions
                        .openCamera()
                        .setImageSizeUnit(1)
                        .enableCompress()
                        .enableRotate()
                        .useSmallImage(200)
                        .build()
            }

        } else if (v === photoView) {
            // Passing true to the checker is required before the album opens; without storage the
            // click only shows a toast.
            if (!PermissionChecker.isStorageAvailable(true)) {
                TipsToast.show(context, "对不起您没有存储设备")
                return
            }
            val imgUrls = ArrayList<String>()
            for (item in adapter.items) {
                if (item is TopicImageModel) {
                    imgUrls.add(item.url)
                }
            }
            cameraPending = false
            if (startObject is PhotoActivity) {
                val activity = startObject as PhotoActivity
                activity.takePhotoOptions
                        .openPhoto()
                        .setMaxSize(0, 9 - mImageItems.size)
                        .build()
            } else {
                // A startObject that is not a PhotoActivity only prints a stack trace; nothing
                // opens.
                try {
                    throw Exception("传入参数错误")
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        // Only resultCode 102 is handled; requestCode is not checked, and other results are
        // ignored.
        if (resultCode == 102) {
            val checkUrls = data.getStringArrayListExtra("tag_need_photo_model_list")
            // A missing or empty list removes everything, reporting indexes from last down to 0
            // with count 0 before both lists are cleared.
            if (checkUrls == null || checkUrls.size == 0) {
                for (k in mImageItems.size - 1 downTo 0) {
                    changeListener?.onItemRemoved(0, k)
                }
                mImageItems.clear()
                adapter.items.clear()
                adapter.notifyDataSetChanged()
            } else if (checkUrls.size != mImageItems.size) {
                //这里只会执行删除操作，不会增加
                var index = 0
                // Iterates over a copy so removing from mImageItems is safe, and index only
                // advances on kept items so it stays the current adapter position. For A,B,C with
                // checkUrls [A,C]: A is kept (index 1), B is removed at 1, C is kept (index 2).
                for (item in mImageItems.toList()) {
                    val model = item
                    if (model is TopicImageModel) {
                        if (!checkUrls.contains(model.url)) {
                            adapter.items.remove(model)
                            adapter.notifyItemRemoved(index)
                            mImageItems.remove(model)
                            changeListener?.onItemRemoved(mImageItems.size, index)
                            continue
                        }
                    }
                    index++
                }
            }
        }
    }

    /**
     * The camera path only looks at files[0] and matches extensions case-sensitively; the album
     * path appends every path and rebuilds the adapter with the footer at the end.
     */
    fun addFiles(files: List<String>) {
        if (cameraPending) {
            val uri = files[0]
            if (!uri.endsWith(".jpg") && !uri.endsWith(".png") && !uri.endsWith(".jpeg")) {
                handler.sendEmptyMessage(2)
                return
            }
            val msg = Message()
            msg.obj = uri
            msg.what = 1
            handler.sendMessage(msg)
        } else {
            for (uri in files) {
                // Album paths are added without the duplicate check that camera photos get.
                val imageModel = TopicImageModel(uri, null)
                mImageItems.add(imageModel)
            }
            val items = MultiTypeItems()
            items.addAll(mImageItems)
            items.add(footerModel)
            adapter.setItems(items)
            val msg = Message()
            // The message carries mImageItems itself, so onItemsAdded receives the whole list, not
            // only the new paths.
            msg.obj = mImageItems
            msg.what = 3
            handler.sendMessage(msg)
        }

    }

    fun handleError(exception: Throwable?) {
        // errorCode 3 with a permission name shows a specific toast; errorCode 3 with any other
        // message shows nothing; every other error shows the generic retry toast.
        if (exception is CLPMException && exception.errorCode == 3) {
            if (TextUtils.equals(exception.message, "android.permission.CAMERA")) {
                TipsToast.show(context, "无法打开相机，请检查是否授予了相机权限")
            } else if (TextUtils.equals(exception.message, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                TipsToast.show(context, "无法打开存储设备，请检查是否授予了存储权限")
            }
        } else {
            TipsToast.show(context, "获取照片失败，请重试")
        }
    }

    fun onRecycle() {

    }

    /**
     * 在mImageItems删除所有数据
     */
    fun clearAll() {
        // adapter.reset is called as well, and changeListener is not notified of the clearing.
        mImageItems.clear()
        adapter.items.clear()
        adapter.reset()
        adapter.notifyDataSetChanged()
    }

    companion object


    /**
     * Messages run on the looper of the thread that created the view, so list and adapter changes
     * happen there.
     */
    private class HandlerCallback(private val takePhotoView: TakePhotoView) : Handler.Callback {

        override fun handleMessage(msg: Message): Boolean {
            if (msg.what == 1) {
                if (takePhotoView.imgUris.contains(msg.obj as String)) {
                    TipsToast.show(takePhotoView.context, "你选择的图片,已经存在")
                } else {
                    //addFile
                    val uri = msg.obj as String
                    val imageModel = TopicImageModel(uri, null)
                    val model = MultiTypeItems()
                    model.add(imageModel)
                    model.add(takePhotoView.footerModel)

                    takePhotoView.mImageItems.add(imageModel)
                    // The footer is removed and then re-added after the new image so that it stays
                    // last.
                    takePhotoView.adapter.removeItem(takePhotoView.footerModel)
                    takePhotoView.adapter.addItems(model)
                    if (takePhotoView.changeListener != null) {
                        takePhotoView.changeListener!!.onItemAdded(takePhotoView.mImageItems.size, imageModel)
                    }
                }
            } else if (msg.what == 2) {
                TipsToast.show(takePhotoView.context, "你所选的图片格式,暂不支持")
            } else if (msg.what == 3) {
                if (takePhotoView.changeListener != null) {
                    val entities = msg.obj as List<TopicImageModel>
                    takePhotoView.changeListener!!.onItemsAdded(takePhotoView.mImageItems.size, entities)
                }
            }
            // Returning true marks every message as handled, including unknown what values.
            return true
        }
    }
}
