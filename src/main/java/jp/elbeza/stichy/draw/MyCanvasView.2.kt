package jp.elbeza.stichy.draw

import android.graphics.PointF

/**
 * Component-wise difference as a new PointF, e.g. (5,3) - (2,1) = (3,2).
 */
operator fun PointF.minus(offset: PointF): PointF
{
    return PointF(x - offset.x, y - offset.y)
}
