/*
 * Shows one item's picture and turns touches on it into drawing actions. A touch-down clones the
 * current brush into an action. Moves then either draw smoothed segments straight into firstBitmap
 * (pencil, eraser) or grow a path that is shown over it (pen). Lifting the finger files the action
 * in actions and with UndoManager, then rebuilds the picture. undo, redo and print are called from
 * outside; they change the action list and then rebuild or bake. redraw clears firstBitmap, so
 * anything drawn there that is neither in printBitmap nor in actions is lost at the next rebuild.
 */
package jp.elbeza.stichy.draw.custom

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import jp.elbeza.stichy.draw.DrawingFilter
import jp.elbeza.stichy.draw.ItemInfo
import jp.elbeza.stichy.draw.brush.Brush
import jp.elbeza.stichy.draw.brush.BrushManager
import jp.elbeza.stichy.draw.brush.EraserBrush
import jp.elbeza.stichy.draw.brush.PaintBrush
import jp.elbeza.stichy.draw.brush.PenBrush
import jp.elbeza.stichy.draw.brush.PencilBrush
import jp.elbeza.stichy.draw.undo.Action
import jp.elbeza.stichy.draw.undo.ActionBrush
import jp.elbeza.stichy.draw.undo.ActionEraser
import jp.elbeza.stichy.draw.undo.ActionPaint
import jp.elbeza.stichy.draw.undo.ActionPencil
import jp.elbeza.stichy.draw.undo.UndoManager

/**
 * One editable item. Its picture is at least MIN_SIZE square, with the item's image centred in it,
 * so strokes can run past the image. printBitmap holds what is committed; firstBitmap is
 * printBitmap with the recorded actions replayed over it, in order.
 */
class CanvasView(context: Context, item: ItemInfo) : View(context) {
    /**
     * pos reads the current item, while the picture keeps the image decoded at construction.
     */
    var item = item

    val firstBitmap: Bitmap
    private val firstCanvas: Canvas
    private val printBitmap: Bitmap
    private val printCanvas: Canvas

    /**
     * Finished strokes that are not yet baked, in the order redraw replays them.
     */
    private val actions: MutableList<Action> = mutableListOf()
    /**
     * The stroke in progress. It is null between strokes, and also when the brush type has no
     * action.
     */
    private var act: Action? = null
    private var brush: Brush? = null
    private var path: Path? = null
    private var filter = DrawingFilter()
    /**
     * The last point the stroke reached: the raw touch for the pen, the last smoothed point for
     * the pencil and the eraser.
     */
    private var currentX = 0f
    private var currentY = 0f

    init {
        // Like BodyView, item.data must be non-null and decodable.
        val bitmap = BitmapFactory.decodeByteArray(item.data, 0, item.data!!.size)
        val width = Math.max(bitmap.width, MIN_SIZE)
        val height = Math.max(bitmap.height, MIN_SIZE)
        printBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        printCanvas = Canvas(printBitmap)
        // E.g. a 40x40 image goes into a 512x512 picture at (236, 236), covering pixels 236..275.
        printCanvas.drawBitmap(bitmap, (width - bitmap.width) / 2f, (height - bitmap.height) / 2f, null)
        firstBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        firstCanvas = Canvas(firstBitmap)
        // Fills firstBitmap from printBitmap alone, since there are no actions yet.
        redraw()
        // The view is exactly the picture's size, so touch coordinates are picture pixels.
        layoutParams = ViewGroup.LayoutParams(width, height)
    }

    /**
     * Top-left from the item's centre, as BodyView.pos, taken from the picture's size.
     */
    val pos: PointF
        get() {
            // E.g. posX 10, posY 20 and a 512 picture give (-246, -276). The y is negated, so a
            // larger posY moves the item up.
            return PointF(item.posX - (firstBitmap.width * 0.5f), -item.posY - (firstBitmap.height * 0.5f))
        }

    fun select(selected: Boolean) {
        isSelected = selected
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Save hands firstBitmap to EditResult, which recycles it.
        if (firstBitmap.isRecycled) return
        canvas.drawBitmap(firstBitmap, 0f, 0f, null)
        // The pen's stroke shows over the picture until it is lifted; the eraser and the pencil
        // draw into the picture as they go.
        if (path != null && act is ActionBrush) {
            brush!!.onDraw(canvas, path!!)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only the selected item takes strokes; the others let the touch through.
        if (!isSelected) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> touchStart(event.x, event.y)
            MotionEvent.ACTION_MOVE -> touchMove(event.x, event.y)
            MotionEvent.ACTION_UP -> touchUp()
        }
        // Returning true for every event, handled or not, keeps the rest of the gesture coming to
        // this view.
        return true
    }

