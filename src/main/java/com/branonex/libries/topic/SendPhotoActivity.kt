/*
 * A photo picker screen that lists device images album by album in a four-column grid, with a
 * camera tile as the first cell and a drop-down album list under the toolbar title. Callers start
 * it through the companion launchers, which pass the limit and mode as intent extras; initViews
 * reads them, and initData checks storage permissions before setupObservers subscribes to
 * PhotoViewModel and starts loading. The selection lives in the view model, and the adapters only
 * show it. Pressing the ok item does one of three things: uploads through TopicUploader, opens
 * PhotoFilterActivity, or returns the chosen paths as the result.
 */
package com.branonex.libries.topic

import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.RelativeLayout

import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProviders

import com.dratetia.libraries.clui.tips.TipToast
import com.dratetia.libraries.clui.tips.LoadingDataTipsView
import com.dratetia.module.base.ui.dialog.PermissionsDescriptionDialog
import com.dratetia.support.config.ConfigManager
import com.dratetia.support.clutils.utils.ScreenUtils
import com.dratetia.support.photomaster.CLPMException
import com.branonex.libries.send.R
import cn.branonex.dratetia.ui.PhotoActivity
import com.branonex.libries.topic.adapter.AlbumAdapter
import com.branonex.libries.topic.adapter.PhotoAdapter
import com.branonex.libries.topic.fragment.BaseSendFragment
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource
import com.branonex.libries.topic.model.PhotoModel
import com.branonex.libries.topic.util.ToolbarMenuHelper
import com.branonex.libries.topic.util.VideoDividerGridItemDecoration
import com.branonex.libries.topic.viewmodel.PhotoViewModel

class SendPhotoActivity : PhotoActivity() {
    companion object Launcher {
        /**
         * A null activity starts nothing. The picked paths reach the caller's onActivityResult
         * under request code 455, and the filter flag decides whether the filter screen may be
         * offered.
         */
        fun launchForResult(activity: android.app.Activity?, max_image: Int, filter: Boolean) {
            val intent = android.content.Intent(activity, SendPhotoActivity::class.java).apply {
                putExtra("max_image", max_image)
                putExtra("filterConfig", filter)
            }
            activity?.startActivityForResult(intent, 455)

        }

        /**
         * Sets the same extras as launchForResult, but the result goes to the fragment's own
         * onActivityResult. A null fragment starts nothing.
         */
        fun launchFromFragment(
            fragment: androidx.fragment.app.Fragment?,
            max_image: Int,
            filter: Boolean
        ) {
            fragment?.let {
                val intent = android.content.Intent(fragment.activity, SendPhotoActivity::class.java).apply {
                    putExtra("max_image", max_image)
                    putExtra("filterConfig", filter)
                }
                fragment.startActivityForResult(intent, 455)
            }
        }

        /**
         * Starts the screen without waiting for a result, so pressing ok uploads the photos here
         * instead of returning them. The limit is fixed at 9, and filterConfig is left unset, so
         * initViews reads it as true.
         */
        fun launchForUpload(context: android.content.Context, uploadBySelf: Boolean, sessionId: String) {
            val intent = android.content.Intent(context, SendPhotoActivity::class.java).apply {
                putExtra("uploadBySelf", uploadBySelf)
                putExtra("sessionId", sessionId)
                putExtra("max_image", 9)
            }

            context.startActivity(intent)
        }
    }

    /**
     * Created lazily, so the uploader is built only when the first upload actually happens.
     */
    private val helper by lazy { TopicUploader() }
    /**
     * Lazy because the activity's intent can only be read after creation; reading it during
     * construction would fail.
     */
    private val uploadBySelf by lazy { intent.getBooleanExtra("uploadBySelf", false) }
    private val sessionId by lazy { intent.getStringExtra("sessionId") }

    private lateinit var photoRecyclerView: androidx.recyclerview.widget.RecyclerView
    private lateinit var albumRecyclerView: androidx.recyclerview.widget.RecyclerView
    private lateinit var mToolbarTitle: android.widget.TextView
    private lateinit var tipsView: LoadingDataTipsView
    /**
     * Points at the first toolbar menu item, assigned in setupViews; its title shows the current
     * selection count.
     */
    lateinit var menuItem: android.view.MenuItem

    private lateinit var viewModel: PhotoViewModel
    private lateinit var adapter: PhotoAdapter
    private lateinit var albumAdapter: AlbumAdapter

