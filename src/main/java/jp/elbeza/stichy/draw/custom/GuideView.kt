/*
 * Overlay image that swallows touches until the first finger lift, then hides itself and lets all
 * later touches through.
 */
package jp.elbeza.stichy.draw.custom

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

class GuideView : ImageView  {
    var touched: Boolean = false
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_UP -> {
                touched = true
                visibility = View.INVISIBLE
            }
        }
        // touched is set before this return, so the lifting event itself is already passed on.
        return !touched
    }
}
