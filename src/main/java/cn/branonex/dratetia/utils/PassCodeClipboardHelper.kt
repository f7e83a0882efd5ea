/*
 * Watches the clipboard for an invite short code and opens a dialog for it. The registered
 * lifecycle callbacks fetch a matching regular expression from PlatformApi when MainActivity is
 * created and store it in the "pass_code" preferences. On each resume of any activity except the
 * start page, if UserSession allows it, the plain-text clipboard is read. When no pattern is
 * stored yet, it is fetched first and matching resumes in the callback. A match is sent to
 * CommunityApi, the clipboard is overwritten with empty text, and a successful response shows a
 * PassCodeDialog.
 */
package cn.branonex.dratetia.utils

import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.text.TextUtils
import cn.branonex.dratetia.api.CommunityApi
import cn.branonex.dratetia.api.PlatformApi
import cn.branonex.dratetia.app.AppInitializer
import cn.branonex.dratetia.extra.result.LoadState
import cn.branonex.dratetia.model.JsonGlobalResult
import cn.branonex.dratetia.model.activity.PassCodeModel
import cn.branonex.dratetia.model.activity.PassCodePair
import cn.branonex.dratetia.ui.MainActivity
import cn.branonex.dratetia.ui.StartPageActivity
import cn.branonex.dratetia.widget.PassCodeDialog
import com.dratetia.support.cldata.DataFactory
import account.core.data.user.session.UserSession
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.regex.Pattern

object PassCodeClipboardHelper {

    /**
     * Without this call the clipboard is never checked; each call registers one more callbacks
     * instance.
     */
    fun registerLifecycle(application: Application) {
        application.registerActivityLifecycleCallbacks(PassCodeLifecycleCallbacks())
    }

    /**
     * The pattern is saved only when the response carries a non-null preg; a failure leaves any
     * stored pattern in place.
     */
    fun fetchPassCode() {
        val activeSharedPreferences = AppInitializer.getContext().getSharedPreferences("pass_code", Context.MODE_PRIVATE)
        DataFactory.create(PlatformApi::class.java).fetchPregShortcut()
            .enqueue(PassCodeSaveCallback(activeSharedPreferences))
    }

    /**
     * Returns early when there is no clip, when the clip is not plain text, or when the clip or
     * its first item has no text.
     */
    private fun readClipboard(context: Context?) {
        if (context == null) return
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        if (!clipboardManager.hasPrimaryClip()) {
            return
        }
        val description = clipboardManager.primaryClipDescription
        if (description == null || !description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            return
        }
        val clip = clipboardManager.primaryClip
        if (clip != null) {
            val clipDescription = clip.description
            val wasCopyByClWebView: Boolean = TextUtils.equals(clipDescription.label, "ClWebView")
            // Only the first item of the clip is read.
            val clipItem = clip.getItemAt(0)
            if (clipItem != null && clipItem.text != null) {
                val clipText = clipItem.text.toString()
                val activeSharedPreferences =
                    AppInitializer.getContext().getSharedPreferences("pass_code", Context.MODE_PRIVATE)
                val passCode = activeSharedPreferences.getString("pass_code", "")
                // An empty stored pattern means none has been saved yet, so it is fetched and
                // PassCodeFetchCallback finishes the matching.
                if (TextUtils.isEmpty(passCode)) {
                    DataFactory.create(PlatformApi::class.java).fetchPregShortcut()
                        .enqueue(
                            PassCodeFetchCallback(
                                activeSharedPreferences,
                                clipText,
                                passCode,
                                clipboardManager,
                                context
                            )
                        )
                } else {
                    matchPassCode(clipboardManager, context, clipText, passCode)
                }
            }
        }
    }

    private fun matchPassCode(
        clipboardManager: ClipboardManager,
        context: Context,
        clipText: String,
        passCode: String?
    ) {
        // The stored value is used as a regular expression and only its first match is kept; for
        // example, a pattern [A-Z]{6} applied to "code ABCDEF now" gives "ABCDEF".
        val pattern = Pattern.compile(passCode)
        val matcher = pattern.matcher(clipText)
        var shortCode = ""
        if (matcher.find()) {
            shortCode = matcher.group()
        }
        // No match leaves the clipboard as it is; a match empties it, so the next resume does not
        // find the same code again.
        if (!TextUtils.isEmpty(shortCode)) {
            DataFactory.create(CommunityApi::class.java).getInviteActivity(shortCode)
                .enqueue(PassCodeDialogCallback(context))
            // 清除剪切板内容
            val clip: ClipData = ClipData.newPlainText(null, "")
            clipboardManager.setPrimaryClip(clip)
        }
    }

