/*
 * Turns the raw positions of one stroke into closely spaced points along a smoothed curve, so that
 * a caller can join them with straight lines. CanvasView feeds it one move at a time and draws
 * each run it returns as one segment. The state carried from call to call is last and lastMid.
 */
package jp.elbeza.stichy.draw

import android.graphics.PointF

/**
 * Smooths a stroke that is recorded one move at a time. Each point given ends a quadratic curve
 * that runs from the midpoint of the two points before it to the midpoint of the last two, with
 * the previous point as its control, as the pen's quadTo does; the curve is handed back as points.
 * One filter serves one stroke: the first point is handed back as it is.
 */
class DrawingFilter {
    /**
     * The previous point given, which becomes the control of the next curve.
     */
    private var last: PointF? = null
    /**
     * Where the previous curve ended, and so where the next curve starts.
     */
    private var lastMid: PointF? = null

    /**
     * Appends the smoothed points as x,y pairs to pos, one about every STEP pixels along the
     * curve and always at least one.
     */
    fun filter(x: Float, y: Float, pos: MutableList<Float>) {
        val control = last
        val start = lastMid
        last = PointF(x, y)
        // On the first call both are null: filter(0, 0) returns just (0, 0) and sets both fields
        // to that point.
        if (control == null || start == null) {
            lastMid = PointF(x, y)
            pos.add(x)
            pos.add(y)
            return
        }
        val end = PointF((control.x + x) / 2, (control.y + y) / 2)
        lastMid = end
        // The curve is no longer than its control polygon, so this spacing is never wider than STEP.
        val length = Math.hypot((control.x - start.x).toDouble(), (control.y - start.y).toDouble()) +
            Math.hypot((end.x - control.x).toDouble(), (end.y - control.y).toDouble())
        // E.g. start (10, 0), control (20, 0) and end (20, 10) give a length of 20, so n is 10. A
        // zero length still gives one point, the end.
        val n = Math.max(1, Math.ceil(length / STEP).toInt())
        for (i in 1..n) {
            val t = i.toFloat() / n
            val u = 1 - t
            pos.add(u * u * start.x + 2 * u * t * control.x + t * t * end.x)
            pos.add(u * u * start.y + 2 * u * t * control.y + t * t * end.y)
        }
    }

    companion object {
        private const val STEP = 2.0
    }
}
