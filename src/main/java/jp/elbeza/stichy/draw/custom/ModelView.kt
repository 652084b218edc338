package jp.elbeza.stichy.draw.custom

import android.graphics.PointF

operator fun PointF.unaryMinus(): PointF {
    return PointF(-this.x, -this.y)
}

/**
 * plus and minus change and return the receiver, so a + b also modifies a; unaryMinus returns a
 * new point.
 */
operator fun PointF.plus(point: PointF): PointF {
    this.offset(point.x, point.y)
    return this
}

operator fun PointF.minus(point: PointF): PointF {
    this.offset(-point.x, -point.y)
    return this
}
