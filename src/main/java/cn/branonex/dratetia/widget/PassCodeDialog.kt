/*
 * Shows a full-screen popup built from a PassCodeModel: a center image, an avatar with a name,
 * HTML message text and a gradient jump button that dismisses the popup and opens the model's
 * landing URL. BaseDialog sets the layout first, and this class's init then binds the views, loads
 * the images through ImageLoader and starts a scale-in animation driven by a custom elastic
 * interpolator. Nothing is bound when the Dialog has no window, which matches BaseDialog.show()
 * doing nothing in that case.
 */
package cn.branonex.dratetia.widget

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Html
import android.view.View
import android.view.animation.Interpolator
import android.widget.ImageView
import android.widget.TextView
import cn.branonex.dratetia.R
import cn.branonex.dratetia.model.activity.PassCodeModel
import cn.branonex.dratetia.ui.CommonBrowserActivity
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest
import com.dratetia.support.clutils.utils.DensityUtils

/**
 * 密码活动窗口
 */
class PassCodeDialog(context: Context, val model: PassCodeModel): BaseDialog(context) {
    override fun getLayoutId(): Int {
        return R.layout.layout_dialog_passcode
    }

    init {
        if (getWindow() != null) {
            bindContent()
        }
    }

    private fun bindContent() {
        val content = dialog.findViewById<View>(R.id.dratetia_dialog_bg)

        // Both axes grow together from half size to full size over 900 ms, so the card pops open
        // around its pivot.
        val animatorX = ObjectAnimator.ofFloat(content, "scaleX", *floatArrayOf(.5f, 1f))
        val animatorY = ObjectAnimator.ofFloat(content, "scaleY", *floatArrayOf(.5f, 1f))
        val animatorSet = AnimatorSet()
        animatorSet.duration = 900
        animatorSet.interpolator = ElasticInterpolator(.4f)
        animatorSet.playTogether(animatorX, animatorY)
        animatorSet.start()

        val imageView = dialog.findViewById<ImageView>(R.id.code_show_img)
        val avatar = dialog.findViewById<ImageView>(R.id.user_head)
        val nameTxt = dialog.findViewById<TextView>(R.id.user_name)
        val contentTxt = dialog.findViewById<TextView>(R.id.code_message)
        val jumpBtn = dialog.findViewById<TextView>(R.id.code_button)
        val closeBtn = dialog.findViewById<ImageView>(R.id.close_img)

        closeBtn.setOnClickListener {
            dialog.dismiss()
        }

        // 加载中间图

        ImageLoader.displayImage(
                context, ImageRequest.ImageRequestBuilder()
                .url(model.url_img)
                .placeholder(R.drawable.dratetia_dialog_default_bg)
                .into(imageView)
                .build()
        )

        // 加载人物头像
        ImageLoader.displayImage(
                context, ImageRequest.ImageRequestBuilder()
                .url(model.icon_src_user)
                .placeholder(R.drawable.discovery_cell_head_icon)
                .circle()
                .into(avatar)
                .build()
        )

        nameTxt.text = model.title_src_user
        // Html.fromHtml turns markup in model.title into styled text, so tags in the title are
        // rendered rather than shown as text.
        contentTxt.text = Html.fromHtml(model.title)

        // 设置跳转按钮
        val shape = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(Color.parseColor(model.color_button_1), Color.parseColor(model.color_button_2))
        )
        // Color.parseColor throws on a string it cannot parse, so color_button_1, color_button_2
        // and color_title_button must hold valid color strings such as #RRGGBB; the gradient runs
        // left to right from the first button color to the second.
        shape.cornerRadius = DensityUtils.dp2pxFloat(20f)
        jumpBtn.background = shape
        jumpBtn.setTextColor(Color.parseColor(model.color_title_button))
        jumpBtn.text = model.title_button

        // The popup is dismissed before the landing URL is opened, so it is already gone when the
        // user comes back.
        jumpBtn.setOnClickListener {
            dialog.dismiss()
            CommonBrowserActivity.openNewsUrl(context, model.url_landing)
        }
    }

    /**
     * Damped sine easing: the factor 2^(-10f) shrinks the swing while the sine makes the value
     * overshoot and settle around 1. With period 0.4, f=0 gives e=1, rad=-π/2 and sin=-1, so the
     * result is 0; f=1 gives e≈0.00098, rad=4.5π and sin=1, so the result is about 1.001 and the
     * animation ends at full scale.
     */
    class ElasticInterpolator(private val period: Float): Interpolator {
        override fun getInterpolation(f: Float): Float {
            val e = Math.pow(2.0, (-10 * f).toDouble())
            val rad = 2 * Math.PI * (f - period / 4) / period
            val u = e * Math.sin(rad)
            return (u + 1).toFloat()
        }
    }
}
