/*
 * Shows an item's image as a half-transparent view sized to the bitmap, with the image decoded
 * from the item's data bytes. It also converts the item's centre position into the top-left
 * position that ViewManager offsets by its base point.
 */
package jp.elbeza.stichy.draw.custom

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Point
import android.graphics.PointF
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageView
import jp.elbeza.stichy.draw.ItemInfo

class BodyView(context: Context, item: ItemInfo) : AppCompatImageView(context) {
    var item = item
    lateinit var size: Point

    private val screen: Point by lazy {
        val point = Point()
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay.getSize(point)
        point
    }

    init {
        // data must be non-null; the !! throws otherwise.
        val bitmap = BitmapFactory.decodeByteArray(item.data, 0, item.data!!.size)

        this.setImageBitmap(bitmap)
        this.alpha = 0.5f
        size = Point(bitmap.width, bitmap.height)
        layoutParams = ViewGroup.LayoutParams(bitmap.width, bitmap.height)
        requestLayout()
    }

    val itemPos: PointF
        get() {
            // The y sign is flipped here, so a positive posY places the item above the base point.
            return PointF(item.posX, -item.posY)
        }
    val pos: PointF
        get() {
            // This is the centre minus half the size: posX 10, posY 20 and a 100x60 image give
            // itemPos (10, -20) and pos (-40, -50).
            return PointF(itemPos.x - (size.x * 0.5f), itemPos.y - (size.y * 0.5f))
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }
}
