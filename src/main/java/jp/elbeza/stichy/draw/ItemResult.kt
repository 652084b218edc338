/*
 * One edit's output: cropped bitmap, adjusted position and PNG bytes.
 */
package jp.elbeza.stichy.draw

import android.graphics.Bitmap

class ItemResult(val itemId: Int, var bmp: Bitmap?, var posX: Float, var posY: Float) {

    lateinit var data: ByteArray

}
