/*
 * A ViewPager that ignores every touch, so its page changes only when set from code.
 */
package net.jaltavia.color.chooser

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager whose pages do not turn on a swipe, so drags on the pages stay with them; the tabs
 * turn the pages.
 */
class SwipeDisabledViewPager @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : ViewPager(context, attrs) {
  /**
   * Never intercepts, so a drag on a page goes to that page's own views.
   */
  override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = false

  override fun onTouchEvent(ev: MotionEvent): Boolean = false
}
