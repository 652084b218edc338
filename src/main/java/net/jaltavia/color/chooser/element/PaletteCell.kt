/*
 * A preview cell that writes its own colour to the mediator when clicked.
 */
package net.jaltavia.color.chooser.element

import android.content.Context
import android.util.AttributeSet
import net.jaltavia.color.chooser.findColorChangeMediator

/**
 * One colour of the palette; a tap chooses it.
 */
class PaletteCell @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : PreviewView(context, attrs) {
  init {
    // Reads color at click time, so the colour can be set after construction.
    setOnClickListener { findColorChangeMediator()?.color = color }
  }
}
