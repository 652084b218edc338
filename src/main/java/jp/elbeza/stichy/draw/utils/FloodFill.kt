/*
 * Recolours the 4-connected region that shares the seed pixel's colour. It works on a pixel array
 * copied in init, and Fill writes that array back to the bitmap at the end.
 */
package jp.elbeza.stichy.draw.utils

import android.graphics.Bitmap
import java.util.LinkedList

class FloodFill(val image: Bitmap, val sx: Int, val sy: Int, val replacement: Int) {
  data class Point(val x: Int, val y: Int)

  private val target: Int = image.getPixel(sx, sy)

  private val pixels = IntArray(image.width * image.height)
  /**
   * Marks cells already tested, so each pixel is queued at most once.
   */
  private val check = BooleanArray(image.width * image.height)

  init {
    image.getPixels(pixels, 0, image.width, 0, 0, image.width, image.height)
  }

  fun Fill() {
    // When both colours are the same there is nothing to repaint, and the bitmap is left
    // unwritten.
    if (target == replacement) {
      return
    }

    val list = LinkedList<Point>()
    list.add(Point(sx, sy))
    while (list.size > 0) {
      // This runs breadth-first. The seed is painted before its neighbours are checked, so none of
      // them queue it again.
      val p: Point = list.pollFirst()
      pixels[p.x + p.y * image.width] = replacement
      if (checkPixel(p.x - 1, p.y)) list.add(Point(p.x - 1, p.y))
      if (checkPixel(p.x + 1, p.y)) list.add(Point(p.x + 1, p.y))
      if (checkPixel(p.x, p.y - 1)) list.add(Point(p.x, p.y - 1))
      if (checkPixel(p.x, p.y + 1)) list.add(Point(p.x, p.y + 1))
    }

    image.setPixels(pixels, 0, image.width, 0, 0, image.width, image.height)
  }

  private fun checkPixel(x: Int, y: Int): Boolean {
    if (x >= 0 && x < image.width && y >= 0 && y < image.height) {
      val i = x + y * image.width
      if (check[i]) {
        return false
      }
      check[i] = true
      return pixels[i] == target
    }

    return false
  }
}
