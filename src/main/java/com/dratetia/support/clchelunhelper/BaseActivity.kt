/*
 * Base activity that fixes the setup order in onCreate: preCreate, the platform onCreate, the
 * layout, the TipDialog and toolbar, optional local-broadcast registration, then initView and
 * setupExtras. A finish-action broadcast closes the activity, and other actions go to
 * onBroadcastReceived. The shared VoicePlayer is paused on pause and released on finish. Dialog
 * and receiver are torn down in onDestroy.
 */
package com.dratetia.support.clchelunhelper

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager

import cn.branonex.dratetia.ui.NoStatusBarActivity
import com.dratetia.libraries.clui.tips.dialog.TipDialog
import cn.branonex.dratetia.widget.toolbar.ClToolbar
import com.dratetia.support.clutils.utils.LogUtils
import com.dratetia.support.clchelunhelper.voice.VoicePlayer

abstract class BaseActivity : NoStatusBarActivity(), View.OnClickListener {

    var toolbar: ClToolbar? = null
        private set
    protected lateinit var tipDialog: TipDialog
    protected lateinit var localBroadcast: LocalBroadcastManager
    private val handler = Handler()

    protected val currentFocusView: View?
        get() = currentFocus

    override fun onCreate(savedInstanceState: Bundle?) {
        preCreate()
        super.onCreate(savedInstanceState)
        LogUtils.log(javaClass.simpleName)
        // A layoutId of 0 skips setContentView, leaving the subclass to set its own content.
        val layoutId = layoutId
        if (layoutId != 0) setContentView(layoutId)
        tipDialog = TipDialog(this)
        // The toolbar is null when the layout has no view with this id, and then setTitle does
        // nothing.
        toolbar = findViewById(R.id.navigationBar) as ClToolbar?
        toolbar?.setNavigationOnClickListener { finish() }
        localBroadcast = LocalBroadcastManager.getInstance(this)
        // Subclasses add actions to the shared filter here and return true to register; by default
        // nothing is registered.
        if (shouldRegisterReceiver(receiverFilter)) {
            localBroadcast.registerReceiver(receiver, receiverFilter)
        }
        initView()
        setupExtras(savedInstanceState)
    }


    protected fun preCreate() {

    }

    protected fun setupExtras(savedInstanceState: Bundle?) {

    }

    protected abstract fun initView()


    protected abstract val layoutId: Int

    /**
     * Receives every registered action except RECEIVER_FINISH_ACTIVITY.
     */
    protected open fun onBroadcastReceived(intent: Intent) {}

    protected open fun shouldRegisterReceiver(filter: IntentFilter): Boolean {
        return false
    }

    fun showKeyBoard(view: View) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, 0)
    }

    protected fun hideKeyBoard() {
        val v = currentFocusView
        if (v != null) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(v.windowToken, 0)
        }
    }

    /**
     * Titles go only to the toolbar, not to the platform title.
     */
    override fun setTitle(title: CharSequence) {
        if (toolbar != null) {
            toolbar!!.setTitle(title)
        }
    }

    /**
     * The keyboard is hidden before the activity leaves the foreground.
     */
    override fun onPause() {
        hideKeyBoard()
        super.onPause()
        //语音播放
        val player = VoicePlayer.getPlayer(baseContext)
        player?.pause()
    }

    override fun finish() {
        super.finish()
        //语音播放
        val player = VoicePlayer.getPlayer(baseContext)
        // The player is released on finish and only paused in onPause.
        player?.release()
    }

    override fun onDestroy() {
        // Exceptions from cancelling the dialog are swallowed so teardown continues.
        try {
            tipDialog.cancel()
        } catch (ignore: Exception) {
        }

        // This is called even when nothing was registered; LocalBroadcastManager ignores receivers
        // it does not hold.
        localBroadcast.unregisterReceiver(receiver)
        super.onDestroy()
    }

    override fun onClick(v: View) {
    }

    private val receiverFilter = IntentFilter()
    /**
     * Finishes the activity for RECEIVER_FINISH_ACTIVITY and hands any other action to
     * onBroadcastReceived.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (TextUtils.equals(intent.action, RECEIVER_FINISH_ACTIVITY)) {
                finish()
            } else
                onBroadcastReceived(intent)
        }
    }

    companion object {
        const val RECEIVER_FINISH_ACTIVITY = "receiver_finish_activity"
    }

}
