package com.dratetia.libraries.clinfo.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cn.branonex.dratetia.widget.toolbar.ClToolbar
import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clui.tips.dialog.TipDialog

/**
 * The information detail screens' base: initWindow, then a title bar (its back arrow closes the
 * screen) over the screen's layout, then initData. A screen that names broadcast actions in
 * registerActions hears them in onBroadcast while it lives.
 */
abstract class ClInfoShareActivity : AppCompatActivity(), View.OnClickListener {

    lateinit var toolbar: ClToolbar
        private set

    val tipDialog: TipDialog by lazy { TipDialog(this) }

    val activity: ClInfoShareActivity
        get() = this

    val mContext: Context
        get() = this

    /** The title bar over the screen's layout (the toolbar). */
    val titleBar: ClToolbar
        get() = toolbar

    /** Posts the screens' delayed work; its messages are dropped when the screen goes. */
    val handler: Handler? = Handler(Looper.getMainLooper())

    private var receiver: BroadcastReceiver? = null

    abstract fun getLayoutId(): Int

    open fun initWindow() {}

    open fun initData() {}

    /** Adds the actions to hear; true registers them. */
    open fun registerActions(filter: IntentFilter): Boolean = false

    open fun onBroadcast(intent: Intent) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initWindow()
        setContentView(R.layout.clinfo_activity_base)
        toolbar = findViewById(R.id.clinfo_base_toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        LayoutInflater.from(this).inflate(getLayoutId(), findViewById<FrameLayout>(R.id.clinfo_base_content), true)
        val filter = IntentFilter()
        if (registerActions(filter)) {
            val r = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) = onBroadcast(intent)
            }
            receiver = r
            LocalBroadcastManager.getInstance(this).registerReceiver(r, filter)
        }
        initData()
    }

    override fun onDestroy() {
        receiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
        receiver = null
        super.onDestroy()
    }
}
