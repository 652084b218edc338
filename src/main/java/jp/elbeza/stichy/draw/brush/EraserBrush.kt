package jp.elbeza.stichy.draw.brush

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF

/**
 * This subclass extends the Brush base class and represents an eraser brush with a specific stroke width.
 *
 */
class EraserBrush
    /**
     * Constructor for creating an EraserBrush instance.
     *
     * @param context The context used for creating the brush.
     * @param width The stroke width of the eraser brush.
     */
    (context: Context, width: Int) : Brush(context, "Eraser", width, Color.WHITE, true) {
    /**
     * Draw the eraser brush on the canvas given a single point.
     *
     * @param canvas The canvas to draw the eraser on.
     * @param point The point where the eraser should be applied.
     */
    override fun onDraw(canvas: Canvas, point: PointF) {
        val x = point.x
        val y = point.y
        // A fresh Paint is made on every call and has no CLEAR xfermode, so a point is painted
        // white rather than cleared. It also uses the default cap, not the base's round cap.
        val p = Paint()
        p.color = Color.WHITE
        p.style = Paint.Style.STROKE
        p.strokeWidth = paint.strokeWidth
        canvas.drawPoint(x, y, p)
    }

    /**
     * Draw the eraser brush on the canvas given a path.
     *
     * @param canvas The canvas to draw the eraser on.
     * @param path The path where the eraser should be applied.
     */
    override fun onDraw(canvas: Canvas, path: Path) {
        // Uses the CLEAR paint, so on a bitmap-backed canvas the path's pixels become transparent.
        canvas.drawPath(path, paint)
    }

    /**
     * Handle touch move events on the eraser brush: each new segment is erased as the touch goes.
     *
     * @param canvas The canvas to draw the eraser on.
     * @param path The path where the eraser should be applied.
     */
    override fun onTouchMove(canvas: Canvas, path: Path) {
        canvas.drawPath(path, paint)
    }

    /**
     * Handle touch up events on the eraser brush.
     *
     * @param canvas The canvas to draw the eraser on.
     * @param path The path where the eraser should be applied.
     */
    override fun onTouchUp(canvas: Canvas, path: Path) {
        canvas.drawPath(path, paint)
    }

    /**
     * Create and return a clone of the current eraser brush.
     *
     * @return A cloned instance of the current eraser brush.
     */
    override fun clone(): Brush {
        // Only the width is copied. Colour and the CLEAR mode come from the constructor.
        return EraserBrush(context, paint.strokeWidth.toInt())
    }
}
