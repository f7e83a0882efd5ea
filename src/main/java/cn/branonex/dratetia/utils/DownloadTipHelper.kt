/*
 * Decides whether an ad click needs a confirmation dialog before positiveClick runs. A remote
 * config value of "1" skips the dialog for every ad. Otherwise only CLAdData download types show a
 * CommonDialog, where confirm runs positiveClick and cancel does nothing.
 */
package cn.branonex.dratetia.utils

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import cn.branonex.dratetia.widget.dialog.CommonDialog
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.data.CLAdData
import com.dratetia.support.ad.data.OpenType
import com.dratetia.support.config.ConfigManager

object DownloadTipHelper {

    fun showDownloadTip(context: FragmentActivity, data: AdData, positiveClick: () -> Unit) {
        if (TextUtils.equals(
                ConfigManager.getInstance().getString("cl_disable_download_tip"),
                "1"
            )
        ) {
            positiveClick.invoke()
        } else {
            // Ask first for GDT apk downloads (interaction type 8 with a non-blank value) and plain downloads
            val isGdtDownload: Boolean = data is CLAdData
                    && (data.openType == OpenType.GDTApk
                    && data.interactionType == 8
                    && !data.downloadUrl.isNullOrBlank()
                    || data.openType == OpenType.Download)

            if (isGdtDownload) {
                val builder = CommonDialog.Builder()
                builder.setTitle("下载提示")
                builder.setContent("即将开始下载来自广告的内容")
                builder.setPositiveButtonText("确认")
                builder.setNegativeButtonText("取消")
                builder.setPositiveCallback {
                    positiveClick.invoke()
                }
                builder.setNegativeCallback {
                    // do nothing
                }
                // The dialog is attached through the activity's support fragment manager, which is
                // why a FragmentActivity is required.
                builder.show(context.supportFragmentManager)
            } else {
                positiveClick.invoke()
            }
        }
    }
}
