/*
 * Fills from a bitmap point by handing the bitmap, the point and the paint colour to FloodFill;
 * clones keep only that colour.
 */
package jp.elbeza.stichy.draw.brush

import android.content.Context
import android.graphics.Bitmap

import jp.elbeza.stichy.draw.utils.FloodFill

/**
 * Width 0 is passed because fill uses only the paint colour.
 */
class PaintBrush(context: Context, color: Int) : Brush(context, "Paint", 0, color) {
    override fun fill(bitmap: Bitmap, x: Int, y: Int) {
        val fill = FloodFill(bitmap, x, y, paint.color)
        fill.Fill()
    }

    override fun clone(): Brush {
        return PaintBrush(context, paint.color)
    }
}
