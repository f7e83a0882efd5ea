/*
 * Draws a small filled, slanted bar in the forum color inside a view that is always 5 by 20 dp.
 */
package cn.branonex.dratetia.ui.main.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

import cn.branonex.dratetia.R

import com.dratetia.support.clutils.utils.DensityUtils

class TitleView : View {

    private var paint = Paint()
    private var path = Path()

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        paint.color = resources.getColor(R.color.forum_color)
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        // The corner points in dp are (0,0), (5,3), (5,20) and (0,17). Both vertical edges are 17
        // dp long and the right edge sits 3 dp lower, which gives a parallelogram that fills the
        // measured size.
        path.moveTo(0f, 0f)
        path.lineTo(DensityUtils.dipToPxFloat(5f), DensityUtils.dipToPxFloat(3f))
        path.lineTo(DensityUtils.dipToPxFloat(5f), DensityUtils.dipToPxFloat(20f))
        path.lineTo(0f, DensityUtils.dipToPxFloat(20f) - DensityUtils.dipToPx(3f))
        path.close()
    }

    override fun onDraw(canvas: Canvas?) {
        canvas?.run {
            drawPath(path, paint)
        }
    }

    /**
     * Ignores the parent's specs and always measures exactly 5 by 20 dp, matching the path.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(MeasureSpec.makeMeasureSpec(DensityUtils.dipToPx(5f), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(DensityUtils.dipToPx(20f), MeasureSpec.EXACTLY))
    }
}
