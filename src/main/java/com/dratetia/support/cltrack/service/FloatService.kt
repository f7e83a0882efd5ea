/*
 * Shows a draggable floating button over other apps while the service runs. onStartCommand gets
 * the window manager, then adds the button once if overlays are allowed or opens
 * PermissionActivity to request it; onDestroy removes the button. Clicks open the tracker's
 * settings dialog, and touches go to DragTouchListener, which moves the window through the same
 * layout params.
 */
package com.dratetia.support.cltrack.service

import android.annotation.SuppressLint
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Build
import android.os.IBinder
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageView
import com.dratetia.support.cltrack.R

class FloatService : Service() {

    private lateinit var windowManager: WindowManager
    private lateinit var button: AppCompatImageView

    private object ButtonClickListener : View.OnClickListener {

        override fun onClick(v: View?) {
            // Errors are printed, not thrown, so a failing dialog does not crash the click.
            try {
                FloatTracker.getInstance().showSettingsDialog()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // 隐藏浮动按钮。
    private fun removeFloatButton() {
        // The check avoids touching uninitialized lateinit fields when the service ends before a
        // button was added, such as while permission was missing.
        if (this::windowManager.isInitialized && this::button.isInitialized) {
            windowManager.removeView(button)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun addFloatButton() {
        val layoutParams = WindowManager.LayoutParams()
        // Overlay windows use TYPE_APPLICATION_OVERLAY from Android O on; older versions use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE
        }
        // Outside touches and key input pass to whatever lies underneath.
        layoutParams.flags =
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        layoutParams.format = PixelFormat.RGBA_8888
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

        button = AppCompatImageView(application)
        button.setImageResource(R.drawable.cltrack_float_button)
        button.setOnClickListener(ButtonClickListener)
        button.setOnTouchListener(DragTouchListener(layoutParams, windowManager))

        windowManager.addView(button, layoutParams)
    }

    override fun onDestroy() {
        super.onDestroy()
        removeFloatButton()
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Must be set before addFloatButton, which reads it.
        windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
            // Prevents a second button when the service is started again.
            if (!this::button.isInitialized) {
                addFloatButton()
            }
        } else {
            // 请求悬浮窗权限
            val fIntent = Intent(application, PermissionActivity::class.java)
            fIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(fIntent)
        }
        return super.onStartCommand(intent, flags, startId)
    }
}
