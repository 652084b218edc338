package jp.elbeza.stichy.draw.brush

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect

import jp.elbeza.stichy.draw.R

import kotlin.math.roundToInt

/**
 * This subclass extends the Brush base class and represents a pencil-like brush with a specific stroke width and color.
 *
 */

/**
 * Constructor for creating a PencilBrush instance.
 *
 * @param context The context used for creating the brush.
 * @param w The stroke width of the pencil brush.
 * @param c The color of the pencil brush.
 */
class PencilBrush(context: Context, w: Int, c: Int) : Brush(context, "Pencil", w, c) {
    // Random angles array and index used for generating random bitmap rotations
    private val sRandomAnglesArray = FloatArray(100)
    /**
     * Wraps at 100, so the angle sequence along a path repeats every 100 stamps.
     */
    private var sRandomAnglesIndex = 0

    // Bitmap used for drawing the pencil brush texture
    var bitmap: Bitmap
        private set

    /**
     * The base constructor has already set paint.strokeWidth to w. A bitmap must exist before
     * updateBitmap, which recycles the current one first. With w of 0 or less, createBitmap throws
     * IllegalArgumentException.
     */
    init {
        // Initialize the bitmap with the specified stroke width
        bitmap = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888)

        // Initialize the random angles array
        for (i in 0..99) {
            // Angles in [0, 360) degrees are picked once per instance. A clone draws its own set.
            sRandomAnglesArray[i] = (Math.random() * 360).toFloat()
        }

        // Rebuild the texture bitmap at the current stroke width
        updateBitmap()
    }

    /**
     * Set the stroke width of the pencil brush.
     *
     * @param w The new stroke width.
     */
    override fun setStrokeWidth(w: Int) {
        // The width is set before rebuilding so updateBitmap sizes the texture from the new value.
        super.setStrokeWidth(w)
        updateBitmap()
    }

    /**
     * Set the color of the pencil brush.
     *
     * @param color The new color.
     */
    override fun setColor(color: Int) {
        // Set the color of the paint and apply a color filter used when drawing the bitmap
        paint.color = color
        // SRC_ATOP tints only the texture's non-transparent pixels and keeps their alpha. The
        // constructor never installs this filter; only this method does.
        paint.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        // Rebuild the texture bitmap
        updateBitmap()
    }

    /**
     * Handle touch move events on the pencil brush.
     *
     * @param canvas The canvas to draw the pencil brush on.
     * @param path The path where the pencil brush should be applied.
     */
    override fun onTouchMove(canvas: Canvas, path: Path) {
        // Each move event redraws the whole path from its start.
        onDraw(canvas, path)
    }

    /**
     * Draw the pencil brush on the canvas given a single point.
     *
     * @param canvas The canvas to draw the pencil brush on.
     * @param point The point where the pencil brush should be applied.
     */
    override fun onDraw(canvas: Canvas, point: PointF) {
        // For example, width 10 gives half 5 and a 10×10 rect, while width 5 gives 2.5, which
        // rounds to 3 and a 6×6 rect.
        val half = (strokeWidth / 2f).roundToInt()
        val x = point.x.toInt()
        val y = point.y.toInt()
        val r = Rect(x - half, y - half, x + half, y + half)
        // The index is not advanced in this loop, so all 20 stamps share one angle and stack to
        // darken the dab.
        for (i in 0..19) {
            canvas.rotate(sRandomAnglesArray[sRandomAnglesIndex], point.x, point.y)
            canvas.drawBitmap(bitmap, null, r, paint)
            canvas.rotate(-sRandomAnglesArray[sRandomAnglesIndex], point.x, point.y)
        }
    }

    /**
     * Draw the pencil brush on the canvas given a path.
     *
     * @param canvas The canvas to draw the pencil brush on.
     * @param path The path where the pencil brush should be applied.
     */
    override fun onDraw(canvas: Canvas, path: Path) {
        // Calculate the half stroke width.
        val half = (strokeWidth / 2f).roundToInt()
        // Create a PathMeasure instance to get the position and tangent of points along the path.
        val pm = PathMeasure(path, false)
        // Reset the random angles array index for bitmap rotations.
        sRandomAnglesIndex = 0
        // Iterate through the path and draw the bitmap at each point.
        var distance = 0f
        // The index is reset before the loop, so redrawing the same path reproduces the same
        // angles and the texture does not flicker across move events. One stamp is drawn per pixel
        // of length; a length of 50.5 gives 51 stamps, and an empty path draws nothing.
        while (distance < pm.length) {
            val vector = FloatArray(2) // Array to store the position (x, y) of the point.
            pm.getPosTan(distance, vector, null) // Get the position at the specified distance along the path.
            val x = vector[0].toInt()
            val y = vector[1].toInt()
            val r = Rect(x - half, y - half, x + half, y + half) // Create a Rect representing the bitmap area.
            // The rotation pivots on the unrounded stamp centre so the stamp turns in place.
            canvas.rotate(sRandomAnglesArray[sRandomAnglesIndex], vector[0], vector[1]) // Rotate the canvas to a random angle for a random effect.
            canvas.drawBitmap(bitmap, null, r, paint) // Draw the pencil brush texture on the canvas.
            canvas.rotate(-sRandomAnglesArray[sRandomAnglesIndex], vector[0], vector[1]) // Rotate the canvas back to its original angle.
            sRandomAnglesIndex++
            sRandomAnglesIndex %= sRandomAnglesArray.size
            distance += 1f
        }
    }

    /**
     * Recreate the bitmap used for drawing the pencil brush texture at the current stroke width.
     */
    private fun updateBitmap() {
        // The old texture is freed before it is replaced. The guard skips a bitmap that has
        // already been recycled.
        if (!bitmap.isRecycled) {
            bitmap.recycle()
        }
        bitmap = Bitmap.createBitmap(strokeWidth, strokeWidth, Bitmap.Config.ARGB_8888)
        val b = BitmapFactory.decodeResource(context.resources, R.drawable.brush_pencil)
        val canvas = Canvas(bitmap)
        // The texture is square, so its width serves for both sides.
        val r = Rect(0, 0, bitmap.width, bitmap.width)
        canvas.drawColor(Color.TRANSPARENT)
        // The resource is scaled into the square with no paint, so no tint is baked in; the tint
        // comes from paint's colour filter at draw time.
        canvas.drawBitmap(b, null, r, null)
        // Only the scaled copy is kept, so the decoded source is freed right away.
        b.recycle()
    }

    /**
     * Create and return a clone of the current pencil brush.
     *
     * @return A cloned instance of the current pencil brush.
     */
    override fun clone(): Brush {
        val copy = PencilBrush(context, paint.strokeWidth.toInt(), paint.color)
        // The constructor does not install the colour filter, so setColor is called to give the
        // copy the same tint.
        copy.setColor(paint.color)
        return copy
    }
}
