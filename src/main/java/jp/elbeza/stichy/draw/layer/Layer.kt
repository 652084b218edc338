/*
 * Keeps one drawable layer as two fixed-size bitmaps: printBitmap holds the base image plus
 * strokes that print has folded in, and layerBitmap is rebuilt by redraw from printBitmap followed
 * by the list of pending actions. A stroke runs as touchStart, touchMove, touchUp in that order;
 * start builds a path and an action from a clone of the view's brush, move extends them, and up
 * stores the action and registers it for undo with the view. onDraw blits layerBitmap centred on
 * the item position and previews the stroke in progress. init must run before drawing or touching,
 * since the item position comes from info.
 */
package jp.elbeza.stichy.draw.layer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.Rect
import android.util.Log
import android.view.View

import jp.elbeza.stichy.draw.DrawingFilter
import jp.elbeza.stichy.draw.ItemInfo
import jp.elbeza.stichy.draw.MyCanvasView
import jp.elbeza.stichy.draw.brush.EraserBrush
import jp.elbeza.stichy.draw.brush.PaintBrush
import jp.elbeza.stichy.draw.brush.PencilBrush
import jp.elbeza.stichy.draw.undo.Action
import jp.elbeza.stichy.draw.undo.ActionBrush
import jp.elbeza.stichy.draw.undo.ActionEraser
import jp.elbeza.stichy.draw.undo.ActionPaint
import jp.elbeza.stichy.draw.undo.ActionPencil

