/*
 * Adds PointF plus and minus operators that work per component, each returning a new PointF.
 */
package jp.elbeza.stichy.draw.layer

import android.graphics.PointF

internal operator fun PointF.plus(offset: PointF): PointF {
    return PointF(this.x + offset.x, this.y + offset.y)
}

internal operator fun PointF.minus(offset: PointF): PointF {
    return PointF(this.x - offset.x, this.y - offset.y)
}
