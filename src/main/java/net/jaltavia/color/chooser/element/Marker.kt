/*
 * Draws the value marker shared by the slider, hue and SV views, sized in density-independent
 * pixels.
 */
package net.jaltavia.color.chooser.element

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View

/**
 * Draws the marker of the current value at (x, y): a white ring inside a black one, seen on any
 * colour.
 */
internal fun View.drawMarker(canvas: Canvas, x: Float, y: Float) {
  val density = resources.displayMetrics.density
  val paint = Paint(Paint.ANTI_ALIAS_FLAG)
  paint.style = Paint.Style.STROKE
  paint.strokeWidth = 3 * density
  paint.color = Color.BLACK
  // The radius is 7 dp. The 1.5 dp white line sits in the middle of the 3 dp black one, leaving
  // 0.75 dp of black on each side.
  canvas.drawCircle(x, y, 7 * density, paint)
  paint.strokeWidth = 1.5f * density
  paint.color = Color.WHITE
  canvas.drawCircle(x, y, 7 * density, paint)
}
