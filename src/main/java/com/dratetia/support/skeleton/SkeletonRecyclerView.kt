/*
 * Wraps a RecyclerView and a LoadingDataTipsView taken from an inflated layout, and switches
 * between the list's skeleton and the tips view for errors, tips and messages. The constructor
 * configures one builder bound to the list. showSkeletonFromResource builds and stores the screen
 * that the later show, hide and error calls act on, so until it runs those calls only change
 * visibility.
 */
package com.dratetia.support.skeleton

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clui.tips.LoadingDataTipsView
import com.ethanhua.skeleton.a
import com.ethanhua.skeleton.b

class SkeletonRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    val recyclerView: RecyclerView

    private var skeletonScreen: a? = null

    private val tipsView: LoadingDataTipsView

    private val skeletonBuilder: a.b

    /**
     * Forwards count to the builder and returns this for chaining; unlike assigning itemCount, it
     * leaves that property's stored value unchanged.
     */
    fun setItemCount(count: Int): SkeletonRecyclerView {
        this.skeletonBuilder.b(count)
        return this
    }

    /** The number of placeholder rows the skeleton shows. */
    var itemCount: Int = 0
        set(value) {
            // Stores the value before forwarding it; the field starts at 0 even though init passes
            // 1 to the builder.
            field = value
            setItemCount(value)
        }

    init {
        // The layout needs views with ids loading and recyclerSketch, or the lookups below fail
        // when assigned to these non-null properties.
        inflate(context, R.layout.ck_sketch_view, this)
        tipsView = findViewById(R.id.loading)
        recyclerView = findViewById(R.id.recyclerSketch)
        recyclerView.layoutManager = LinearLayoutManager(context)

        // bind the skeleton to the list and set its defaults, with an item count of 1
        skeletonBuilder = b.a(recyclerView)
        skeletonBuilder.b(true)
        skeletonBuilder.a(20)
        skeletonBuilder.a(false)
        skeletonBuilder.c(5000)
        skeletonBuilder.b(1)
    }

    fun showSkeletonFromResource(resId: Int) {
        recyclerView.visibility = View.VISIBLE
        tipsView.visibility = View.GONE
        skeletonBuilder.d(resId)
        // Each call replaces the stored screen.
        skeletonScreen = skeletonBuilder.a()
    }

    fun hideSkeleton() {
        // Leaves the tips view's visibility as it was.
        recyclerView.visibility = View.GONE
        skeletonScreen?.a()
    }

    fun showSkeleton() {
        recyclerView.visibility = View.VISIBLE
        skeletonScreen?.b()
        tipsView.visibility = View.GONE
    }

    fun showErrorWithRetry(retry: () -> Unit) {
        skeletonScreen?.a()
        tipsView.visibility = View.VISIBLE
        // Replaces any earlier retry listener. On retry the caller's lambda runs before the
        // builder call, whose result is not kept, so skeletonScreen stays the one from
        // showSkeletonFromResource.
        tipsView.setOnRetryListener(object : LoadingDataTipsView.OnRetryListener {
            override fun onRetry() {
                retry()
                skeletonBuilder.a()
            }
        })
    }

    fun showTips(tips: String) {
        skeletonScreen?.a()
        tipsView.visibility = View.VISIBLE
        tipsView.showTips(tips)
    }

    /**
     * Same steps as showTips, but the text goes to showMessage; neither changes the list's
     * visibility.
     */
    fun showMessage(msg: String) {
        skeletonScreen?.a()
        tipsView.visibility = View.VISIBLE
        tipsView.showMessage(msg)
    }
}