    /**
     * Only these two storage permissions are checked at startup; the camera permission is not part
     * of this check.
     */
    private val permissions: Array<String> = arrayOf(
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE")
    /**
     * Starts at the shared default and is replaced in initViews by the "max_image" extra, using
     * the same default when the extra is absent.
     */
    private var max_image: Int = BaseSendFragment.defaultMaxImage
    private var filterConfig = true

    override fun getLayoutId(): Int {
        return R.layout.cs_photo_layout
    }

    /**
     * setupViews only attaches click listeners, and those read viewModel when clicked, so
     * assigning viewModel after it is fine. No observers are attached here.
     */
    override fun initViews() {
        setupViews()

        viewModel = ViewModelProviders.of(this).get(PhotoViewModel::class.java)
        filterConfig = intent.getBooleanExtra("filterConfig", true)
        max_image = intent.getIntExtra("max_image", BaseSendFragment.defaultMaxImage)
    }

    /**
     * Observers are attached only on a fresh start, when saveInstance is null; a restored activity
     * gets none from this method. Below API 23 there are no runtime permissions, so loading starts
     * immediately.
     */
    override fun initData(saveInstance: Bundle?) {
        if (saveInstance == null) {
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                checkPermissions()
            } else {
                setupObservers()
            }
        }
        tips.setCancelable(false)
    }

    private fun setupViews() {
        photoRecyclerView = findViewById(R.id.cs_take_photo_list)
        albumRecyclerView = findViewById(R.id.cs_take_cate_list)
        tipsView = findViewById(R.id.cs_tag_tips)

        ToolbarMenuHelper.applyToolbarMenu(toolbar, R.menu.cs_select_tag_menu)
        // Only the ok item is handled. The listener returns false for every item, including ok.
        toolbar.setOnMenuItemClickListener {
            if (it.itemId == R.id.cs_menu_ok_btn) {
                val selectedPhotos = viewModel.getSelectedPhotos()
                if (uploadBySelf) {
                    tips.showLoading("正在上传")
                    helper.uploadPhotos(selectedPhotos, sessionId, object : TopicUploader.UploadCallback {
                        override fun onSuccess() {
                            tips.showSuccess("")
                            finish()
                        }

                        override fun onFailure(msg: String) {
                            tips.showFailure(msg)
                        }
                    })
                } else {
                    // 打开图片滤镜
                    if (ConfigManager.getInstance().getString("sq_open_image_filter") != "1" && filterConfig) {
                        PhotoFilterActivity.start(this, selectedPhotos)
                    } else {
                        // 图片原始数据。
                        val photoData = ArrayList<String>()
                        // The result holds only file paths, stored under the "photos" key.
                        selectedPhotos.forEach { t -> photoData.add(t.path) }
                        val data = Intent().apply { putStringArrayListExtra("photos", photoData) }
                        setResult(Activity.RESULT_OK, data)
                        finish()
                    }
                }
            }

            return@setOnMenuItemClickListener false
        }
        // Assumes the ok button is the menu's first item; its title starts at a count of zero.
        menuItem = toolbar.menu.getItem(0)
        menuItem.setTitle("下一步(0)")

        // The inflated title view is inserted at index 1 of the toolbar. Tapping it shows or hides
        // the album list.
        mToolbarTitle = View.inflate(this, R.layout.cs_select_forum_layout, null) as android.widget.TextView
        toolbar.addCustomView(mToolbarTitle, 1)

        mToolbarTitle.text = "所有照片"
        mToolbarTitle.setOnClickListener {
            if (albumRecyclerView.visibility == View.VISIBLE) {
                albumRecyclerView.visibility = View.GONE
            } else {
                albumRecyclerView.visibility = View.VISIBLE
            }
        }

        adapter = PhotoAdapter(this)
        photoRecyclerView.layoutManager =
                androidx.recyclerview.widget.GridLayoutManager(this, 4)
        photoRecyclerView.adapter = adapter
        photoRecyclerView.itemAnimator = null
        photoRecyclerView.addItemDecoration(VideoDividerGridItemDecoration())

        albumAdapter = AlbumAdapter(this)
        albumRecyclerView.layoutManager =
                androidx.recyclerview.widget.LinearLayoutManager(this)
        albumRecyclerView.adapter = albumAdapter

        val header = android.widget.ImageView(this)
        // Camera entry takes the size of one cell in the four-column grid
        val imageSize =
                (ScreenUtils.getScreenWidth(this) - VideoDividerGridItemDecoration.itemSpacing * 3 - VideoDividerGridItemDecoration.edgeSpacing * 2) / 4
        // A freshly constructed ImageView has no layout params yet, so the else branch normally
        // builds new ones.
        var lp = header.layoutParams
        if (lp != null) {
            lp.width = imageSize
            lp.height = imageSize
        } else {
            lp = RelativeLayout.LayoutParams(imageSize, imageSize)
        }
        header.layoutParams = lp
        header.setImageResource(R.drawable.cs_svg_take_camera)
        adapter.addHeaderView(header)
        // The captured photo comes back through onPhotosTaken.
        header.setOnClickListener {
            val builder = photoOptionsBuilder().camera()
            builder.setMode(1)
            builder.start()
        }
    }

