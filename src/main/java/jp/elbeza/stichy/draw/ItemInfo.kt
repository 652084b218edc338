/*
 * Immutable input entry: id, image bytes, position, order and guide flag.
 */
package jp.elbeza.stichy.draw

class ItemInfo(val itemId: Int, val data: ByteArray?, val posX: Float, val posY: Float, val order: Int, val guide: Int = 0)
