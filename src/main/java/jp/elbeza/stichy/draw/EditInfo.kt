/*
 * Holds the body and item entries queued for the editor in two shared lists; bodies always get
 * itemId 0 and guide 1, and items get guide 0.
 */
package jp.elbeza.stichy.draw

import android.util.Log

object EditInfo {

    val bodies: ArrayList<ItemInfo> = ArrayList()
    val items: ArrayList<ItemInfo> = ArrayList()


    fun clear(){
        bodies.clear()
        items.clear()
    }

    fun addBody(data: ByteArray?, x: Float, y: Float, order: Int) {
        bodies.add(ItemInfo(0, data, x, y, order, 1))
    }

    fun addItem(itemId: Int, data: ByteArray?, x: Float, y: Float, order: Int){
        Log.d("Stichy", "data - " + data + ", "+x+", "+y+", "+order)
        items.add(ItemInfo(itemId, data, x, y, order, 0))
    }



}
