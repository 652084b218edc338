package jp.elbeza.stichy.draw.custom

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.widget.FrameLayout
import jp.elbeza.stichy.draw.EditInfo
import jp.elbeza.stichy.draw.undo.UndoManager

operator fun PointF.unaryMinus(): PointF {
    return PointF(-this.x, -this.y)
}

/**
 * plus and minus change and return the receiver, so a + b also modifies a; unaryMinus returns a
 * new point.
 */
operator fun PointF.plus(point: PointF): PointF {
    this.offset(point.x, point.y)
    return this
}

operator fun PointF.minus(point: PointF): PointF {
    this.offset(-point.x, -point.y)
    return this
}

/**
 * Holds a BodyView for each EditInfo body and a CanvasView for each item, stacked by order, and
 * places them around its centre through ViewManager.
 */
class ModelView : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onFinishInflate() {
        super.onFinishInflate()
        // A new editor starts with the views and the undo history of this hand-over only.
        ViewManager.clear()
        UndoManager.init()
        // sortedBy is stable, so at the same order bodies lie under items and each keeps its place.
        for (info in (EditInfo.bodies + EditInfo.items).sortedBy { it.order }) {
            // EditInfo gives bodies guide 1 and items guide 0.
            val view = if (info.guide == 1) BodyView(context, info) else CanvasView(context, info)
            addView(view)
            ViewManager.addView(view)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        ViewManager.base = PointF(w * 0.5f, h * 0.5f)
        ViewManager.reset()
        ViewManager.selectItemView(0)
    }
}
