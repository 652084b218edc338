/*
 * Picks a hue from a vertical strip with a marker. hue can be set from outside without a callback.
 * Every touch event sets the hue and calls onHueChanged, even when the hue is unchanged.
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

/**
 * A vertical strip of all hues, 0 at the top to 360 at the bottom; a tap or drag sets the hue.
 */
class HueView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : View(context, attrs) {
  private val paint = Paint()
  var onHueChanged: ((Float) -> Unit)? = null
  var hue = 0f
    set(value) {
      field = value
      invalidate()
    }

  override fun onTouchEvent(event: MotionEvent): Boolean {
    parent.requestDisallowInterceptTouchEvent(true)
    // E.g. height 360 and y 90 give hue 90. A touch above or below the strip is clamped.
    hue = (event.y / height * 360).coerceIn(0f, 360f)
    onHueChanged?.invoke(hue)
    return true
  }

  override fun onDraw(canvas: Canvas) {
    val h = height.toFloat()
    paint.shader = LinearGradient(0f, 0f, 0f, h, HUES, null, Shader.TileMode.CLAMP)
    canvas.drawRect(0f, 0f, width.toFloat(), h, paint)
    drawMarker(canvas, width / 2f, hue / 360 * h)
  }

  private companion object {
    /**
     * Seven stops spread evenly, 60 degrees apart, with red at both ends.
     */
    val HUES = intArrayOf(
      Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED
    )
  }
}
