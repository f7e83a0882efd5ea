/*
 * Hosts one fragment picked at launch time. launch writes the fragment class and an optional
 * argument bundle into the Intent under "fragment_class" and "args", and initViews reads those
 * same keys back, instantiates the class with the bundle as its arguments and places it in
 * fragment_container. Fragments reach the host toolbar through ToolbarProvider while they are
 * attached here.
 */
package cn.branonex.dratetia.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import cn.branonex.dratetia.R
import com.dratetia.libraries.clui.tips.LoadingDataTipsView
import cn.branonex.dratetia.widget.toolbar.ClToolbar

class ContainerHolderActivity : BaseActivity() {

    private lateinit var loadingView: LoadingDataTipsView

    override fun getLayoutId(): Int {
        return R.layout.layout_container_holder_activity
    }

    override fun onClick(v: View?) {

    }

    override fun initViews() {

        loadingView = findViewById(R.id.loading_view)

        val intent = intent
        if (intent == null) {
            return
        }

        val extras = intent.getBundleExtra("args")
        val fragmentType = intent.getSerializableExtra("fragment_class")

        // The class is passed by name, and extras is null when launch got no bundle, in which case
        // the fragment gets no arguments.
        val fragment: Fragment = Fragment.instantiate(
            this, (fragmentType as Class<*>).name, extras
        )

        // commitAllowingStateLoss does not throw if the activity state has already been saved.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment)
            .commitAllowingStateLoss()

    }

    interface ToolbarProvider {

        /**
         * Returns null unless the implementer is a Fragment currently attached to a
         * ContainerHolderActivity.
         */
        fun getToolbar(): ClToolbar? {
            return findHostActivity()?.toolbar2
        }

        private fun findHostActivity(): ContainerHolderActivity? {
            return ((this as? Fragment)?.activity as? ContainerHolderActivity)
        }

        fun setTitle(title: CharSequence) {
            getToolbar()?.title = title
        }
    }

    companion object {

        fun <T> launch(
            ctx: Activity,
            pageClass: Class<in T>,
            bundle: Bundle? = null,
            requestCode: Int = -999
        ) where T : Fragment, T : ToolbarProvider {

            val i = Intent(ctx, ContainerHolderActivity::class.java)
            i.putExtra("fragment_class", pageClass)
            if (bundle != null) {
                i.putExtra("args", bundle)
            }

            // -999 is the default meaning no result is wanted, so only another code starts the
            // activity for a result.
            if (requestCode != -999) {
                ctx.startActivityForResult(i, requestCode)
            } else {
                ctx.startActivity(i)
            }

        }

    }
}
