/*
 * Process-wide registry of the editor's body and item views, kept in insertion order. reset places
 * every view at its own pos plus base, and move shifts all of them together. Item views are
 * addressed by their index among CanvasView entries only. Selection goes through currentItemView,
 * whose setter unselects the old view before selecting the new one.
 */
package jp.elbeza.stichy.draw.custom

import android.graphics.PointF
import android.view.View
import android.view.ViewGroup
import kotlin.math.cos
import kotlin.math.sin

object ViewManager {
    val views: MutableList<View> = arrayListOf()
    var currentItemView: CanvasView? = null
        set(value) {
            field?.select(false)
            field = value
            field?.select(true)
        }

    var base: PointF = PointF(0f, 0f)

    val count: Int
        get() = allItemView.count()


    /**
     * Views are detached from their parents before the list is emptied, so the same views can be
     * added to a new layout.
     */
    fun clear() {
        for (view in views) {
            (view.parent as? ViewGroup)?.removeView(view)
        }
        views.clear()
    }

    fun addView(view: View) {
        views.add(view)
    }

    fun reset() {
        for (view in views) {
            if (view is BodyView) {
                view.x = view.pos.x + base.x
                view.y = view.pos.y + base.y
            } else if (view is CanvasView) {
                view.x = view.pos.x + base.x
                view.y = view.pos.y + base.y
            }
        }
    }


    fun setBody(hidden: Boolean) {
        for (view in views) {
            if (view is BodyView) {
                view.visibility = if (hidden) View.INVISIBLE else View.VISIBLE
            }
        }
    }

    /**
     * delta is rotated by rotation radians before being added; delta (10, 0) at π/2 moves every
     * view by (0, 10).
     */
    fun move(delta: PointF, rotation: Double = 0.0) {
        for (view in views) {
            view.x += (delta.x * cos(rotation) - delta.y * sin(rotation)).toFloat()
            view.y += (delta.x * sin(rotation) + delta.y * cos(rotation)).toFloat()
        }
    }

    val allItemView: List<View>
        get() {
            return views.filter { it is CanvasView }
        }

    fun getItemView(index: Int): CanvasView? {
        var n = 0
        for (view in views) {
            if (view is CanvasView) {
                if (n == index)
                    return view
                n++
            }
        }
        return null
    }

    fun selectItemView(index: Int) {
        val itemView = getItemView(index)
        // An index past the last item view leaves the current selection unchanged, but all views
        // are still redrawn.
        itemView?.let { currentItemView = itemView }

        invalidate()
    }

    fun invalidate() {
        for (view in views) {
            view.invalidate()
        }
    }
}
