/*
 * An Android drawing screen that a Unity host drives through the static companion functions. Those
 * functions fill and clear EditInfo, open the activity, and afterwards read the status, per-item
 * bytes and positions from EditResult. Inside, toolbar buttons choose the brush, color and width
 * through BrushManager, and undo and redo replay UndoManager actions on the view that recorded
 * them. A mode flag decides whether touches on the screen view pass through for drawing or move,
 * scale and rotate the model view. Save writes each canvas's bitmap to EditResult and sends
 * "complete" to Unity, while back sets Cancel and sends "back".
 */
package jp.elbeza.stichy.draw

import android.animation.ObjectAnimator
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.ToggleButton

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.almeros.android.multitouch.MoveGestureDetector
import com.almeros.android.multitouch.RotateGestureDetector
import com.unity3d.player.UnityPlayer

import jp.elbeza.stichy.draw.brush.BrushManager
import jp.elbeza.stichy.draw.custom.CanvasView
import jp.elbeza.stichy.draw.custom.LockView
import jp.elbeza.stichy.draw.custom.ModelView
import jp.elbeza.stichy.draw.custom.ScreenView
import jp.elbeza.stichy.draw.custom.StrokeSample
import jp.elbeza.stichy.draw.custom.ViewManager
import jp.elbeza.stichy.draw.undo.UndoManager

import net.jaltavia.color.chooser.ColorChooserDialog

/**
 * Implementing the color chooser callback lets the dialog opened by the color button report its
 * choice to onColorChooserResult.
 */
class ToolActivity : AppCompatActivity(), ColorChooserDialog.Callback {
    companion object {
        /**
         * Passed to the color chooser and checked again in onColorChooserResult, so only answers
         * to this activity's own request change the brush.
         */
        private const val REQUEST_CODE = 10

        @JvmStatic fun clearEditInfo()
        {
            EditInfo.clear()
        }

        @JvmStatic fun addBody(data: ByteArray?, x: Float, y: Float, order: Int)
        {
            // Forwards unchanged to EditInfo; data may be null and is passed on as is.
            EditInfo.addBody(data, x, y, order)
        }

        @JvmStatic fun addItem(itemId: Int, data: ByteArray?, x: Float, y: Float, order: Int)
        {
            EditInfo.addItem(itemId, data, x, y, order)
        }

        @JvmStatic fun showActivity(context: Context)
        {
            context.startActivity(Intent(context, ToolActivity::class.java))
        }

        @JvmStatic fun getEditStatus(): Int
        {
            // Returns the enum's raw value rather than the enum, so callers compare integers.
            return EditResult.status.value
        }

        @JvmStatic fun getEditResult(itemId: Int): ByteArray
        {
            // The !! throws NullPointerException when EditResult holds no result for itemId; in
            // this class, results are written only by the save handler.
            val result = EditResult.getResult(itemId)!!
            return result.data
        }

        @JvmStatic fun getPos(itemId: Int): FloatArray
        {
            val result = EditResult.getResult(itemId)!!
            return floatArrayOf(result.posX, result.posY)
        }

        @JvmStatic fun clearEditResult()
        {
            EditResult.clear()
        }
    }

    /**
     * Selected by the hand button: in transform, touches on the screen view drive the gesture
     * detectors, and in draw they are passed on.
     */
    enum class Mode {
        draw, transform
    }

    /**
     * Assigned in initGesture during onCreate, before the touch listener that uses them can run.
     */
    lateinit var mover : MoveGestureDetector
    lateinit var scaler : ScaleGestureDetector
    lateinit var rotator : RotateGestureDetector

    private var mode = Mode.draw

    override protected fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Initialized before the layout and before changeBrush at the end of onCreate, which reads
        // and selects brushes.
        BrushManager.init(this)
        setContentView(R.layout.activity_tool)

        initGesture()

        findViewById<ToggleButton>(R.id.layerButton).setOnClickListener {
            if(it is ToggleButton) {
                // Checked selects item view 0 and unchecked selects item view 1.
                ViewManager.selectItemView(if (it.isChecked) 0 else 1)
            }
        }

        // Hidden when ViewManager has exactly one item view, since there is nothing to switch to.
        findViewById<ToggleButton>(R.id.layerButton).visibility = if(ViewManager.count == 1) View.INVISIBLE else View.VISIBLE
        findViewById<ToggleButton>(R.id.bodyButton).setOnClickListener {
            if(it is ToggleButton) {
                // Inverted: a checked button calls setBody(false).
                ViewManager.setBody(!it.isChecked)
            }
        }

