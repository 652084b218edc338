/*
 * A 0 to 255 slider, drawn as a gradient bar with a marker. setGradient and value only change what
 * is drawn. Only a touch calls onValueChanged, so code that sets value in answer to that call does
 * not loop.
 */
package net.jaltavia.color.chooser.element

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.roundToInt

/**
 * A horizontal slider from 0 to 255 over a gradient between two colours; a tap or drag sets the
 * value and reports it.
 */
class ColorSliderView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : View(context, attrs) {
  private val paint = Paint()
  private var start = 0
  private var end = 0
  var onValueChanged: ((Int) -> Unit)? = null
  var value = 0
    set(value) {
      field = value
      invalidate()
    }

  fun setGradient(start: Int, end: Int) {
    this.start = start
    this.end = end
    invalidate()
  }

  override fun onTouchEvent(event: MotionEvent): Boolean {
    // Keeps a parent such as the pager from taking the drag over.
    parent.requestDisallowInterceptTouchEvent(true)
    // E.g. width 300 and x 150 give 127.5, which rounds to 128. A touch past either end is
    // clamped.
    val v = (event.x / width * 255).roundToInt().coerceIn(0, 255)
    if (v != value) {
      value = v
      onValueChanged?.invoke(v)
    }
    return true
  }

  override fun onDraw(canvas: Canvas) {
    val w = width.toFloat()
    paint.shader = LinearGradient(0f, 0f, w, 0f, start, end, Shader.TileMode.CLAMP)
    // The bar fills the middle half of the height.
    canvas.drawRect(0f, height / 4f, w, height * 3 / 4f, paint)
    drawMarker(canvas, value / 255f * w, height / 2f)
  }
}
