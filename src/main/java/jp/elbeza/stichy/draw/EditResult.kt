/*
 * Keeps the editor's status and a map of edited results keyed by itemId. setResult crops the
 * rendered bitmap with trimming and encodes the crop as PNG into the result's data. It then
 * recycles the source bitmap and stores the result, replacing any earlier one for that id.
 */
package jp.elbeza.stichy.draw

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

object EditResult {

    enum class Status(val value: Int) {
        Cancel(-1),
        None(0),
        Editing(1),
        End(2)
    }

    var status = Status.None
    val results: MutableMap<Int, ItemResult> = mutableMapOf()

    fun setResult(item: ItemInfo, bitmap: Bitmap){
        val result = trimming(item, bitmap)

        val out = ByteArrayOutputStream()
        // PNG is lossless, so the quality value has no effect; data must be set here because
        // ItemResult.data is lateinit.
        result.bmp!!.compress(Bitmap.CompressFormat.PNG, 100, out)
        result.data = out.toByteArray()

        // The caller must not use the passed bitmap after this call.
        bitmap.recycle()
        results[item.itemId] = result
    }

    fun clear(){
        status = Status.None
        results.clear()
    }

    fun getResult(itemId: Int): ItemResult?{
        return results[itemId]
    }

    // Crops the bitmap to its non-transparent bounds and shifts the position to the new center
    fun trimming(item: ItemInfo, bmp: Bitmap): ItemResult {
        val result = ItemResult(item.itemId, null, item.posX, item.posY)
        var left = Integer.MAX_VALUE
        var right = 0
        var top = Integer.MAX_VALUE
        var bottom = 0

        for (x in 0..(bmp.width - 1)) {
            for (y in 0..(bmp.height - 1)) {
                // A pixel counts as content whenever its ARGB value is non-zero, so only fully
                // transparent black is skipped.
                if (bmp.getPixel(x, y) != 0) {
                    if (x < left) {
                        left = x
                    }
                    if (x > right) {
                        right = x
                    }
                    if (y < top) {
                        top = y
                    }
                    if (y > bottom) {
                        bottom = y
                    }
                }
            }
        }

        val newWidth = right-left
        // Example: left 10 and right 29 give newWidth 19 and xF 20.0; on a 100 px wide bitmap,
        // posX drops by 50 - 20 = 30.
        val xF = left + (newWidth + 1)/2f
        val newHeight =  bottom-top
        val yF = top + (newHeight + 1)/2f

        result.posX -= bmp.width/2f-xF
        result.posY += bmp.height/2f-yF

        result.bmp = Bitmap.createBitmap(bmp, left, top, newWidth+1, newHeight+1)
        return result
    }

}
