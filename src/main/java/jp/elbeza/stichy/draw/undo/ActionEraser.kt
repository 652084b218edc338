/*
 * Replays every recorded eraser path by handing each one to the brush that made it.
 */
package jp.elbeza.stichy.draw.undo

import android.graphics.Canvas

import jp.elbeza.stichy.draw.brush.Brush
import jp.elbeza.stichy.draw.custom.CanvasView

class ActionEraser(view: CanvasView?, val brush: Brush) : Action(view) {
    override fun draw(canvas: Canvas) {
        for (path in pathList) {
            brush.onDraw(canvas, path)
        }
    }
}
