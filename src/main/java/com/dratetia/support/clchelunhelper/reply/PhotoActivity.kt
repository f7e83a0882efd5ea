/*
 * Base screen for photo-capable activities. onCreate runs preCreate and the inherited setup, then
 * inflates the subclass layout, makes the toolbar's navigation button finish the screen,
 * optionally registers a local broadcast receiver, and finally calls initViews and initData.
 * Subclasses opt into broadcasts by adding actions to the shared filter inside
 * shouldRegisterReceiver and returning true. A "receiver_finish_activity" broadcast closes the
 * screen, and any other action goes to onReceiveBroadcast. Pausing hides the keyboard and pauses
 * the shared VoicePlayer, finishing releases the player, and onDestroy cancels the tip dialog and
 * unregisters the receiver.
 */
package com.dratetia.support.clchelunhelper.reply

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.dratetia.libraries.clui.tips.dialog.TipDialog
import cn.branonex.dratetia.widget.toolbar.ClToolbar
import com.dratetia.support.clchelunhelper.AppResources
import com.dratetia.support.clchelunhelper.voice.VoicePlayer
import com.dratetia.support.clutils.utils.DeviceUtils
import com.dratetia.support.clutils.utils.LogUtils
import com.dratetia.support.photomaster.CLPMPhotoActivity
import com.dratetia.support.photomaster.CLPMTakePhotoOptions

abstract class PhotoActivity : CLPMPhotoActivity(), View.OnClickListener {

    /**
     * Created in onCreate, so reading it before then throws UninitializedPropertyAccessException.
     */
    protected lateinit var tipDialog: TipDialog
    protected lateinit var localBroadcast: LocalBroadcastManager
    protected val currentFocusView: View?
        get() = currentFocus

    private var toolbar: ClToolbar? = null
    private val handler = Handler()
    /**
     * Starts empty and is filled only by a subclass inside shouldRegisterReceiver, before
     * registration.
     */
    private val receiverFilter = IntentFilter()

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A null action never equals the finish action here, so an intent without an action
            // falls through to onReceiveBroadcast.
            if (TextUtils.equals(intent.action, "receiver_finish_activity")) {
                finish()
            } else {
                onReceiveBroadcast(intent)
            }
        }
    }

    /**
     * Each read calls the inherited takePhoto(); nothing is cached here.
     */
    val takePhotoOptions: CLPMTakePhotoOptions.Builder
        get() = takePhoto()

    protected abstract fun getLayoutId(): Int

    protected abstract fun initViews()

    override fun onCreate(savedInstanceState: Bundle?) {
        preCreate()
        super.onCreate(savedInstanceState)
        LogUtils.d(javaClass.simpleName)

        // A layout id of 0 skips setContentView, so unless content was set some other way the
        // toolbar lookup below finds nothing and no back wiring happens.
        val layoutId = getLayoutId()
        if (layoutId != 0) {
            setContentView(layoutId)
        }

        tipDialog = TipDialog(this)
        toolbar = findViewById(AppResources.IdRes.navigationBar)
        if (toolbar != null) {
            toolbar!!.setNavigationOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    finish()
                }
            })
        }
        localBroadcast = LocalBroadcastManager.getInstance(this)

        // The filter is handed to the subclass so it can add its actions, and registration happens
        // only when it returns true.
        if (shouldRegisterReceiver(receiverFilter)) {
            localBroadcast.registerReceiver(receiver, receiverFilter)
        }
        // initViews runs after the dialog, toolbar and broadcast manager exist, so subclasses may
        // use them there.
        initViews()
        initData(savedInstanceState)
    }

    protected fun preCreate() {
    }

    protected fun initData(savedInstanceState: Bundle?) {

    }

    protected open fun onReceiveBroadcast(intent: Intent) {

    }

    /**
     * The default registers nothing. An override must add actions to receiverFilter, including
     * "receiver_finish_activity" if it wants to be finished by broadcast.
     */
    protected open fun shouldRegisterReceiver(receiverFilter: IntentFilter): Boolean {
        return false
    }

    override fun onClick(v: View) {}

    /**
     * On OPPO devices at API 22 or below, back finishes the screen directly; every other device
     * takes the default back handling.
     */
    override fun onBackPressed() {
        // OPPO手机需要特殊处理
        if (DeviceUtils.isBrand("OPPO")) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                finish()
            } else {
                super.onBackPressed()
            }
            return
        }
        super.onBackPressed()
    }

    /**
     * 显示键盘
     */
    fun showKeyBoard(startView: View) {
        val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(startView, 0)
    }

    protected fun toggleKeyBoard() {
        val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flips the keyboard: a hidden one is shown with SHOW_FORCED, and a visible one is hidden
        // only under the HIDE_IMPLICIT_ONLY rule.
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY)
    }

    protected fun hideKeyBoard() {
        // With no focused view there is no window token to pass, so nothing is hidden.
        val v = currentFocusView
        if (v != null) {
            val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(v.windowToken, 0)
        }
    }

    /**
     * Only the toolbar receives the title and super.setTitle is not called, so without a toolbar
     * the call has no effect.
     */
    override fun setTitle(title: CharSequence) {
        if (toolbar != null) {
            toolbar!!.setTitle(title)
        }
    }

    override fun onPause() {
        super.onPause()
        //隐藏键盘
        hideKeyBoard()
        //暂停播放器
        VoicePlayer.getInstance(baseContext)?.pause()
    }

    override fun finish() {
        // The player is released after super.finish, so any subclass override that calls super
        // also releases it.
        super.finish()
        //释放播放器
        VoicePlayer.getInstance(baseContext)?.release()
    }

    override fun onDestroy() {
        // Any exception from cancel is swallowed so that unregistering and super.onDestroy still
        // run.
        try {
            tipDialog.cancel()
        } catch (e: Exception) {
        }

        localBroadcast.unregisterReceiver(receiver)
        super.onDestroy()
    }

    companion object
}
