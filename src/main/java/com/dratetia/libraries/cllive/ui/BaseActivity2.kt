package com.dratetia.libraries.cllive.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.dratetia.libraries.cllive.R
import com.dratetia.libraries.cllive.ui.view.ClToolbar

/**
 * The live screens' base: a title bar (whose back arrow closes the screen) over the screen's own
 * layout, a main-thread handler for its timers, and the initViews hook once the views exist.
 */
abstract class BaseActivity2 : AppCompatActivity() {

    lateinit var toolbar: ClToolbar
        private set

    val handler = Handler(Looper.getMainLooper())

    abstract fun getLayoutId(): Int

    abstract fun initViews()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.live_activity_base)
        toolbar = findViewById(R.id.live_toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        LayoutInflater.from(this).inflate(getLayoutId(), findViewById<FrameLayout>(R.id.live_content), true)
        initViews()
    }
}
