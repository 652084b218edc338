/*
 * A view that shows one colour as its background.
 */
package net.jaltavia.color.chooser.element

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

/**
 * Shows the current colour.
 */
open class PreviewView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : View(context, attrs) {
  /**
   * Setting the colour paints it as the background. The getter returns the stored value, which is
   * transparent until set.
   */
  var color: Int = Color.TRANSPARENT
    set(value) {
      field = value
      setBackgroundColor(value)
    }
}