        findViewById<ImageButton>(R.id.hand).setOnClickListener { v -> changeBrush(v) }
        findViewById<ImageButton>(R.id.ballpen).setOnClickListener { v -> changeBrush(v) }
        findViewById<ImageButton>(R.id.eraser).setOnClickListener { v -> changeBrush(v) }
        findViewById<ImageButton>(R.id.pencil).setOnClickListener { v -> changeBrush(v) }

        findViewById<ImageButton>(R.id.back).setOnClickListener {
            onBackPressed()
        }

        findViewById<ImageButton>(R.id.colorButton).setOnClickListener {
            val brush = BrushManager.currentBrush
            // Opens the dialog with the current brush color as its starting value.
            ColorChooserDialog.show(this, REQUEST_CODE, brush.color, true, 1)
        }
        findViewById<SeekBar>(R.id.widthSeekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener
        {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                val brush = BrushManager.currentBrush
                // Progress is zero-based, so width equals progress plus one; progress 0 gives
                // width 1, and changeBrush applies the inverse when it syncs the bar.
                brush.setStrokeWidth(progress + 1)
                findViewById<StrokeSample>(R.id.strokeSample).invalidate()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })

        findViewById<ImageButton>(R.id.undo).setOnClickListener {
            // Returns early when there is nothing to undo; otherwise the action carries the view
            // that recorded it, and that view replays it.
            if(UndoManager.undoCount() == 0) return@setOnClickListener
            val action = UndoManager.undo()
            action.view!!.undo(action)
        }
        findViewById<ImageButton>(R.id.redo).setOnClickListener {
            // Same guard for redo: the popped action is handed back to its own view.
            if(UndoManager.redoCount() == 0) return@setOnClickListener
            val action = UndoManager.redo()
            action.view!!.redo(action)
        }

        findViewById<ImageButton>(R.id.save).setOnClickListener {
            Log.d("touch", "click save")
            findViewById<LockView>(R.id.lockView).lock = true

            // Set to End before results are collected and before the activity closes, so
            // getEditStatus reports completion.
            EditResult.status = EditResult.Status.End

            for(view in ViewManager.allItemView)
            {
                if(view is CanvasView)
                {
                    // Only CanvasView items contribute, each stored under its item with its
                    // firstBitmap.
                    EditResult.setResult(view.item, view.firstBitmap)
                }
            }

            // Calls the superclass directly, skipping this class's onBackPressed; the status
            // therefore stays End and Unity receives "complete" instead of "back".
            super.onBackPressed()
            UnityPlayer.UnitySendMessage("AndroidPlugin", "OnEndEdit", "complete")

        }


        findViewById<Button>(R.id.close).setOnClickListener {
            val layout = findViewById<ConstraintLayout>(R.id.message)
            layout.visibility = View.INVISIBLE
        }

        val layout = findViewById<ConstraintLayout>(R.id.message)
        // The message panel starts hidden, and the close button hides it again if it is shown
        // later.
        layout.visibility = View.INVISIBLE