class Layer(
    val index: Int,
    val view: MyCanvasView,
    val width: Int = 512,
    val height: Int = 512
) {
    /**
     * Set only by init; itemPos, layerX, layerY and every touch method read it.
     */
    lateinit var info: ItemInfo

    val name: String get() = if (isGuide) { "가이드" } else { "레이어" }

    var isGuide: Boolean = false
    var isSelected: Boolean = false
    var visibility = View.VISIBLE

    var offset = PointF(0f, 0f)
    /**
     * The sign of info.posY is flipped to get the canvas Y of the item centre.
     */
    val itemPos: PointF get() = PointF(info.posX, -info.posY)
    /**
     * Left edge that centres the bitmap on posX, e.g. posX 100 with width 512 gives 100 - 256 =
     * -156.
     */
    val layerX: Float get() = info.posX - width * 0.5f
    /**
     * Top edge centred on -posY, e.g. posY 100 gives -100 - 256 = -356.
     */
    val layerY: Float get() = -info.posY - height * 0.5f

    private val guidePaint: Paint = Paint().also {
        // Alpha 0x7F draws guide layers at about half opacity.
        it.color = 0x7F000000.toInt() // AARRGGBB
    }
    /**
     * Strokes not yet printed; redraw replays them in list order, and print removes one and burns
     * it into printBitmap.
     */
    private val actions: MutableList<Action> = mutableListOf()

    private lateinit var layerBitmap: Bitmap
    private lateinit var layerCanvas: Canvas
    lateinit var printBitmap: Bitmap
    private lateinit var printCanvas: Canvas
    private lateinit var bitmap: Bitmap

    /**
     * Stroke in progress, null between touchUp and the next touchStart; onDraw previews it while
     * it is set.
     */
    private var path: Path? = null
    private var act: Action? = null
    private var pathLen: Float = 0f
    private var filter: DrawingFilter = DrawingFilter()

    init {
        layerBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        layerCanvas = Canvas(layerBitmap)
        layerCanvas.drawColor(android.graphics.Color.TRANSPARENT)

        printBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        printCanvas = Canvas(printBitmap)
        printCanvas.drawColor(android.graphics.Color.TRANSPARENT)
    }

    fun init(bmp: Bitmap, itemInfo: ItemInfo) {
        Log.d("Unity", "$itemInfo.x, $itemInfo.y")
        info = itemInfo
        bitmap = bmp
        // Centres the bitmap, e.g. a 200-wide bitmap in a 512 layer gives lx 156 and spans 156 to
        // 356.
        val lx = width / 2 - bitmap.width / 2
        val ly = height / 2 - bitmap.height / 2
        val rect = Rect(lx, ly, lx + bitmap.width, ly + bitmap.height)
        // Clearing first means a second init replaces the base image instead of stacking on it.
        printCanvas.drawColor(android.graphics.Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        printCanvas.drawBitmap(bitmap, null, rect, null)
        redraw()
    }

    fun drawPrint() {
        // Without the clear, pixels erased by an undone stroke would survive from the previous
        // redraw.
        layerCanvas.drawColor(android.graphics.Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        layerCanvas.drawBitmap(printBitmap, 0f, 0f, null)
    }

    fun onDraw(canvas: Canvas, position: PointF = PointF(0f, 0f), offset: PointF = PointF(0f, 0f)) {
        // While invisible the layer neither draws nor takes touches.
        if (visibility == View.INVISIBLE) { return }
        canvas.drawBitmap(layerBitmap, position.x + layerX, position.y + layerY, if (isGuide) guidePaint else null)
        // Paint mode has no preview, since its fill happens on touchUp.
        if (path != null && !view.isPaintMode()) {
            // Reverses the touch transform, turning layer-local path points back into canvas
            // coordinates.
            view.brush.onDraw(canvas, path!!, offset - this.offset + itemPos)
        }
    }

    fun redraw() {
        drawPrint()
        // Paint actions flood the bitmap's pixels directly, while the others replay paths on the
        // canvas.
        actions.forEach { act ->
            if (act is ActionPaint) {
                act.fill(layerBitmap)
            }
            else {
                act.draw(layerCanvas)
            }
        }

        view.invalidate()
    }

    fun touchStart(tx: Float, ty: Float) {
        if (visibility == View.INVISIBLE) { return }
        if (isGuide) { return }
        // Converts the touch to layer-local coordinates, e.g. tx 50 with zero offset and posX 20
        // gives x 30.
        val x = tx + offset.x - itemPos.x
        val y = ty + offset.y - itemPos.y

        path = Path()
        path!!.moveTo(x, y)
        // The action keeps a copy of the brush, so later changes to it leave the stroke as drawn.
        // The pen's action holds the whole path, which touchMove extends.
        val brush = view.brush.clone()
        // Only the generic brush action gets this same Path object now, so quadTo in touchMove
        // grows it; eraser and pencil actions get segments in touchMove.
        act = when (brush) {
            is EraserBrush -> ActionEraser(null, brush)
            is PencilBrush -> ActionPencil(null, brush)
            is PaintBrush -> ActionPaint(null, brush, x.toInt(), y.toInt())
            else -> ActionBrush(null, brush).also { it.addPath(path!!) }
        }
        // Each stroke is smoothed on its own.
        filter = DrawingFilter()
        pathLen = 0f
        // The last point reached, used both as the start of the next segment and for the tolerance
        // test.
        currentX = x
        currentY = y
        view.invalidate()
    }

    private val touchTolerance = 1
    private var currentX = 0f
    private var currentY = 0f

    fun touchMove(tx: Float, ty: Float) {
        if (visibility == View.INVISIBLE) { return }
        if (isGuide) { return }
        val x = tx + offset.x - itemPos.x
        val y = ty + offset.y - itemPos.y
        val dx = Math.abs(x - currentX)
        val dy = Math.abs(y - currentY)
        // Moves under one unit on both axes are skipped, which avoids zero-length segments.
        if (dx >= touchTolerance || dy >= touchTolerance) {
            if (view.isEraseMode() || view.isPencilMode()) {
                val pos = mutableListOf<Float>()
                // The filter appends smoothed x,y pairs to pos; the loop reads them as pairs and
                // the last pair becomes the current point.
                filter.filter(x, y, pos)
                // Each move adds a fresh segment path starting at the previous point to the
                // action.
                path = Path()
                path!!.moveTo(currentX, currentY)

                for (i in pos.indices step 2) {
                    path!!.lineTo(pos[i], pos[i + 1])
                }
                act!!.addPath(path!!)
                currentX = pos[pos.size - 2]
                currentY = pos[pos.size - 1]
            }
            else {
                // The control point is the previous point and the end is the midpoint, e.g. from
                // (0,0) to (10,4) the curve ends at (5,2).
                path!!.quadTo(
                    currentX,
                    currentY,
                    (x + currentX) / 2,
                    (y + currentY) / 2
                )
                currentX = x
                currentY = y
            }

            // The brush paints onto layerBitmap live, before the action is stored.
            view.brush.onTouchMove(layerCanvas, path!!)
        }
        view.invalidate()
    }

    fun touchUp(tx: Float, ty: Float) {
        if (visibility == View.INVISIBLE) { return }
        if (isGuide) { return }
        val x = tx + offset.x - itemPos.x
        val y = ty + offset.y - itemPos.y

        view.brush.fill(layerBitmap, x.toInt(), y.toInt())
        view.brush.onTouchUp(layerCanvas, path!!)
        // The stored action is what redraw replays and what the undo entry refers to.
        actions.add(act!!)
        view.regUndo(act!!)
        // Clearing the path ends the preview in onDraw.
        path = null
        view.invalidate()
    }

    /**
     * Returning right after removing stops the forEach before it iterates over the changed list.
     */
    fun removeAction(act: Action) {
        actions.forEach {
            if (it == act) {
                actions.remove(it)
                return
            }
        }
    }

    fun addAction(act: Action) {
        actions.add(act)
    }

    fun invalidate() {
        Log.d("Draw", "Invalidate")
        redraw()
    }

    /**
     * Moves an action from the pending list into printBitmap for good; it does not call redraw.
     */
    fun print(act: Action) {
        removeAction(act)
        if (act is ActionBrush) {
            act.draw(printCanvas)
        }
        else if (act is ActionEraser) {
            act.draw(printCanvas)
        }
        else if (act is ActionPaint) {
            act.fill(printBitmap)
        }
        else if (act is ActionPencil) {
            act.draw(printCanvas)
        }
    }
}
