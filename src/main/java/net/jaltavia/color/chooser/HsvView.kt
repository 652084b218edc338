/*
 * Edits the colour on the HSV page. hsv holds this page's own hue, saturation and value. A touch
 * updates hsv, redraws both controls and then writes the colour. A change from outside overwrites
 * hsv only when it changes the RGB.
 */
package net.jaltavia.color.chooser

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import net.jaltavia.color.chooser.databinding.Mm2dCcViewHsvBinding

/**
 * The HSV page: a saturation-value square beside a hue strip.
 */
class HsvView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
  private val binding = Mm2dCcViewHsvBinding.inflate(LayoutInflater.from(context), this)
  private val hsv = FloatArray(3)
  private val observer: (Int) -> Unit = { color ->
    // The colour this view set itself comes back too; taking it again would lose the hue of a grey.
    if (color and 0xFFFFFF != Color.HSVToColor(hsv) and 0xFFFFFF) {
      Color.colorToHSV(color, hsv)
      show()
    }
  }

  init {
    gravity = Gravity.CENTER_HORIZONTAL
    binding.hueView.onHueChanged = {
      hsv[0] = it
      changed()
    }
    binding.svView.onSvChanged = { s, v ->
      hsv[1] = s
      hsv[2] = v
      changed()
    }
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    observeColor(observer)
  }

  private fun changed() {
    // Shown first, so the colour that then comes back matches and leaves hsv alone.
    show()
    // Keeps the current alpha: with alpha 0x80, the new colour has alpha 0x80 and the RGB from
    // hsv.
    findColorChangeMediator()?.let { it.color = Color.HSVToColor(Color.alpha(it.color), hsv) }
  }

  private fun show() {
    binding.hueView.hue = hsv[0]
    binding.svView.set(hsv[0], hsv[1], hsv[2])
  }
}
