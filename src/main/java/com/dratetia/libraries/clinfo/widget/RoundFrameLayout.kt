/*
 * Clips its children to a rounded rectangle of radius mRadius, and does no clipping while the
 * radius is 0. The clip path is rebuilt only when the width, height or radius differs from the
 * values cached at the last build.
 */
package com.dratetia.libraries.clinfo.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * 圆角Frame布局
 * 行为与FrameLayout一致，可在xml中设置需要展示的子View，根据设置的圆角大小进行裁剪
 */
class RoundFrameLayout : FrameLayout {
  var mRadius: Int = 0
  var mWidth: Int = 0
  var mHeight: Int = 0
  var mLastRadius: Int = 0

  private val path by lazy(PathFactory)

  constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

  constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    // ViewGroups skip draw() by default; enabling drawing makes the clipping override run.
    setWillNotDraw(false)
  }

  private fun updatePath() {
    if (width != mWidth || height != mHeight || mLastRadius != mRadius) {
      mWidth = width
      mHeight = height
      mLastRadius = mRadius
      path.reset()
      path.addRoundRect(RectF(.0f, .0f, mWidth.toFloat(), mHeight.toFloat()),
          mRadius.toFloat(), mRadius.toFloat(), Path.Direction.CW)
    }
  }

  override fun draw(canvas: Canvas?) {
    if (canvas == null) return super.draw(canvas)
    if (mRadius == 0) {
      super.draw(canvas)
    } else {
      // save and restoreToCount keep the clip from affecting anything drawn after this view.
      val saveCount = canvas.save()
      updatePath()
      canvas.clipPath(path)
      super.draw(canvas)
      canvas.restoreToCount(saveCount)
    }
  }

  /**
   * invalidate triggers draw, which notices the changed radius against mLastRadius and rebuilds
   * the path.
   */
  fun setRadius(radius: Int) {
    mRadius = radius
    invalidate()
  }

  private object PathFactory : Function0<Path> {

    override fun invoke(): Path {
      val path = Path()
      path.fillType = Path.FillType.EVEN_ODD
      return path
    }
  }
}
