package jp.elbeza.stichy.draw.brush

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.PointF

/**
 * A class representing a pen-like brush, extending the Brush base class.
 *
 */

/**
 * Constructor to create a PenBrush instance.
 *
 * @param context The context used for creating the brush.
 * @param width The stroke width of the brush.
 * @param color The color of the brush.
 */
class PenBrush(context: Context, width: Int, color: Int) : Brush(context, "Pen", width, color) {
    /**
     * Draw a point with the brush.
     *
     * @param canvas The canvas to draw on.
     * @param point The point to draw.
     */
    override fun onDraw(canvas: Canvas, point: PointF) {
        // With the base's ROUND cap, a point is drawn as a dot whose diameter is the stroke width.
        canvas.drawPoint(point.x, point.y, paint)
    }

    /**
     * Draw a path with the brush.
     *
     * @param canvas The canvas to draw on.
     * @param path The path to draw.
     */
    override fun onDraw(canvas: Canvas, path: Path) {
        canvas.drawPath(path, paint)
    }

    /**
     * Called when the user touches and releases the canvas.
     *
     * @param canvas The canvas to draw on.
     * @param path The path drawn during the touch event.
     */
    override fun onTouchUp(canvas: Canvas, path: Path) {
        // Touch-up draws the whole finished path again with the same paint.
        canvas.drawPath(path, paint)
    }

    /**
     * Create a clone of the current PenBrush with the same width and color.
     *
     * @return A new PenBrush instance with the same width and color as the current one.
     */
    override fun clone(): Brush {
        // The copy has its own Paint, so later width or colour changes on either brush do not
        // affect the other.
        return PenBrush(context, paint.strokeWidth.toInt(), paint.color)
    }
}
