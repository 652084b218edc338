package net.jaltavia.color.chooser

import android.view.View

/**
 * 自身または親Viewを辿ってColorChangeMediatorを探す.
 */
fun View.findColorChangeMediator(): ColorChangeMediator? {
  if (this is ColorChangeMediator) {
    return this
  }

  // Stops with null once the parent is not a View, as at the root.
  val p = parent as? View ?: return null
  return p.findColorChangeMediator()
}

/**
 * Lets observer hear of every change of the colour found from this view, starting with the
 * current one.
 */
internal fun View.observeColor(observer: (Int) -> Unit) {
  findColorChangeMediator()?.let {
    it.addObserver(observer)
    observer(it.color)
  }
}

/**
 * The colour the dialog's parts share: each part reads it, sets it and hears of changes made by
 * the others.
 */
interface ColorChangeMediator {
  var color: Int
  fun addObserver(observer: (Int) -> Unit)
}
