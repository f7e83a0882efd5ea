/*
 * Abstract container that registers itself with AdLoadManager as both of the last two arguments of
 * load() and keeps the loaded ads in a list shared with subclasses. A lazily built TimeCounter
 * reports each finished countdown by id to onCountDownFinished. onDestroy cancels that counter and
 * unregisters from the manager.
 */
package com.dratetia.support.ad.view

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.AttrRes
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.load.AdLoadManager
import com.dratetia.support.ad.load.AdLoader
import com.dratetia.support.ad.load.LoadStrategy
import com.dratetia.support.ad.utils.TimeCounter

/**
 * <h1>广告业务层容器</h1>
 */
abstract class AdLoaderViewContainer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : AdViewContainer(context, attrs, defStyleAttr), AdLoader {

    protected val ads = mutableListOf<AdData>()
    /**
     * With LazyThreadSafetyMode.NONE the first access takes no lock, so creating the counter is
     * not guarded across threads.
     */
    protected val counter by lazy(LazyThreadSafetyMode.NONE) { TimeCounter(::onCountDownFinished) }
    abstract var ids: Array<String>
    var loadStrategy: LoadStrategy = LoadStrategy.Default
    /**
     * 是否强制显示广告。
     */
    var forceShow = false

    protected abstract fun onCountDownFinished(id: String)

    /**
     * Loads the ids passed in, not the ids property, with the current loadStrategy and forceShow.
     * reloadAds uses the ids property instead.
     */
    fun loadAds(ids: Array<String>) {
        AdLoadManager.instance.load(ids, loadStrategy, false, forceShow, this, this)
    }

    open fun reloadAds() {
        AdLoadManager.instance.load(ids, loadStrategy, false, forceShow, this, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        counter.cancel()
        AdLoadManager.instance.unregister(this)
    }
}
