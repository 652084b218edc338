package net.jaltavia.color.chooser.element

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import net.jaltavia.color.chooser.findColorChangeMediator

/**
 * One colour of the palette; a tap chooses it.
 */
class PaletteCell @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : View(context, attrs) {
  var color: Int = Color.TRANSPARENT
    set(value) {
      field = value
      setBackgroundColor(value)
    }

  init {
    setOnClickListener { findColorChangeMediator()?.color = color }
  }
}
