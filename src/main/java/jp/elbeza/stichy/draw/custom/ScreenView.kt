/*
 * A plain View whose three constructors only pass their arguments through, so it can be built in
 * code or inflated from a layout, with or without a style attribute.
 */
package jp.elbeza.stichy.draw.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * Lies over the model view. ToolActivity's touch listener takes the touches in hand mode; in
 * draw mode the listener and this view leave them, so they reach the selected item beneath.
 */
class ScreenView : View {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
