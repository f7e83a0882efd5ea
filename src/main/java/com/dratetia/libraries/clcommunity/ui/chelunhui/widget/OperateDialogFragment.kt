/*
 * Shows a centred, non-cancelable dialog whose content comes from an OperateForumModel passed in
 * through the fragment arguments. show stores the model in the arguments and adds the fragment
 * under a fixed tag, or re-shows it if it is already added. onCreate sets the style, and
 * onCreateView inflates the layout and binds the model. onStart then sets the window width to the
 * screen width minus a fixed margin. A missing field hides its view, and a missing model dismisses
 * the dialog straight away.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.widget

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.chelunhui.OperateForumModel
import com.dratetia.libraries.clcommunity.utils.ImageDefaults
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest
import com.dratetia.support.courier.CourierManager
import com.dratetia.support.courier.CourierRequest

/**
 * 运营弹窗
 */
class OperateDialogFragment : DialogFragment() {

    /**
     * Assigned in onCreateView; bindModel reads them, so it must run only after all the
     * findViewById calls.
     */
    private lateinit var contentView: View
    private lateinit var titleView: TextView
    private lateinit var closeButton: View
    private lateinit var imageView: ImageView
    private lateinit var subTitleView: TextView
    private lateinit var descriptionView: TextView
    private lateinit var actionButton: TextView
    /**
     * Total horizontal margin in dp; for example, widthPixels 1080 at density 3 gives a window
     * 1080 - 180 = 900px wide, centred, so 30dp on each side.
     */
    private var horizontalMarginDp = 60

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Back presses and taps outside the dialog no longer dismiss it; only the close button,
        // the action button or a missing model do.
        isCancelable = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.clcom_custom_dialog_style)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.clcom_operate_layout, container, false)
        titleView = contentView.findViewById(R.id.clcom_operate_title)
        closeButton = contentView.findViewById(R.id.clcom_operate_close)
        imageView = contentView.findViewById(R.id.clcom_operate_img)
        subTitleView = contentView.findViewById(R.id.clcom_operate_sub_title)
        descriptionView = contentView.findViewById(R.id.clcom_operate_description)
        actionButton = contentView.findViewById(R.id.clcom_operate_btn)
        bindModel()
        return contentView
    }

    /**
     * 绑定数据到视图元素
     */
    private fun bindModel() {
        // Reads the model that show put under "model"; it is null if the fragment was shown
        // without show.
        val model = arguments?.getParcelable<OperateForumModel>("model")
        if (model != null) {
            val title = model.title
            // Each text field is shown only when it is non-null and non-empty; otherwise its view
            // is set to GONE so it takes no space.
            if (title != null && title.isNotEmpty()) {
                titleView.text = title
            } else {
                titleView.visibility = View.GONE
            }
            val img = model.img
            if (img != null && img.isNotEmpty()) {
                val imageRequestBuilder = ImageRequest.ImageRequestBuilder()
                imageRequestBuilder.url(img)
                imageRequestBuilder.placeholder(ImageDefaults.placeholder)
                imageRequestBuilder.dontAnimate()
                imageRequestBuilder.into(imageView)
                // The image loads through ImageLoader with a placeholder and no animation; without
                // an img URL the image view is removed from the layout.
                ImageLoader.displayImage(activity, imageRequestBuilder.build())
            } else {
                imageView.visibility = View.GONE
            }
            val subtitle = model.subtitle
            if (subtitle != null && subtitle.isNotEmpty()) {
                subTitleView.text = subtitle
            } else {
                subTitleView.visibility = View.GONE
            }
            val description = model.description
            if (description != null && description.isNotEmpty()) {
                descriptionView.text = description
            } else {
                descriptionView.visibility = View.GONE
            }
            val btnText = model.btn_txt
            if (btnText != null && btnText.isNotEmpty()) {
                actionButton.text = btnText
            } else {
                // Default label used when btn_txt is null or empty.
                actionButton.text = "点击进入"
            }

            val btnLink = model.btn_link
            // Without a link, the button gets no click listener, so tapping it neither navigates
            // nor dismisses.
            if (btnLink != null && btnLink.isNotEmpty()) {
                actionButton.setOnClickListener {
                    val bundle = Bundle()
                    bundle.putString("news_url", btnLink)
                    // Opens the link through a scheme request with host "main" and path "browser",
                    // passing the URL under "news_url".
                    CourierManager.getInstance().handleScheme2(context, CourierRequest.Builder().setHost("main").setPath("browser").from(bundle).build())
                    dismissAllowingStateLoss()
                }
            }

            closeButton.setOnClickListener { dismissAllowingStateLoss() }
        } else {
            // No model means nothing to show, so the dialog dismisses during onCreateView.
            dismissAllowingStateLoss()
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            // Width is in pixels: the screen width minus horizontalMarginDp converted with the
            // display density.
            val layoutParams = dialog?.window?.attributes
            if (layoutParams != null) {
                val mDisplayMetrics = resources.displayMetrics
                layoutParams.width = (mDisplayMetrics.widthPixels - horizontalMarginDp * mDisplayMetrics.density).toInt()
                layoutParams.gravity = Gravity.CENTER
            }
            it.attributes = layoutParams
        }
    }

    /**
     * Replaces the arguments on each call, then builds one transaction that removes any other
     * fragment under the same tag.
     */
    fun show(model: OperateForumModel, fragmentManager: FragmentManager) {
        arguments = Bundle().also {
            it.putParcelable("model", model)
        }
        val ft = fragmentManager.beginTransaction()
        // Any other fragment already under this tag is removed first, so at most one such dialog is
        // attached.
        fragmentManager.findFragmentByTag("operateDialogFragment")?.takeIf { it !== this }?.apply {
            ft.remove(this)
        }
        if (isAdded) {
            // If the fragment is already added, it is only made visible again.
            ft.show(this)
        } else {
            ft.add(this, "operateDialogFragment")
        }
        // Commits even after the host state is saved, so this transaction can be lost when the
        // host is restored.
        ft.commitAllowingStateLoss()
    }
}
