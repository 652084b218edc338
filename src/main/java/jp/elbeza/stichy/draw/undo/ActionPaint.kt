/*
 * Records a fill at one point, and fill replays it by having the brush fill the bitmap from x, y.
 */
package jp.elbeza.stichy.draw.undo

import android.graphics.Bitmap

import jp.elbeza.stichy.draw.brush.Brush
import jp.elbeza.stichy.draw.custom.CanvasView

class ActionPaint(view: CanvasView?, val brush: Brush, val x: Int, val y: Int) : Action(view) {

    override fun fill(bitmap: Bitmap) {
        brush.fill(bitmap, x, y)
    }
}