    /**
     * loadPhotos is called only after every observer is registered, so the first loading state and
     * the album data both reach the UI.
     */
    private fun setupObservers() {
        viewModel.getPhotoState().observe(this, androidx.lifecycle.Observer<Resource> {
            if (it != null) {
                when (it.status) {
                    Resource.ResourceStatus.LOADING -> {
                        // While loading, both lists are hidden and the tips view shows progress.
                        // On success the grid appears and the album list stays closed. On failure
                        // only the error is shown, and visibility is left as it was.
                        photoRecyclerView.visibility = View.GONE
                        albumRecyclerView.visibility = View.GONE
                        tipsView.showLoading()
                    }
                    Resource.ResourceStatus.SUCCESS -> {
                        photoRecyclerView.visibility = View.VISIBLE
                        albumRecyclerView.visibility = View.GONE
                        tipsView.hide()
                    }
                    Resource.ResourceStatus.FAILED -> {
                        tipsView.showError(it.message, R.drawable.cs_alert_no_content)
                    }
                    else -> {
                    }
                }
            }
        })
        // A null or empty album list changes nothing. Otherwise every album fills the drop-down,
        // and the first album's photos fill the grid, which matches the initial title.
        viewModel.data.observe(this, androidx.lifecycle.Observer {
            val data = if (it == null || it.isEmpty()) {
                null
            } else {
                it
            }

            if (data != null) {
                albumAdapter.setData2(data)
                val album = data[0]
                if (album != null) {
                    adapter.setData2(album.photos)
                }
            }
        })
        viewModel.getAlbumIndex().observe(this, androidx.lifecycle.Observer {
            if (it != null) {
                // Negative indices are ignored. The "check" payload lets the album adapter do a
                // partial rebind of that row.
                if (it >= 0) {
                    albumAdapter.notifyItemChanged(it, "check")
                }
            }
        })
        // Choosing an album renames the title, swaps the grid contents and closes the drop-down.
        viewModel.getSelectedAlbum().observe(this, androidx.lifecycle.Observer {
            if (it != null) {
                mToolbarTitle.text = it.name
                adapter.setData2(it.photos)
                albumRecyclerView.visibility = View.GONE
            }
        })
        viewModel.getSelectCount().observe(this, androidx.lifecycle.Observer {
            if (it != null) {
                menuItem.title = "下一步($it)"
            }

            if (it != null) {
                // Going over the limit shows a toast and passes index count minus 1 back to the
                // view model. For example, with max_image 9, a tenth pick gives a count of 10 and
                // index 9.
                if (it > max_image) {
                    TipToast.show(this, "最多只能选择 $max_image 张图片")
                    viewModel.removeSelectedPhoto(it - 1)
                }
            }
        })
        viewModel.getDeselectedPhoto().observe(this, androidx.lifecycle.Observer {
            if (it != null) {
                // Keeps the grid's check marks in step when the view model drops a photo from the
                // selection.
                adapter.refreshCheckState(it)
            }
        })

        viewModel.loadPhotos()
    }

    @TargetApi(23)
    private fun checkPermissions() {
        // Collects only the permissions that are missing. If none are missing, loading starts
        // right away.
        val notGrantedPermissions = ArrayList<String>()

        permissions.forEach {
            if (checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED) {
                notGrantedPermissions.add(it)
            }
        }

        if (notGrantedPermissions.isNotEmpty()) {
            // The system request is sent only after the user taps the description dialog. Code
            // 5050 matches REQUEST_PERMISSION_CODE, which onRequestPermissionsResult checks.
            val dialog = PermissionsDescriptionDialog.show(notGrantedPermissions.toTypedArray(), null, supportFragmentManager)
            dialog.setListener(object : PermissionsDescriptionDialog.Listener {
                override fun onClicked() {
                    requestPermissions(notGrantedPermissions.toTypedArray(), 5050)
                }
            })
        } else {
            setupObservers()
        }
    }

