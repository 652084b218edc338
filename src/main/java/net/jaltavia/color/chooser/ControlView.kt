/*
 * Shows the shared colour and edits it through the alpha slider and the hex field. Both inputs
 * write only the mediator's colour and never touch the display themselves. The new colour comes
 * back through the observer to show(), which updates the preview, the slider, the number and the
 * hex code together.
 */
package net.jaltavia.color.chooser

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import net.jaltavia.color.chooser.databinding.Mm2dCcViewControlBinding

/**
 * The part below the pages: a preview of the colour, its hex code, and the alpha slider.
 */
class ControlView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
  private val binding = Mm2dCcViewControlBinding.inflate(LayoutInflater.from(context), this)
  /**
   * Decides both the hex format and whether the alpha section is shown. DialogView.init sets it.
   */
  private var withAlpha = true
  /**
   * Kept in one field, so the same lambda is handed over on every attach.
   */
  private val observer: (Int) -> Unit = { show(it) }

  init {
    orientation = VERTICAL
    // Keeps the RGB bits and puts the slider's alpha on top: alpha 0x80 on 0xFF336699 gives
    // 0x80336699.
    binding.seekAlpha.onValueChanged = { alpha ->
      findColorChangeMediator()?.let { it.color = (it.color and 0xFFFFFF) or (alpha shl 24) }
    }
    binding.editHex.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
      // Also runs when show() sets the text. That text parses to the colour just shown, which
      // DialogView's setter takes as no change.
      override fun afterTextChanged(s: Editable) {
        // An invalid code changes nothing.
        val color = parse(s.toString()) ?: return
        findColorChangeMediator()?.color = color
      }
    })
  }

  fun setWithAlpha(withAlpha: Boolean) {
    this.withAlpha = withAlpha
    // GONE, so the hidden section takes no space.
    binding.sectionAlpha.visibility = if (withAlpha) View.VISIBLE else View.GONE
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    observeColor(observer)
  }

  private fun show(color: Int) {
    binding.colorPreview.color = color
    binding.seekAlpha.value = Color.alpha(color)
    // The slider runs from this colour fully transparent to fully opaque.
    binding.seekAlpha.setGradient(color and 0xFFFFFF, color or OPAQUE)
    binding.textAlpha.text = Color.alpha(color).toString()
    // Left alone while it already names the colour, so typing is not disturbed.
    if (parse(binding.editHex.text.toString()) != color) {
      // Java's %X prints a negative Int as unsigned, so 0xFF336699 gives FF336699.
      val hex = if (withAlpha) "%08X".format(color) else "%06X".format(color and 0xFFFFFF)
      binding.editHex.setText(hex)
    }
  }

  /**
   * AARRGGBB with alpha, RRGGBB without; null for anything else.
   */
  private fun parse(text: String): Int? {
    // Only exactly 8 or 6 hex digits pass. A 0x prefix, spaces or another length give null.
    if (!text.matches(Regex(if (withAlpha) "[0-9a-fA-F]{8}" else "[0-9a-fA-F]{6}"))) return null
    // toLong is used because 8 digits can exceed the Int range, and toInt keeps the low 32 bits.
    // Without alpha, 336699 becomes 0xFF336699.
    return text.toLong(16).toInt() or if (withAlpha) 0 else OPAQUE
  }
}
