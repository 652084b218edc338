/*
 * Picks saturation and value on a square for the current hue. set() redraws from outside without
 * calling back. A touch sets both values, redraws and reports them through onSvChanged. The marker
 * is placed by the same mapping as a touch, so it lands under the finger.
 */
package net.jaltavia.color.chooser.element

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.min

/**
 * A square of the current hue: saturation 0 to 1 across, value 1 to 0 down. A tap or drag sets
 * saturation and value.
 */
class SvView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : View(context, attrs) {
  private val paint = Paint()
  /**
   * Used only for drawing; a touch never changes the hue.
   */
  private var hue = 0f
  var saturation = 0f
    private set
  var value = 0f
    private set
  var onSvChanged: ((Float, Float) -> Unit)? = null

  fun set(hue: Float, saturation: Float, value: Float) {
    this.hue = hue
    this.saturation = saturation
    this.value = value
    invalidate()
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    // Takes the smaller side, so the view is square whatever space it is given.
    val size = min(measuredWidth, measuredHeight)
    setMeasuredDimension(size, size)
  }

  override fun onTouchEvent(event: MotionEvent): Boolean {
    parent.requestDisallowInterceptTouchEvent(true)
    saturation = (event.x / width).coerceIn(0f, 1f)
    // E.g. on a 200 px square, a touch at (50, 150) gives saturation 0.25 and value 0.25. The y
    // axis grows downward, so value is inverted.
    value = 1 - (event.y / height).coerceIn(0f, 1f)
    invalidate()
    onSvChanged?.invoke(saturation, value)
    return true
  }

  override fun onDraw(canvas: Canvas) {
    val w = width.toFloat()
    val h = height.toFloat()
    // White to the pure hue across, then darkened towards black down.
    val pure = Color.HSVToColor(floatArrayOf(hue, 1f, 1f))
    paint.shader = LinearGradient(0f, 0f, w, 0f, Color.WHITE, pure, Shader.TileMode.CLAMP)
    canvas.drawRect(0f, 0f, w, h, paint)
    // Runs from transparent at the top to black at the bottom, over the first layer. The top row
    // keeps the first layer as it is (value 1), and the bottom is black (value 0).
    paint.shader =
      LinearGradient(0f, 0f, 0f, h, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP)
    canvas.drawRect(0f, 0f, w, h, paint)
    drawMarker(canvas, saturation * w, (1 - value) * h)
  }
}