    /**
     * Returns an empty string if the lookup throws; the label is placed into the settings-path
     * message.
     */
    private fun getAppLabel(): String {
        try {
            val info = packageManager.getPackageInfo(packageName, 0)
            return resources.getString(info.applicationInfo.labelRes)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Any other permission, including READ_EXTERNAL_STORAGE, gets the generic wording.
     */
    private fun describePermission(permission: String): String {
        return when (permission) {
            android.Manifest.permission.CAMERA -> {
                "相机权限"
            }
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                "存储权限"
            }
            else -> "相应权限"
        }
    }

    private val REQUEST_PERMISSION_CODE = 5050
    /**
     * Cancel ends the screen with result code 4444 and a CLPMException(3, ...) in the "exception"
     * extra. Confirm runs checkPermissions again, which shows the description dialog again.
     */
    private fun showPermissionRationale(p: String) {
        val builder = android.app.AlertDialog.Builder(this)
        builder.setCancelable(false)
        builder.setTitle(String.format("请允许获取%s", describePermission(p)))
        builder.setMessage(String.format("我们需要获取%s,否则您将无法正常使用。", describePermission(p)))
        builder.setNegativeButton("取消") { _, _ ->
            val intent = Intent().apply {
                putExtra("exception", CLPMException(3, "permission $p is denied!"))
            }
            setResult(4444, intent)
            finish()
        }
        builder.setPositiveButton("确认") { _, _ ->
            checkPermissions()
        }
        builder.create().show()
    }

    /**
     * Used when the system says no rationale should be shown. "去设置" opens this app's details page
     * in system settings with request code 444, and "拒绝" just closes the screen.
     */
    private fun showPermissionDenied(p: String) {
        val builder = android.app.AlertDialog.Builder(this)
        builder.setCancelable(false)
        builder.setTitle(String.format("请允许获取%s", describePermission(p)))
        builder.setMessage(String.format(
                "由于%s无法获取%s，不能正常运行，请开启权限后再使用。\n设置路径：系统设置->%s->权限",
                getAppLabel(),
                describePermission(p),
                getAppLabel()))
        builder.setNegativeButton("拒绝") { _, _ ->
            finish()
        }
        builder.setPositiveButton("去设置") { _, _ ->
            var intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", packageName, null))
            startActivityForResult(intent, 444)
        }
        builder.create().show()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // Only the first denied permission is handled, with a single dialog and an early
            // return. Loading starts only when every result is granted.
            grantResults.forEachIndexed { index, i ->
                if (i == PackageManager.PERMISSION_DENIED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[index])) {
                        showPermissionRationale(permissions[index])
                    } else {
                        showPermissionDenied(permissions[index])
                    }
                    return
                }
            }
            setupObservers()
        }
    }

    override fun onPhotosTaken(filePathList: List<String>) {
        // Only the first path is used. If that file does not exist on disk, nothing is added.
        val newFilePathList = if (filePathList.isEmpty()) {
            null
        } else {
            filePathList
        }

        if (newFilePathList != null) {
            val filePath = newFilePathList[0]
            var file: java.io.File? = java.io.File(filePath)
            if (!file!!.exists()) {
                file = null
            }
            if (file != null) {
                val contentResolver = contentResolver
                val photoModel = adapter.getItemNonNull(0)
                // The new photo is tagged with the first grid item's source, or with the current
                // title text when there is no such item.
                val source = photoModel?.source ?: mToolbarTitle.text.toString()
                val newPhotoModel = PhotoModel(file.absolutePath, true, source, false)
                adapter.addPhoto(newPhotoModel)
                // The new photo is added to the grid and marked selected, so it counts toward
                // max_image like a manual pick.
                viewModel.selectPhoto(newPhotoModel)

                val values = android.content.ContentValues()
                values.put(MediaStore.Images.ImageColumns.DATA, file.absolutePath)
                values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.name)
                values.put(MediaStore.Images.ImageColumns.SIZE, file.length())

                // Registers the file in the external images table by path, name and size, so other
                // media queries can list it.
                contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            }
        }
    }

    /**
     * Back closes an open album list first; only a second press leaves the screen.
     */
    override fun onBackPressed() {
        if (albumRecyclerView.visibility == View.VISIBLE) {
            albumRecyclerView.visibility = View.GONE
        } else {
            super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful result for request 666 is passed on unchanged as this activity's own
        // result, and the screen closes.
        if (resultCode == Activity.RESULT_OK && requestCode == 666) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }
}
