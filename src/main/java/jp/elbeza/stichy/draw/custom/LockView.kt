/*
 * Blocks touches to the views beneath it while lock is true and passes them through while it is
 * false, without calling the base handler.
 */
package jp.elbeza.stichy.draw.custom

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class LockView : View {
    var lock: Boolean = false
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return lock
    }
}
