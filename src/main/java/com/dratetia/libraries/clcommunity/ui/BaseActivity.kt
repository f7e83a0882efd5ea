/*
 * Base for pages that set themselves up in a fixed order in onCreate. The order is the layout from
 * getLayoutId, a tip dialog, the toolbar found by id with its back action, an optional local
 * broadcast receiver, and then the subclass's initData. A subclass turns on broadcasts by adding
 * actions to the shared filter inside shouldRegisterReceiver and returning true. The receiver then
 * finishes the page on the finish action and passes every other intent to handleBroadcast. Pausing
 * hides the keyboard, reports to PageTracker and pauses the VoiceManager, finishing releases the
 * VoiceManager, and onDestroy cancels the dialog and unregisters the receiver.
 */
package com.dratetia.libraries.clcommunity.ui

import cn.branonex.stats.PageTracker
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.CLSMAppCompatDelegate
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dratetia.libraries.clcommunity.R
import cn.branonex.dratetia.ui.NoStatusBarActivity
import com.dratetia.libraries.clui.tips.dialog.TipDialog
import cn.branonex.dratetia.widget.toolbar.ClToolbar
import com.dratetia.support.clchelunhelper.voice.VoiceManager
import com.dratetia.support.clutils.utils.Logger

abstract class BaseActivity : NoStatusBarActivity(), View.OnClickListener {

    protected lateinit var tipDialog: TipDialog
    var toolbar: ClToolbar? = null
    lateinit var localBroadcastManager: LocalBroadcastManager

    private val handler = Handler()
    private val filter: IntentFilter = IntentFilter()

    // Finishes the page on the finish broadcast, hands every other action to handleBroadcast
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (TextUtils.equals(intent.action, "receiver_finish_activity")) {
                finish()
            } else {
                handleBroadcast(intent)
            }
        }
    }
    /**
     * Created on the first getDelegate call by wrapping the default delegate, then cached so every
     * later call returns the same wrapper.
     */
    private var delegate: CLSMAppCompatDelegate? = null

    /**
     * Returning 0 skips setContentView in onCreate.
     */
    protected abstract fun getLayoutId(): Int

    override fun finish() {
        super.finish()
        VoiceManager.getInstance(baseContext).release()
    }

    override fun getDelegate(): AppCompatDelegate {
        if (delegate == null) {
            delegate = CLSMAppCompatDelegate(super.getDelegate(), this)
        }
        return delegate as CLSMAppCompatDelegate
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        onBeforeCreate(savedInstanceState)
        super.onCreate(savedInstanceState)
        Logger.log(javaClass.simpleName)
        val layoutId = getLayoutId()
        if (layoutId != 0) {
            setContentView(layoutId)
        }
        tipDialog = TipDialog(this)
        // Stays null when the content has no navigationBar view, which is why every toolbar use
        // goes through a null check or a safe call.
        toolbar = findViewById(R.id.navigationBar)
        initToolbarNavigation()
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        // The subclass fills filter during this call, so it holds its actions before registration
        // happens.
        if (shouldRegisterReceiver(filter)) {
            localBroadcastManager.registerReceiver(receiver, filter)
        }
        // Runs after tipDialog, toolbar and localBroadcastManager are set, so initData in a
        // subclass can use all three.
        initData()
        onAfterCreate(savedInstanceState)
    }

    override fun onDestroy() {
        try {
            // Any exception from cancel is swallowed, so unregistering and super.onDestroy still
            // run.
            tipDialog.cancel()
        } catch (ignored: Exception) {
        }

        // Called whether or not shouldRegisterReceiver returned true in onCreate.
        localBroadcastManager.unregisterReceiver(receiver)
        super.onDestroy()
    }

    override fun onPause() {
        // The keyboard is hidden before super.onPause, while the focused view still gives the
        // window token.
        hideKeyboard()
        super.onPause()
        PageTracker.onPause(this)
        VoiceManager.getInstance(baseContext).pause()
    }

    override fun onResume() {
        super.onResume()
        PageTracker.onResume(this)
    }

    protected open fun shouldRegisterReceiver(filter: IntentFilter): Boolean {
        return false
    }

    protected open fun handleBroadcast(intent: Intent?) {
    }

    protected abstract fun initData()

    protected fun onBeforeCreate(savedInstanceState: Bundle?) {

    }

    protected fun onAfterCreate(savedInstanceState: Bundle?) {

    }

    override fun onClick(v: View) {

    }

    protected fun initToolbarNavigation() {
        if (null != toolbar) {
            toolbar!!.setNavigationOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    this@BaseActivity.finish()
                }
            })
        }
    }

    protected val currentFocusView: View?
        get() = currentFocus

    protected fun hideKeyboard() {
        val focusView = currentFocusView
        if (focusView != null) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(
                    focusView.windowToken,
                    0)
        }
    }

    val isFinishingOrDestroyed: Boolean
        get() {
            var finishing = isFinishing
            // isDestroyed only exists from API 17, so older devices go by isFinishing alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                finishing = finishing || isDestroyed
            }
            return finishing
        }

    companion object {
        /**
         * Runs once when the class is loaded, so vector support is on before any subclass inflates
         * its layout.
         */
        init {
            if (!AppCompatDelegate.isCompatVectorFromResourcesEnabled()) {
                AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
            }
        }
    }
}
