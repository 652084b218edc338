/*
 * A drawing view that builds layers from its item list through LayerManager and routes touch input
 * by mode. init(list) must be called before the first size change, because onSizeChanged creates
 * one layer per item, offsets LayerManager.position by the first non-guide layer's itemPos and
 * resets UndoManager. A one-finger drag draws, and a second finger switches the gesture to
 * panning. Dropper mode samples colors from a snapshot taken by setDropperMode and passes the
 * chosen color to the current brush.
 */
package jp.elbeza.stichy.draw

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import jp.elbeza.stichy.draw.brush.Brush
import jp.elbeza.stichy.draw.brush.BrushManager
import jp.elbeza.stichy.draw.brush.EraserBrush
import jp.elbeza.stichy.draw.brush.PaintBrush
import jp.elbeza.stichy.draw.brush.PenBrush
import jp.elbeza.stichy.draw.brush.PencilBrush
import jp.elbeza.stichy.draw.layer.Layer
import jp.elbeza.stichy.draw.layer.LayerManager
import jp.elbeza.stichy.draw.undo.Action
import jp.elbeza.stichy.draw.undo.UndoManager

/**
 * Component-wise difference, used to offset the canvas position by a layer's item position.
 */
operator fun PointF.minus(p: PointF): PointF = PointF(x - p.x, y - p.y)

class MyCanvasView : View {

    private enum class EditMode {
        none,
        draw,
        move,
        dropper
    }

    // Starts as draw; touchUp always resets it to none, and the next touch picks draw or move
    // again.
    private var mode : EditMode = EditMode.draw

    private val touchTolerance = ViewConfiguration.get(context).scaledTouchSlop

    private var motionTouchEventX = 0F
    private var motionTouchEventY = 0F

    // Move mode takes the difference of these raw screen positions between events.
    private var screenX  = 0F
    private var screenY  = 0F

    // Screen position at the previous pan step, reset on touch down so the first step starts from
    // where the finger landed.
    private var lastScreenX = 0F
    private var lastScreenY = 0F

    private var activeLayer: Layer? = null
    private lateinit var dropper: Bitmap
    // Dropper preview box, 100 px square, with its top-left corner at the touch point, kept on a
    // pixel of the view because that corner is the pixel sampled.
    private var dropper_dest: Rect = Rect(0, 0, 100, 100)

    // Snapshot of the whole view made by setDropperMode; it is read only in dropper mode, so that
    // mode has to be entered through setDropperMode.
    private var capture: Bitmap? = null

    // Assigned by init(list); onSizeChanged reads it, so it must be set before layout.
    private lateinit var list: ArrayList<ItemInfo>

    lateinit var brush : Brush

    constructor(c: Context?) : super(c) {
        init()
    }
    constructor(c: Context?, attrs: AttributeSet?) : super(c, attrs) {
        init()
    }
    constructor(c: Context?, attrs: AttributeSet?, defStyle: Int) : super(c, attrs, defStyle) {
        init()
    }

    fun init(){
        // BrushManager is set up before the pen brush is selected from it.
        BrushManager.init(context)
        brush = BrushManager.selectPenBrush()
    }

    fun init(list: ArrayList<ItemInfo>){
        this.list = list
    }

    fun isBrushMode(): Boolean { return brush is PenBrush }
    fun isEraseMode(): Boolean { return brush is EraserBrush }
    fun isPaintMode(): Boolean { return brush is PaintBrush }
    fun isPencilMode(): Boolean { return brush is PencilBrush }

