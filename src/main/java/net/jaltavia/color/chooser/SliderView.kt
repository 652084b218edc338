/*
 * Edits the red, green and blue bytes of the shared colour, one slider for each. A slider writes
 * only its own byte into the mediator's colour. show() then sets every slider, number and gradient
 * from the colour that comes back.
 */
package net.jaltavia.color.chooser

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import net.jaltavia.color.chooser.databinding.Mm2dCcViewSliderBinding

/**
 * The RGB page: a slider and its value for each of red, green and blue.
 */
class SliderView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
  private val binding = Mm2dCcViewSliderBinding.inflate(LayoutInflater.from(context), this)
  // Each slider with its text and the bit position of its component.
  private val rows = listOf(
    Triple(binding.seekRed, binding.textRed, 16),
    Triple(binding.seekGreen, binding.textGreen, 8),
    Triple(binding.seekBlue, binding.textBlue, 0)
  )
  private val observer: (Int) -> Unit = { show(it) }

  init {
    orientation = VERTICAL
    rows.forEach { (seek, _, shift) ->
      seek.onValueChanged = { value ->
        findColorChangeMediator()?.let {
          // Clears the byte, then puts the value in: green 0x80 on 0xFF112233 gives 0xFF118033.
          it.color = (it.color and (0xFF shl shift).inv()) or (value shl shift)
        }
      }
    }
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    observeColor(observer)
  }

  private fun show(color: Int) {
    rows.forEach { (seek, text, shift) ->
      val value = (color shr shift) and 0xFF
      seek.value = value
      val mask = 0xFF shl shift
      // Runs from this byte at 0 to this byte at 255, with the other bytes as they are, always
      // opaque. For red on 0xFF112233 that is 0xFF002233 to 0xFFFF2233.
      seek.setGradient(color and mask.inv() or OPAQUE, color or mask or OPAQUE)
      text.text = value.toString()
    }
  }
}
