/*
 * Extends a pull-to-refresh frame so that sideways swipes over horizontally scrolling children
 * reach those children instead of starting a pull. dispatchTouchEvent records the touch point on
 * down. On each move it asks the stored PtrHandler whether a refresh could start, and if the move
 * is mostly horizontal and a horizontal scroller lies under the finger, the event skips the pull
 * logic. For UI callbacks, one relay handler is registered with the base class, and it passes
 * every callback on to the handlers kept in uiHandlers, beginning with the default header.
 */
package com.dratetia.libries.clvideolist.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.HorizontalScrollView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import `in`.srain.cube.views.ptr.PtrUIHandler
import `in`.srain.cube.views.ptr.indicator.PtrIndicator

import kotlin.math.abs

/**
 * @desc PtrFrameLayout自定义扩展，解决水平方向的滚动
 *
 */
class DratetiaPtrRefresh : PtrFrameLayout {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initView(context)
    }

    // x坐标触摸点
    private var lastTouchX = 0f
    // y坐标触摸点
    private var lastTouchY = 0f

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Masking strips the pointer-index bits so only the kind of action is compared.
        when (ev.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = ev.x
                lastTouchY = ev.y
            }
            MotionEvent.ACTION_MOVE -> {
                ptrHandler?.let {
                    // All three tests must hold: the handler allows a refresh, the x distance
                    // beats the y distance (dx 30 against dy 10 passes), and a horizontal scroller
                    // is under the finger.
                    if (it.checkCanDoRefresh(this, mContent, headerView) &&
                            abs(ev.x - lastTouchX) > abs(ev.y - lastTouchY)  &&
                            hasHorizontalScrollAt(this, ev.x, ev.y)) {
                        // dispatchTouchEventSupper hands the event to the plain ViewGroup
                        // dispatch, skipping pull handling; the last point is not updated here, so
                        // later moves are measured from the earlier point.
                        return dispatchTouchEventSupper(ev)
                    }
                }
                lastTouchX = ev.x
                lastTouchY = ev.y
            }

        }
        // Up, cancel and every move that fails the test above go through the pull-to-refresh
        // dispatch.
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Null until setPtrHandler runs, so before that no move is redirected.
     */
    private var ptrHandler: PtrHandler? = null
    override fun setPtrHandler(ptrHandler: PtrHandler) {
        this.ptrHandler = ptrHandler
        super.setPtrHandler(ptrHandler)
    }

    private fun initView(context: Context) {
        val header: PtrDefaultHeader = PtrDefaultHeader(context)
        // The header goes through this class's addPtrUIHandler, so it lands first in uiHandlers
        // rather than in the base class's list.
        headerView = header
        addPtrUIHandler(header)
        // Registered with super so this relay is the base class's own handler; it forwards each
        // callback to uiHandlers in insertion order.
        super.addPtrUIHandler(object : PtrUIHandler {
            override fun onUIReset(frame: PtrFrameLayout) {
                if (uiHandlers.isNotEmpty()) {
                    for (uiHandler in uiHandlers) {
                        uiHandler.onUIReset(frame)
                    }
                }
            }

            override fun onUIRefreshPrepare(frame: PtrFrameLayout) {
                if (uiHandlers.isNotEmpty()) {
                    for (uiHandler in uiHandlers) {
                        uiHandler.onUIRefreshPrepare(frame)
                    }
                }
            }

            override fun onUIRefreshBegin(frame: PtrFrameLayout) {
                if (uiHandlers.isNotEmpty()) {
                    for (uiHandler in uiHandlers) {
                        uiHandler.onUIRefreshBegin(frame)
                    }
                }
            }

            override fun onUIRefreshComplete(frame: PtrFrameLayout) {
                if (uiHandlers.isNotEmpty()) {
                    for (uiHandler in uiHandlers) {
                        uiHandler.onUIRefreshComplete(frame)
                    }
                }
            }

            override fun onUIPositionChange(frame: PtrFrameLayout, isUnderTouch: Boolean, status: Byte, ptrIndicator: PtrIndicator) {
                if (uiHandlers.isNotEmpty()) {
                    for (uiHandler in uiHandlers) {
                        uiHandler.onUIPositionChange(frame, isUnderTouch, status, ptrIndicator)
                    }
                }
            }
        })
    }

    /**
     * Handlers go only into the local list, and a handler added twice is notified twice.
     */
    override fun addPtrUIHandler(ptrUIHandler: PtrUIHandler) {
        uiHandlers.add(ptrUIHandler)
    }

    /**
     * Kotlin runs this initializer before any secondary constructor body, so the list exists when
     * initView adds the header.
     */
    private val uiHandlers = ArrayList<PtrUIHandler>()

    /**
     * @desc 判断在坐标x,y位置上view中是有水平滚动的视图
     *
     * @param x 触摸点x坐标
     * @param y 触摸点y坐标
     * @param view 视图节点
     * @return true存在水平滚动的控件 false不存在水平滚动视图
     *
     */
    private fun hasHorizontalScrollAt(view: ViewGroup, x: Float, y: Float): Boolean {
        // Children are checked in index order; a hit child without a horizontal scroller does not
        // stop the search.
        val count = view.childCount
        for (i in 0 until count) {
            val child = view.getChildAt(i)
            val r = Rect()
            child.getHitRect(r)
            if (r.contains(x.toInt(), y.toInt())) {
                if (child is HorizontalScrollView) {
                    return true
                } else if (child is RecyclerView) {
                    val layoutManager = child.layoutManager
                    if (layoutManager != null && layoutManager.canScrollHorizontally()) {
                        return true
                    } else if (hasHorizontalScrollAt(child, x - r.left + child.scrollX, y - r.top + child.scrollY)) {
                        return true
                    }
                } else if (child is ViewPager) {
                    return true
                } else if (child is ViewGroup && hasHorizontalScrollAt(child, x - r.left + child.scrollX, y - r.top + child.scrollY)) {
                    return true
                }
            }
        }
        return false
    }

}
