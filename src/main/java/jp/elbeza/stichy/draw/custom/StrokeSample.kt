/*
 * Previews whichever brush BrushManager holds as current by letting it draw at the middle of the
 * view, so the preview changes only when the view is redrawn.
 */
package jp.elbeza.stichy.draw.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import jp.elbeza.stichy.draw.brush.BrushManager

class StrokeSample : View {
    var color = Color.BLACK
    var width = 30f

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The sample is drawn at the centre of the view, in its own coordinates.
        var centerPos = PointF((right - left).toFloat() / 2, (bottom - top).toFloat() / 2)
        // This calls the brush's point overload of onDraw, not the path overload used for strokes.
        BrushManager.currentBrush.onDraw(canvas, centerPos)
    }
}
