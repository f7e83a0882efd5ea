/*
 * Scans codes whose host is qrcode and opens a photo or video upload screen. The code's path picks
 * the action, and its last segment is passed as the upload parameter. Any other code shows a toast
 * and restarts scanning so the user can try again. Callers start the screen through open().
 */
package cn.branonex.dratetia.ui.scan

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.branonex.libries.topic.LocalVideoActivity
import com.branonex.libries.topic.SendPhotoActivity
import cn.branonex.dratetia.utils.ToastUtils

class TopicCaptureActivity : CLCaptureActivity() {

    companion object {

        /**
         * Computed on first use and kept, so the debug-build check runs once per process.
         */
        private val webUrl by lazy(PostingUrlProvider)

        fun open(context: Context) {
            val i = Intent(context, TopicCaptureActivity::class.java)
            i.putExtra("type", 0)
            i.putExtra("showType", 16)
            context.startActivity(i)
        }
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)

        // The hint tells the user to enter the posting address in a computer browser.
        scanView.setHint(16, "请在电脑浏览器中输入\n $webUrl")
    }

    override fun setupMenu() {

    }

    /**
     * Example: a code with host qrcode and path /uploadpic/abc gives action uploadpic and params
     * abc, which opens the photo upload screen with abc.
     */
    override fun handleScanText(result: String?) {
        val uri = Uri.parse(result)
        val host = uri.host
        val segments = uri.pathSegments
        var action: String? = null
        var params: String? = null
        if (segments != null && segments.size > 0) {
            action = segments[0]
            // The last segment is used, not the second, so /uploadpic/a/b yields b. A single
            // segment leaves params null and falls into the invalid-code branch.
            params = if (segments.size > 1) segments[segments.size - 1] else null
        }
        if (host == "qrcode") {
            when (action) {
                "uploadpic" -> if (params != null) {
                    SendPhotoActivity.launchForUpload(this, true, params)
                    // Closing the scanner after the hand-off keeps it from staying behind the
                    // upload screen.
                    finish()
                } else {
                    ToastUtils.showLongToast(this, "无效的二维码")
                    // Scanning resumes after a rejected code, so the screen stays usable.
                    scanView.restartScan()
                }
                "uploadvideo" -> if (params != null) {
                    LocalVideoActivity.start(this, true, params)
                    finish()
                } else {
                    ToastUtils.showLongToast(this, "无效的二维码")
                    scanView.restartScan()
                }
                else -> {
                    ToastUtils.showLongToast(this, "无效的二维码")
                    scanView.restartScan()
                }
            }
        } else {
            ToastUtils.showLongToast(this, "无效的二维码")
            scanView.restartScan()
        }
    }
}
