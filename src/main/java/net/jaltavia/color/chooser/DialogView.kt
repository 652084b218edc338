/*
 * Holds the chooser's one colour and the pages that edit it. The colour setter is the single point
 * of change: every part writes to it, and every part is told of each real change through its
 * observer, in the order the observers were added. init must be called once before use; it sets
 * the alpha mode, the starting colour and the pager with its three pages.
 */
package net.jaltavia.color.chooser

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import net.jaltavia.color.chooser.databinding.Mm2dCcPageHsvBinding
import net.jaltavia.color.chooser.databinding.Mm2dCcPageSliderBinding
import net.jaltavia.color.chooser.databinding.Mm2dCcViewDialogBinding

/**
 * The alpha byte at full, as an Int. Or-ing it into a colour makes that colour opaque.
 */
internal const val OPAQUE = 0xFF000000.toInt()

/**
 * The dialog's content: tabs over the pages (palette, HSV, RGB) above the control part. It holds
 * the colour the parts share.
 */
class DialogView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : LinearLayout(context, attrs), ColorChangeMediator {
  private val binding: Mm2dCcViewDialogBinding
  // Adding the same lambda again changes nothing, and the LinkedHashSet keeps the order of adding.
  private val observers = LinkedHashSet<(Int) -> Unit>()
  private var withAlpha = true

  override var color: Int = Color.BLACK
    set(value) {
      // Without alpha every colour is stored opaque, e.g. 0x80FF0000 becomes 0xFFFF0000.
      val c = if (withAlpha) value else value or OPAQUE
      // Stops on no change. This ends the round trip when a part writes back the colour it was
      // just shown.
      if (field == c) return
      field = c
      observers.forEach { it(c) }
    }

  init {
    orientation = VERTICAL
    binding = Mm2dCcViewDialogBinding.inflate(LayoutInflater.from(context), this)
  }

  override fun addObserver(observer: (Int) -> Unit) {
    observers.add(observer)
  }

  fun init(color: Int, withAlpha: Boolean, tab: Int) {
    // Set before color, so the starting colour is already forced opaque when alpha is off.
    this.withAlpha = withAlpha
    this.color = color
    binding.controlView.setWithAlpha(withAlpha)
    val inflater = LayoutInflater.from(context)
    // Built once here. The adapter hands out these same views, so a page keeps its state when it
    // is removed and added again.
    val pages = listOf(
      PaletteView(context),
      FrameLayout(context).also { Mm2dCcPageHsvBinding.inflate(inflater, it) },
      FrameLayout(context).also { Mm2dCcPageSliderBinding.inflate(inflater, it) }
    )
    val titles = listOf(R.string.mm2d_cc_palette, R.string.mm2d_cc_hsv, R.string.mm2d_cc_rgb)
    // Every page stays alive, so each follows every change.
    binding.viewPager.offscreenPageLimit = pages.size - 1
    binding.viewPager.adapter = object : PagerAdapter() {
      override fun getCount() = pages.size
      // Each page's key object is the page view itself.
      override fun isViewFromObject(view: View, obj: Any) = view === obj
      override fun getPageTitle(position: Int) = context.getString(titles[position])
      override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(pages[position])
        return pages[position]
      }

      override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
      }
    }
    binding.tabLayout.setupWithViewPager(binding.viewPager)
    // An index into pages, as given to ColorChooserDialog.show.
    binding.viewPager.currentItem = tab
  }
}