    fun changeBrush(brush: Brush) {
        this.brush = brush
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        LayerManager.init(this, w, h)

        var firstLayer: Layer? = null
        list.forEach { item ->
            val layer = LayerManager.setLayer(item)
            // Guide entries are passed over when picking the anchor layer; the list must hold at
            // least one entry with guide 0, because the anchor is unwrapped with !! below.
            if (firstLayer == null && item.guide == 0) {
                firstLayer = layer
            }
        }
        // Example: position (0, 0) and an anchor itemPos of (40, -20) give a new position of (-40,
        // 20).
        LayerManager.position = LayerManager.position.minus(firstLayer!!.itemPos)
        activeLayer = LayerManager.activeLayer

        dropper = BitmapFactory.decodeResource(resources, R.drawable.dropper)
        UndoManager.init()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawColor(Color.TRANSPARENT)

        LayerManager.onDraw(canvas)
        // A red ring marks the view center on every frame.
        val cx = width  * 0.5f
        val cy = height * 0.5f
        val paint = Paint()
        paint.color = Color.RED
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 5f
        canvas.drawCircle(cx, cy, 10f, paint)

        if (mode == EditMode.dropper) {
            // The tint is the snapshot pixel at the box's top-left corner, multiplied onto the
            // dropper icon.
            val myColor = capture!!.getPixel(dropper_dest.left, dropper_dest.top)
            val colorFilter = Paint()
            colorFilter.colorFilter =
                PorterDuffColorFilter(myColor, PorterDuff.Mode.MULTIPLY)
            canvas.drawBitmap(dropper, null, dropper_dest, colorFilter)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        screenX = event.rawX
        screenY = event.rawY
        motionTouchEventX = event.x
        motionTouchEventY = event.y

        // Only DOWN, MOVE and UP are matched; secondary-pointer DOWN and UP actions carry other
        // codes and fall through.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> touchStart()
            MotionEvent.ACTION_MOVE -> touchMove(event.pointerCount)
            MotionEvent.ACTION_UP -> touchUp()
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true
    }

    private fun touchStart() {
        LayerManager.touchStart(motionTouchEventX, motionTouchEventY)
        lastScreenX = screenX
        lastScreenY = screenY

        // Dropper and move modes are kept on touch down; only none becomes draw.
        when (mode) {
            EditMode.none -> {
                mode =
                    EditMode.draw
            }
            else -> {}
        }
    }

    private fun touchMove(touchCount: Int) {
        when (mode) {
            // Once a second finger shows up, draw becomes move and stays move until touchUp, since
            // move is not re-checked here.
            EditMode.none -> {mode = if (touchCount > 1) EditMode.move else EditMode.draw }
            EditMode.draw -> {mode = if (touchCount > 1) EditMode.move else EditMode.draw }
            else -> {}
        }
        when (mode) {
            EditMode.draw -> {
                LayerManager.touchMove(motionTouchEventX, motionTouchEventY)
            }
            EditMode.move -> {
                // Example: lastScreenX 200 and screenX 215 shift the canvas 15 px to the right.
                val dx = screenX - lastScreenX
                val dy = screenY - lastScreenY
                lastScreenX = screenX
                lastScreenY = screenY

                LayerManager.position.x += dx
                LayerManager.position.y += dy
                invalidate()
            }
            EditMode.dropper -> {

                // Clamped so the sampled corner stays inside the snapshot, which has the view's
                // size.
                dropper_dest.left = motionTouchEventX.toInt().coerceIn(0, width - 1)
                dropper_dest.top = motionTouchEventY.toInt().coerceIn(0, height - 1)
                dropper_dest.right = dropper_dest.left + 100
                dropper_dest.bottom = dropper_dest.top + 100
                invalidate()

            }
            else -> {}
        }
    }

    private fun touchUp() {
        when (mode) {
            // Draw mode finishes its stroke, dropper mode commits the sampled color to the current
            // brush, and move mode needs no final step.
            EditMode.draw -> {LayerManager.touchUp(motionTouchEventX, motionTouchEventY) }
            EditMode.dropper -> {
                val color = capture!!.getPixel(dropper_dest.left, dropper_dest.top)
                brush.setColor(color)
                invalidate()
            }
            else -> {}
        }
        // Because of this reset, dropper mode lasts for a single gesture.
        mode = EditMode.none
    }

    fun print(): Bitmap {
        return LayerManager.print()
    }

    fun setDropperMode(){
        mode = EditMode.dropper
        // Any earlier snapshot is released before a new one of the current frame is taken.
        if (capture != null) {
            capture!!.recycle()
        }
        capture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // The mode is set first, so the snapshot also holds the dropper icon at its last box
        // position.
        draw(Canvas(capture!!))
    }

    //region undo & redo
    fun undo() {

    }

    fun redo() {

    }

    fun regUndo(act: Action) {

    }
    //endregion

}
