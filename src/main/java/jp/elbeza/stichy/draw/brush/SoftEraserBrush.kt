/*
 * Erases along a stroke path. At full opacity the path is stroked with a CLEAR paint; at lower
 * alpha a square soft stamp bitmap is drawn with DST_OUT at fixed steps along the path.
 * updateBitmap rebuilds the stamp whenever the stroke width or the colour changes, so its side
 * follows strokeWidth.
 */
package jp.elbeza.stichy.draw.brush

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import jp.elbeza.stichy.draw.R
import kotlin.math.roundToInt

class SoftEraserBrush(context: Context, width: Int) : Brush(context, "SoftEraser", width, Color.WHITE) {
    /**
     * Square stamp of side strokeWidth. Each rebuild replaces it and recycles the old one, so a
     * reference kept across a rebuild points at a recycled bitmap.
     */
    var bitmap: Bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888)
        private set

    init {
        updateBitmap()
    }

    override fun setStrokeWidth(w: Int) {
            super.setStrokeWidth(w)

            updateBitmap()
        }

    override fun setColor(color: Int) {
            val alpha = Color.alpha(color)

            paint.color = color
            paint.alpha = alpha
            // An opaque colour clears pixels outright. Any lower alpha uses DST_OUT, which lowers
            // the destination alpha by the source alpha, so the erase is only partial.
            paint.xfermode =
                if (alpha == 255) PorterDuffXfermode(PorterDuff.Mode.CLEAR) else PorterDuffXfermode(
                    PorterDuff.Mode.DST_OUT
                )

            updateBitmap()
        }


    override fun onTouchMove(canvas: Canvas, path: Path) {}

    override fun onDraw(canvas: Canvas, path: Path) {
        if (paint.alpha == 255) {
            canvas.drawPath(path, paint)

        } else {
            // Each stamp is a square of side twice this half size, centred on the sampled point.
            // For example, strokeWidth 30 at (100, 50) gives Rect(85, 35, 115, 65), and a 10-pixel
            // path gets stamps at distances 0, 4 and 8.
            var strokeHalfSize = (strokeWidth / 2f).roundToInt()
            var pm = PathMeasure(path, false)
            var distance = 0f
            var step = 4f  // 大きくすると間引かれる

            while (distance < pm.length) {
                val aCoordinates = floatArrayOf(0f, 0f)
                pm.getPosTan(distance, aCoordinates, null)
                val x = aCoordinates[0]
                val y = aCoordinates[1]
                var dst =
                    Rect(
                        x.toInt() - strokeHalfSize,
                        y.toInt() - strokeHalfSize,
                        x.toInt() + strokeHalfSize,
                        y.toInt() + strokeHalfSize
                    )
                canvas.drawBitmap(bitmap, null, dst, paint)

                distance += step
            }
        }
    }

    private fun updateBitmap() {
        if (!bitmap.isRecycled) bitmap.recycle()
        bitmap = Bitmap.createBitmap(strokeWidth, strokeWidth, Bitmap.Config.ARGB_8888)

        val bitmapSrc = BitmapFactory.decodeResource(context.resources, R.drawable.btn_blur)

        val canvas = Canvas(bitmap)

        val rect = Rect(0, 0, bitmap.width, bitmap.width)
        canvas.drawColor(Color.WHITE)

        val p = Paint()
        // DST_IN keeps the white fill only where the resource has alpha, scaled by 30/255. This
        // gives a faint stamp that builds up where stamps overlap.
        p.alpha = 30
        p.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        canvas.drawBitmap(bitmapSrc, null, rect, p)

        bitmapSrc.recycle()
    }

    override fun clone(): Brush {
        val brush = SoftEraserBrush(context, paint.strokeWidth.toInt())
        // setColor restores the alpha and the transfer mode as well as the colour.
        brush.setColor(paint.color)
        return brush
    }
}