    private fun touchStart(x: Float, y: Float) {
        // The action keeps a copy, so later changes to the current brush leave the stroke as drawn.
        val brush = BrushManager.currentBrush.clone()
        // ActionPaint keeps the touch-down point as integers. Other brush types leave act null, so
        // the stroke is drawn nowhere and touchUp records nothing.
        act = when (brush) {
            is PenBrush -> ActionBrush(this, brush)
            is PencilBrush -> ActionPencil(this, brush)
            is EraserBrush -> ActionEraser(this, brush)
            is PaintBrush -> ActionPaint(this, brush, x.toInt(), y.toInt())
            else -> null
        }
        this.brush = brush
        path = Path()
        path!!.moveTo(x, y)
        // Only the pen's action gets the path at this point. The pencil and the eraser get one
        // segment per move instead.
        if (act is ActionBrush) {
            act!!.addPath(path!!)
        }
        // A fresh filter per stroke means the first move is not curved from the previous stroke's
        // last point.
        filter = DrawingFilter()
        currentX = x
        currentY = y
        invalidate()
    }

    private fun touchMove(x: Float, y: Float) {
        if (path == null) return
        // Moves under one pixel on both axes add nothing to the path.
        if (Math.abs(x - currentX) < 1 && Math.abs(y - currentY) < 1) return
        if (act is ActionPencil || act is ActionEraser) {
            // Each move records a new smoothed segment from the last point.
            val pos = mutableListOf<Float>()
            filter.filter(x, y, pos)
            val segment = Path()
            segment.moveTo(currentX, currentY)
            for (i in pos.indices step 2) {
                segment.lineTo(pos[i], pos[i + 1])
            }
            act!!.addPath(segment)
            brush!!.onDraw(firstCanvas, segment)
            // pos always holds at least one point, so this last pair exists. It is the end of the
            // curve, where the next segment will begin, so the segments join without gaps.
            currentX = pos[pos.size - 2]
            currentY = pos[pos.size - 1]
        } else if (act is ActionBrush) {
            // The previous point is the control and the midpoint the end, smoothing the stroke.
            path!!.quadTo(currentX, currentY, (x + currentX) / 2, (y + currentY) / 2)
            // Stored raw to be the next control point, so the path ends half a move behind the
            // finger. E.g. from (0, 0), a move to (20, 0) draws only up to (10, 0).
            currentX = x
            currentY = y
        }
        invalidate()
    }

    private fun touchUp() {
        val action = act
        // Cleared before the early return, so a touch-down without an action also leaves nothing
        // behind.
        act = null
        path = null
        if (action == null) return
        actions.add(action)
        UndoManager.regUndo(action)
        // The rebuild puts the pen's stroke, shown over the picture until now, into firstBitmap.
        redraw()
    }

    /**
     * Rebuilds firstBitmap from printBitmap and the actions; replay order matters, because
     * erasing and filling act on what was drawn before them.
     */
    private fun redraw() {
        // Clears first because printBitmap has transparent parts, such as the margin round the
        // image, through which old strokes would otherwise still show.
        firstCanvas.drawColor(0, PorterDuff.Mode.CLEAR)
        firstCanvas.drawBitmap(printBitmap, 0f, 0f, null)
        for (action in actions) {
            // A fill acts on pixels, so it is given the bitmap rather than the canvas.
            if (action is ActionPaint) {
                action.fill(firstBitmap)
            } else {
                action.draw(firstCanvas)
            }
        }
        invalidate()
    }

    fun undo(action: Action) {
        // remove matches by equality. An action already baked by print is no longer in the list,
        // so undoing it leaves the picture as it is.
        actions.remove(action)
        redraw()
    }

    fun redo(action: Action) {
        // Appends, so the action is replayed after every action still in the list.
        actions.add(action)
        redraw()
    }

    /**
     * Bakes the action into printBitmap for good; firstBitmap already shows it.
     */
    fun print(action: Action) {
        // Once removed, the action is no longer replayed, and printBitmap holds it under every
        // action that is left. Replay order is therefore kept when the action is the oldest in
        // actions.
        actions.remove(action)
        if (action is ActionPaint) {
            action.fill(printBitmap)
        } else {
            action.draw(printCanvas)
        }
    }

    companion object {
        /**
         * The smallest side of a picture. Larger images keep their own size.
         */
        const val MIN_SIZE = 512
    }
}
