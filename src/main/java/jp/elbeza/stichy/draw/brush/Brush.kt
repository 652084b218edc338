package jp.elbeza.stichy.draw.brush

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode

/**
 * This class serves as the base class for all brush types. It provides the foundational properties and methods
 * that all brush types should implement.
 *
 */

/**
 * Protected constructor for creating brush instances.
 *
 * @param context The context used for creating the brush.
 * @param n The name of the brush.
 * @param w The stroke width of the brush.
 * @param c The color of the brush.
 * @param eraser A flag indicating whether this brush is an eraser (default is false).
 */
abstract class Brush protected constructor(
    var context: Context,    // The context used for creating the brush
    n: String,               // Name of the brush
    w: Int,                  // Stroke width of the brush
    c: Int,                  // Color of the brush
    eraser: Boolean = false  // Flag indicating whether this brush is an eraser (default is false)
) {
    // A public property representing the brush's name.
    var name: String

    // A public property representing the brush's paint.
    var paint: Paint

    /**
     * Base class defaults are set first and then overridden by the arguments. The assignments
     * write to paint directly rather than calling the open setters, so subclass overrides such as
     * PencilBrush.updateBitmap never run before the subclass's own fields exist.
     */
    init {
        // Initialize the brush's paint with various properties.
        name = ""
        paint = Paint()
        paint.color = Color.BLACK
        paint.isAntiAlias = true
        paint.isDither = true
        paint.style = Paint.Style.STROKE
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeWidth = 1f
        // A null xfermode means normal source-over drawing. Only an eraser replaces it.
        paint.xfermode = null

        // Set the provided name and stroke width.
        name = n
        paint.strokeWidth = w.toFloat()

        // Set the provided color.
        paint.color = c

        // If it's an eraser brush, set the xfermode for erasing.
        if (eraser) {
            // CLEAR makes every pixel under the stroke fully transparent whatever the paint
            // colour, so an eraser's colour never shows when drawn with this paint.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }
    }

    // Get the current stroke width of the brush.
    val strokeWidth: Int
        get() = paint.strokeWidth.toInt()

    // Get the current color of the brush.
    val color: Int
        get() = paint.color

    // Set the stroke width of the brush.
    open fun setStrokeWidth(w: Int) {
        paint.strokeWidth = w.toFloat()
    }

    // Set the color of the brush.
    open fun setColor(color: Int) {
        paint.color = color
    }

    // Draw the brush on the canvas with an offset.
    open fun onDraw(canvas: Canvas, path: Path, offset: PointF) {
        // The translation is undone afterwards so the canvas matrix is back where it was for later
        // draws on the same canvas.
        canvas.translate(offset.x, offset.y)
        onDraw(canvas, path)
        canvas.translate(-offset.x, -offset.y)
    }

    // Event triggered when the touch is down on the canvas.
    open fun onTouchDown(canvas: Canvas, path: Path) {}

    // Event triggered when the touch is moved on the canvas.
    open fun onTouchMove(canvas: Canvas, path: Path) {}

    // Event triggered when the touch is up on the canvas.
    open fun onTouchUp(canvas: Canvas, path: Path) {}

    // Draw the brush on the canvas given a point.
    open fun onDraw(canvas: Canvas, point: PointF) {}

    // Draw the brush on the canvas given a path.
    open fun onDraw(canvas: Canvas, path: Path) {}

    // Fill an area of the bitmap with the brush.
    open fun fill(bitmap: Bitmap, x: Int, y: Int) {}

    // Clone the current brush instance.
    abstract fun clone(): Brush

    companion object {
        // Create a pen brush with the given context, stroke width, and color.
        @JvmStatic
        fun createPenBrush(context: Context, width: Int = 10, color: Int = Color.BLACK): PenBrush {
            // Only this factory has @JvmStatic. From Java, the other factories must be called
            // through Brush.Companion.
            return PenBrush(context, width, color)
        }

        // Create an eraser brush with the given context and stroke width.
        fun createEraser(context: Context, width: Int = 10): EraserBrush {
            return EraserBrush(context, width)
        }

        // Create a paint brush with the given context and color.
        fun createPaint(context: Context, color: Int = Color.BLACK): PaintBrush {
            return PaintBrush(context, color)
        }

        // Create a pencil brush with the given context, stroke width, and color.
        fun createPencil(context: Context, width: Int = 10, color: Int = Color.BLACK): PencilBrush {
            return PencilBrush(context, width, color)
        }
    }
}