    /**
     * Only stores the fetched pattern; no clipboard matching happens here.
     */
    class PassCodeSaveCallback(private val preferences: SharedPreferences) :
        Callback<JsonGlobalResult<PassCodePair>> {
        override fun onResponse(
            call: Call<JsonGlobalResult<PassCodePair>>,
            response: Response<JsonGlobalResult<PassCodePair>>
        ) {
            val passCodePair = response.body()
            if (passCodePair != null) {
                val pair = passCodePair.data
                if (pair != null && pair.preg != null) {
                    preferences.edit()
                        .putString("pass_code", pair.preg)
                        .apply()
                }
            }
        }

        override fun onFailure(call: Call<JsonGlobalResult<PassCodePair>>, t: Throwable) {
        }

    }

    class PassCodeLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

        override fun onActivityCreated(activity: Activity?, bundle: Bundle?) {
            // Only the creation of MainActivity triggers a fetch, so the pattern is refreshed each
            // time MainActivity is created.
            if (activity !is MainActivity) {
                return
            }
            fetchPassCode()
        }

        override fun onActivityStarted(activity: Activity?) {
        }

        /**
         * Runs on every resume, so the clipboard is checked again each time the user returns to an
         * activity.
         */
        override fun onActivityResumed(activity: Activity?) {
            if (activity is StartPageActivity) {
                // 启动页不做粘贴板的监听
                return
            }
            if (UserSession.isClipboardAllowed(activity)) {
                readClipboard(activity)
            }
        }

        override fun onActivityPaused(activity: Activity?) {
        }

        override fun onActivityStopped(activity: Activity?) {
        }

        override fun onActivitySaveInstanceState(activity: Activity?, bundle: Bundle?) {
        }

        override fun onActivityDestroyed(activity: Activity?) {
        }

    }

    /**
     * Carries the clipboard state from readClipboard so that matching can go on once the pattern
     * arrives; matching uses the freshly fetched preg.
     */
    class PassCodeFetchCallback(
        private val preferences: SharedPreferences,
        private val clipText: String,
        private val passCode: String?,
        private val manager: ClipboardManager,
        private val context: Context
    ) :
        Callback<JsonGlobalResult<PassCodePair>> {
        override fun onResponse(
            call: Call<JsonGlobalResult<PassCodePair>>,
            response: Response<JsonGlobalResult<PassCodePair>>
        ) {
            val passCodePair = response.body()
            if (passCodePair != null) {
                val pair = passCodePair.data
                if (pair != null && pair.preg != null) {
                    // Saving before matching lets later resumes match directly, without another
                    // fetch.
                    preferences.edit().putString("pass_code", pair.preg)
                        .apply()
                    matchPassCode(manager, context, clipText, pair.preg)
                }
            }
        }

        override fun onFailure(call: Call<JsonGlobalResult<PassCodePair>>, t: Throwable) {
        }

    }

    class PassCodeDialogCallback(
        private val context: Context
    ) : Callback<JsonGlobalResult<PassCodeModel>> {

        override fun onResponse(
            call: Call<JsonGlobalResult<PassCodeModel>>,
            response: Response<JsonGlobalResult<PassCodeModel>>
        ) {
            // Success needs a body, an HTTP success status and code equal to 1; anything else
            // becomes a failed result carrying the server message.
            val result: ResponseResult<PassCodeModel> = if (response.body() != null && response.isSuccessful
                && response.body()?.code != null && response.body()?.code == 1) {
                ResponseResult(true, response.body()?.data, networkState = LoadState.success())
            } else {
                ResponseResult(
                    false,
                    message = response.body()?.msg,
                    networkState = LoadState.failed(response.body()?.msg, null)
                )
            }
            // A failed result, a success without data and a network failure all show nothing.
            if (result.success) {
                result.data?.let {
                    // The dialog uses the context of the activity that was resumed when the
                    // clipboard was read.
                    val dialog = PassCodeDialog(context, it)
                    dialog.show()
                }
            }
        }

        override fun onFailure(call: Call<JsonGlobalResult<PassCodeModel>>, t: Throwable) {
        }

    }
}
