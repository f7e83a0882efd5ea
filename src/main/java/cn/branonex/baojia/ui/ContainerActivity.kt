/*
 * Hosts a single fragment whose class arrives as a serializable Intent extra, and lets that
 * fragment reach the activity's title, toolbar and loading view through ContainerHost. start puts
 * the class and an optional args Bundle into the intent. onCreate inflates the layout, and
 * initFragment then creates the fragment with those args and places it in flContent. HostDelegate
 * looks up the fragment's activity on every call, so when the fragment is detached or sits in
 * another activity, each host call does nothing and getToolbar returns null.
 */
package cn.branonex.baojia.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import cn.branonex.baojia.BaseActionBarActivity
import cn.branonex.baojia.R
import com.dratetia.libraries.clui.tips.LoadingDataTipsView
import cn.branonex.dratetia.widget.toolbar.ClToolbar
import com.dratetia.support.clutils.utils.Logger

class ContainerActivity : BaseActionBarActivity() {

  interface ContainerHost {
    /** The host screen's title, when the fragment is opened in a ContainerActivity. */
    fun setTitle(title: CharSequence) = HostDelegate.setTitle(this, title)
    fun getToolbar(): ClToolbar? = HostDelegate.toolbar(this)
    fun showLoading() = HostDelegate.showLoading(this)
    fun hideLoading() = HostDelegate.hideLoading(this)

    object HostDelegate {

      // The host fragment's activity, if it is a ContainerActivity
      private fun hostActivity(host: ContainerHost): ContainerActivity? = (host as? Fragment)?.activity as? ContainerActivity

      @JvmStatic
      fun toolbar(host: ContainerHost): ClToolbar? = hostActivity(host)?.toolbar
      @JvmStatic
      fun showLoading(host: ContainerHost) {
        hostActivity(host)?.loadingView?.showLoading()
      }
      @JvmStatic
      fun hideLoading(host: ContainerHost) {
        hostActivity(host)?.loadingView?.hideLoading()
      }
      @JvmStatic
      fun setTitle(host: ContainerHost, title: CharSequence) {
        hostActivity(host)?.setTitle(title)
      }
    }
  }

  /**
   * Assigned in initFragment; like any lateinit property, reading it before then throws.
   */
  private lateinit var loadingView: LoadingDataTipsView

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.bj_act_container)
    initFragment()
  }

  /**
   * Must run after setContentView, because both the findViewById lookup and the flContent
   * container need the inflated layout.
   */
  fun initFragment() {
    loadingView = findViewById(R.id.loading_view)
    intent?.also {
      val args = it.getBundleExtra("args")
      val clazz = it.getSerializableExtra("fragment_class") as Class<*>
      clazz.canonicalName.also { Logger.log(it) }
      // args may be null, and it becomes the new fragment's arguments; replace swaps out any
      // fragment already in flContent.
      val fragment = Fragment.instantiate(this, clazz.name, args)
      supportFragmentManager.beginTransaction()
          .replace(R.id.flContent, fragment)
          .commitAllowingStateLoss()
    }
  }

  companion object {

    @JvmStatic
    fun <T> start(ctx: Context, pageClass: Class<in T>, bundle: Bundle?)
        where T : Fragment, T : ContainerHost {
      val intent = Intent(ctx, ContainerActivity::class.java)
      intent.putExtra("fragment_class", pageClass)
      bundle?.also { intent.putExtra("args", it) }
      ctx.startActivity(intent)
    }

  }

}