        val hand = findViewById<ImageButton>(R.id.hand)
        // Starts in transform mode with the hand button as the raised menu item.
        changeBrush(hand)
    }

    private fun setHandMode(mode : Boolean)
    {
        this.mode = if(mode) Mode.transform else Mode.draw
    }

    // Slides the previous menu button down and the newly selected one up
    var currentBrushMenu : View? = null
        set(value) {
            // The previous button slides down 50 pixels over 100 ms, and the newly assigned one
            // slides back to its resting offset of 0.
            if(field != null)
            {
                val anim: ObjectAnimator = ObjectAnimator.ofFloat(field, "translationY", 50f)
                anim.setDuration(100)
                anim.start()
            }
            field = value
            if(field != null)
            {
                val anim: ObjectAnimator = ObjectAnimator.ofFloat(field, "translationY", 0f)
                anim.setDuration(100)
                anim.start()
            }
    }

    /**
     * Raises the tapped button, then matches its id against each brush button. Hand only switches
     * to transform and keeps the current brush. The other buttons select their brush and set the
     * seek bar to width minus one; when the value changes, that fires onProgressChanged, which
     * writes the same width back.
     */
    private fun changeBrush(v: View )
    {
        currentBrushMenu = v
        val id = v.id
        when(id)
        {
            findViewById<ImageButton>(R.id.hand).id ->
            {
                setHandMode(true)
            }
            findViewById<ImageButton>(R.id.ballpen).id ->
            {
                setHandMode(false)
                val brush = BrushManager.selectPenBrush()
                findViewById<SeekBar>(R.id.widthSeekBar).progress = brush.strokeWidth - 1
            }
            findViewById<ImageButton>(R.id.eraser).id ->
            {
                setHandMode(false)
                val brush = BrushManager.selectEraser()
                findViewById<SeekBar>(R.id.widthSeekBar).progress = brush.strokeWidth - 1
            }
            findViewById<ImageButton>(R.id.pencil).id ->
            {
                setHandMode(false)
                val brush = BrushManager.selectPencil()
                findViewById<SeekBar>(R.id.widthSeekBar).progress = brush.strokeWidth - 1
            }
            else ->
            {
                // An unmatched view only logs its resource name and changes no brush, but it still
                // becomes the raised menu item.
                Log.e("draw", v.resources.getResourceName(v.id))
            }
        }
    }

    override fun onColorChooserResult(requestCode: Int, resultCode: Int, color: Int) {
        // Only a positive-button result for this activity's request code changes the color.
        if(requestCode == REQUEST_CODE && resultCode == DialogInterface.BUTTON_POSITIVE)
        {
            val brush = BrushManager.currentBrush
            brush.setColor(color)
            findViewById<StrokeSample>(R.id.strokeSample).invalidate()
        }
    }

    override fun onBackPressed() {
        // Cancel is set before the activity finishes and before Unity is notified, so a later
        // getEditStatus call sees it.
        EditResult.status = EditResult.Status.Cancel
        super.onBackPressed()
        UnityPlayer.UnitySendMessage("AndroidPlugin", "OnEndEdit", "back")
    }

    fun initGesture()
    {
        mover = MoveGestureDetector(this, MoveListener())
        scaler = ScaleGestureDetector(this, ScaleListener())
        rotator = RotateGestureDetector(this, RotateListener())

        // Gestures are only consumed in transform mode; draw mode passes touches through
        findViewById<ScreenView>(R.id.screenView).setOnTouchListener { view, event ->
            if(this.mode == Mode.draw)
            {
                return@setOnTouchListener false
            }

            // Every event goes to all three detectors, so one gesture can move, scale and rotate
            // together.
            this.mover.onTouchEvent(event)
            this.scaler.onTouchEvent(event)
            this.rotator.onTouchEvent(event)
            return@setOnTouchListener true
        }
    }

    internal inner class MoveListener : MoveGestureDetector.SimpleOnMoveGestureListener() {
        override fun onMove(detector: MoveGestureDetector): Boolean {
            // The model's rotation is converted to radians and negated; for example, 90 degrees
            // becomes about -1.571 and is passed with the focus delta.
            ViewManager.move(detector.focusDelta, -(findViewById<ModelView>(R.id.modelView).rotation.toDouble() * Math.PI / 180))
            return true
        }
    }

    internal inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Scale around the gesture focus. The pivot is only read when the view is drawn, so
            // the original one is restored and the translation keeps the focus in place instead.
            val px = findViewById<ModelView>(R.id.modelView).getPivotX()
            val py = findViewById<ModelView>(R.id.modelView).getPivotY()
            findViewById<ModelView>(R.id.modelView).setPivotX(detector.focusX)
            findViewById<ModelView>(R.id.modelView).setPivotY(detector.focusY)
            findViewById<ModelView>(R.id.modelView).setScaleX(findViewById<ModelView>(R.id.modelView).getScaleX() * detector.scaleFactor)
            findViewById<ModelView>(R.id.modelView).setScaleY(findViewById<ModelView>(R.id.modelView).getScaleY() * detector.scaleFactor)
            findViewById<ModelView>(R.id.modelView).setPivotX(px)
            findViewById<ModelView>(R.id.modelView).setPivotY(py)
            val model = findViewById<ModelView>(R.id.modelView)
            // Corrects the translation so the focus stays fixed while scaling about the original
            // pivot. With a scale factor of 2 and the focus 100 pixels right of the pivot, (1 - 2)
            // * 100 shifts translationX by -100.
            model.translationX += (1 - detector.scaleFactor) * (detector.focusX - model.left - model.translationX - px)
            model.translationY += (1 - detector.scaleFactor) * (detector.focusY - model.top - model.translationY - py)
            return true
        }
    }

    internal inner class RotateListener : RotateGestureDetector.SimpleOnRotateGestureListener() {
        override fun onRotate(detector: RotateGestureDetector): Boolean {

            // Subtracts the detector's angle change from the current rotation, so the view turns
            // opposite to the sign of rotationDegreesDelta.
            findViewById<ModelView>(R.id.modelView).setRotation(findViewById<ModelView>(R.id.modelView).getRotation() - detector.rotationDegreesDelta)

            return true
        }
    }
}
