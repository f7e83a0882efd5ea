package cn.branonex.dratetia.utils.ad

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.dratetia.support.ad.data.AdData

/**
 * The home screen's pop-up ad: its picture in a dialog over the screen. A tap reports the click
 * and opens the ad's target; onShown runs once the dialog is up.
 */
object HomeAdHelper {

    @JvmStatic
    fun show(activity: Activity, adData: AdData, onShown: () -> Unit) {
        if (activity.isFinishing || adData.imageUrl.isNullOrBlank()) {
            return
        }
        val image = ImageView(activity).apply {
            adjustViewBounds = true
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        val dialog = Dialog(activity)
        dialog.setContentView(image, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        image.setOnClickListener { view ->
            adData.reportClick(view)
            adData.openTarget(view)
            dialog.dismiss()
        }
        Glide.with(activity).load(adData.imageUrl).into(image)
        dialog.show()
        onShown()
    }
}
