package com.dratetia.libraries.clinfo.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * A bare screen that hosts one fragment of the information pages (the latest comments of a flash
 * news, ...): the fragment's class and its arguments come with the intent. A hosted fragment that
 * implements ContainerCallback can set the screen's title.
 */
class ContainerActivity : AppCompatActivity() {

    /** What a hosted fragment may ask of its screen. */
    interface ContainerCallback {
        fun setTitle(title: String?) {
            ((this as? Fragment)?.activity as? ContainerActivity)?.title = title
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this)
        container.id = View.generateViewId()
        setContentView(container)
        if (savedInstanceState == null) {
            val name = intent.getStringExtra(KEY_FRAGMENT)
            if (name == null) {
                finish()
                return
            }
            val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, name)
            fragment.arguments = intent.getBundleExtra(KEY_ARGS)
            supportFragmentManager.beginTransaction().replace(container.id, fragment).commit()
        }
    }

    companion object Launcher {
        private const val KEY_FRAGMENT = "container_fragment"
        private const val KEY_ARGS = "container_args"

        @JvmStatic
        fun startFragment(context: Context, fragment: Class<out Fragment>, args: Bundle?) {
            val intent = Intent(context, ContainerActivity::class.java)
            intent.putExtra(KEY_FRAGMENT, fragment.name)
            intent.putExtra(KEY_ARGS, args)
            context.startActivity(intent)
        }

        @JvmStatic
        fun start(host: Fragment, fragment: Class<out Fragment>, args: Bundle?) {
            host.context?.let { startFragment(it, fragment, args) }
        }
    }
}
