/*
 * Robolectric tests that drive the editor end to end. Each test hands items over through
 * ToolActivity's static calls and starts the activity from the intent a host activity fires. After
 * that it works the editor only through touch events on the window and clicks on its buttons.
 * Results are read back from the items' firstBitmap pixels, the views' positions and
 * ToolActivity's static results. The last two tests drive MyCanvasView and DrawingFilter directly.
 */
package jp.elbeza.stichy.draw

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.os.SystemClock
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import com.unity3d.player.UnityPlayer
import jp.elbeza.stichy.draw.brush.BrushManager
import jp.elbeza.stichy.draw.custom.BodyView
import jp.elbeza.stichy.draw.custom.CanvasView
import jp.elbeza.stichy.draw.custom.LockView
import jp.elbeza.stichy.draw.custom.ViewManager
import jp.elbeza.stichy.draw.layer.LayerManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream

/**
 * Each test starts the editor as Unity does and works it through its window. Items are 40x40
 * solid squares, centred at (256, 256) in their 512x512 pictures: image pixels run 236..275.
 */
@RunWith(RobolectricTestRunner::class)
class EditorTest {
    /**
     * Set by open(). Each call to open() replaces it.
     */
    private lateinit var act: ToolActivity

    /**
     * A solid square PNG, so items and bodies arrive as encoded bytes. The size is 40 by default.
     */
    private fun png(color: Int, size: Int = 40): ByteArray {
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(color)
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        return out.toByteArray()
    }

    /** A body under red item 1 at (10, 20) and, with two items, green item 2 at (60, -30) on top. */
    private fun open(items: Int = 1, tap: Boolean = true) {
        // Called before anything is added, which the layer and back tests rely on when they call
        // open() twice.
        ToolActivity.clearEditResult()
        ToolActivity.clearEditInfo()
        ToolActivity.addBody(png(Color.BLUE, 60), 0f, 0f, 0)
        ToolActivity.addItem(1, png(Color.RED), 10f, 20f, 1)
        if (items > 1) ToolActivity.addItem(2, png(Color.GREEN), 60f, -30f, 2)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ToolActivity.showActivity(host)
        // The intent that showActivity started is taken from the host's shadow and used to build
        // ToolActivity with a full lifecycle.
        val intent = shadowOf(host).nextStartedActivity
        act = Robolectric.buildActivity(ToolActivity::class.java, intent).setup().get()
        // The first tap hides the guide, as the guide test shows, so by default tests start past
        // it.
        if (tap) {
            touch(MotionEvent.ACTION_DOWN, 160f, 235f)
            touch(MotionEvent.ACTION_UP, 160f, 235f)
        }
    }

    /** Sends one event to the window, with a pointer for each x,y pair. */
    private fun touch(action: Int, vararg xy: Float) {
        val n = xy.size / 2
        // Pointer ids run 0..n-1, all fingers. For a pointer down or up, the caller puts the index
        // in the action's bits.
        val props = Array(n) { MotionEvent.PointerProperties().also { p -> p.id = it; p.toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coords = Array(n) { MotionEvent.PointerCoords().also { c -> c.x = xy[2 * it]; c.y = xy[2 * it + 1]; c.pressure = 1f; c.size = 1f } }
        val time = SystemClock.uptimeMillis()
        val event = MotionEvent.obtain(time, time, action, n, props, coords, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0)
        // Dispatched to the decor view, so the touch goes through the whole view tree as a real
        // one would.
        act.window.decorView.dispatchTouchEvent(event)
        // Recycled once dispatched, as obtained events should be.
        event.recycle()
    }

    private fun item(i: Int): CanvasView = ViewManager.getItemView(i)!!

    /** Drags one finger through points given in item i's picture. */
    private fun drag(i: Int, vararg xy: Float) {
        val loc = IntArray(2)
        // CanvasView is as big as its picture and draws it at its origin, so a picture point plus
        // the view's window position is a window point.
        item(i).getLocationInWindow(loc)
        for (k in xy.indices step 2) {
            val action = if (k == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE
            touch(action, loc[0] + xy[k], loc[1] + xy[k + 1])
        }
        // The UP event repeats the last point.
        touch(MotionEvent.ACTION_UP, loc[0] + xy[xy.size - 2], loc[1] + xy[xy.size - 1])
    }

    /**
     * performClick runs the click listener without any touch.
     */
    private fun click(id: Int) = act.findViewById<View>(id).performClick()

    /**
     * What the item shows: the committed picture plus the replayed strokes.
     */
    private fun pixel(i: Int, x: Int, y: Int) = item(i).firstBitmap.getPixel(x, y)

    @Test
    fun handOverAndOpen_showsBodiesHalfTransparentAndItemsAroundTheCentre() {
        // Added before open() clears the edit info. The expected count of 2 means this item is
        // gone.
        ToolActivity.addItem(9, png(Color.BLACK), 0f, 0f, 5)
        open(items = 2)
        val model = act.findViewById<View>(R.id.modelView)
        assertEquals(2, ViewManager.count)
        val body = ViewManager.views.filterIsInstance<BodyView>().single()
        // Bodies show at half alpha.
        assertEquals(0.5f, body.alpha)
        // x to the right and y upwards from the centre of the drawing area.
        assertEquals(model.width / 2f + 60f, item(1).x + item(1).width / 2f)
        // Item 2 sits at y -30, so its centre is 30 px below the middle.
        assertEquals(model.height / 2f + 30f, item(1).y + item(1).height / 2f)
        // Index 0 is red item 1, whose image sits in the middle of its picture.
        assertEquals(Color.RED, pixel(0, 256, 256))
        // The first item takes strokes after open(); the second does not.
        assertTrue(item(0).isSelected)
        assertFalse(item(1).isSelected)
    }

    @Test
    fun draw_penPencilAndEraserDrawIntoTheSelectedItem() {
        open()
        click(R.id.ballpen)
        // A horizontal pen stroke from 10 px left of the image to 30 px past its right edge, where
        // the image covers columns 236..275.
        drag(0, 226f, 256f, 246f, 256f, 266f, 256f, 286f, 256f, 306f, 256f)
        // Black, 10 wide, around row 256.
        assertEquals(Color.BLACK, pixel(0, 256, 252))
        assertEquals(Color.BLACK, pixel(0, 256, 259))
        assertEquals(Color.RED, pixel(0, 256, 263))
        // Column 290 is outside the image, on the picture's margin, and is drawn all the same.
        assertEquals(Color.BLACK, pixel(0, 290, 256))

        click(R.id.pencil)
        drag(0, 246f, 266f, 256f, 266f, 266f, 266f, 276f, 266f)
        // The pencil darkens the red without having to make it fully black.
        assertTrue(Color.red(pixel(0, 256, 266)) < 128)
        // Row 274 is 8 px from the pencil line and stays untouched.
        assertEquals(Color.RED, pixel(0, 256, 274))

        click(R.id.eraser)
        // A vertical eraser stroke at column 250, across the pen line and past the image's top and
        // bottom.
        drag(0, 250f, 220f, 250f, 235f, 250f, 250f, 250f, 265f, 250f, 280f, 250f, 295f)
        // Fully transparent all down the line, including the margin and the pen's black.
        for (y in 225..285 step 5) assertEquals("y $y", 0, pixel(0, 250, y))
        // Ten px to the side, the pen stroke is untouched.
        assertEquals(Color.BLACK, pixel(0, 240, 256))
    }

    @Test
    fun width_seekBarSetsTheBrushWidthAndTheSampleShowsIt() {
        open()
        click(R.id.ballpen)
        // Progress 29 means width 30: progress is the width minus one, as the last assertion
        // checks from the other side.
        act.findViewById<SeekBar>(R.id.widthSeekBar).progress = 29
        assertEquals(30, BrushManager.currentBrush.strokeWidth)
        // As a View: StrokeSample's own width (the dot's) hides the view's.
        val sample = act.findViewById<View>(R.id.strokeSample)
        val bitmap = Bitmap.createBitmap(sample.width, sample.height, Bitmap.Config.ARGB_8888)
        sample.draw(Canvas(bitmap))
        val c = sample.width / 2
        // A dot 30 wide has radius 15, so 13 px from the centre is inside it and 17 px is outside.
        assertEquals(Color.BLACK, bitmap.getPixel(c, c))
        assertEquals(Color.BLACK, bitmap.getPixel(c + 13, c))
        assertTrue(bitmap.getPixel(c + 17, c) != Color.BLACK)

        // Anywhere in its row, the dot stays in the middle of the sample.
        sample.offsetLeftAndRight(100)
        bitmap.eraseColor(0)
        sample.draw(Canvas(bitmap))
        assertEquals(Color.BLACK, bitmap.getPixel(c, c))

        click(R.id.pencil)
        // Switching brush sets the bar from the new brush's width.
        assertEquals(BrushManager.currentBrush.strokeWidth - 1, act.findViewById<SeekBar>(R.id.widthSeekBar).progress)
    }

    @Test
    fun handMode_dragMovesEverythingPinchScalesTwistRotatesAndNothingIsDrawn() {
        open()
        // The positions of every view, bodies included.
        val before = ViewManager.views.map { floatArrayOf(it.x, it.y) }
        // A copy, since firstBitmap would change in place.
        val picture = item(0).firstBitmap.copy(Bitmap.Config.ARGB_8888, false)
        // No tool was clicked after open(), so this drag is in hand mode.
        touch(MotionEvent.ACTION_DOWN, 160f, 300f)
        touch(MotionEvent.ACTION_MOVE, 180f, 310f)
        touch(MotionEvent.ACTION_MOVE, 200f, 320f)
        touch(MotionEvent.ACTION_UP, 200f, 320f)
        ViewManager.views.forEachIndexed { k, v ->
            assertEquals(before[k][0] + 40f, v.x)
            assertEquals(before[k][1] + 20f, v.y)
        }
        // A drag in hand mode leaves the picture untouched.
        assertTrue(picture.sameAs(item(0).firstBitmap))

        val model = act.findViewById<View>(R.id.modelView)
        // POINTER_DOWN with pointer index 1 in the index bits, i.e. the second finger.
        val second = MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT)
        val lift = MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT)
        // The fingers start 200 apart, then move to 240, 280 and 300 apart.
        touch(MotionEvent.ACTION_DOWN, 60f, 235f)
        touch(second, 60f, 235f, 260f, 235f)
        touch(MotionEvent.ACTION_MOVE, 40f, 235f, 280f, 235f)
        touch(MotionEvent.ACTION_MOVE, 20f, 235f, 300f, 235f)
        touch(MotionEvent.ACTION_MOVE, 10f, 235f, 310f, 235f)
        touch(lift, 10f, 235f, 310f, 235f)
        touch(MotionEvent.ACTION_UP, 10f, 235f)
        // The expected scale is 300/240. It is measured from the span at the first move, not from
        // the 200 at the second finger's down.
        assertEquals(300f / 240f, model.scaleX, 0.01f)
        // The scale is the same on both axes.
        assertEquals(model.scaleX, model.scaleY)

        touch(MotionEvent.ACTION_DOWN, 60f, 235f)
        touch(second, 60f, 235f, 260f, 235f)
        // Repeats the down points as a first move, so only the twist that follows counts.
        touch(MotionEvent.ACTION_MOVE, 60f, 235f, 260f, 235f)
        touch(MotionEvent.ACTION_MOVE, 60f, 245f, 260f, 225f)
        touch(lift, 60f, 245f, 260f, 225f)
        touch(MotionEvent.ACTION_UP, 60f, 245f)
        // The line between the fingers turns from (200, 0) to (200, -20), an angle of -atan(0.1),
        // about -5.7 degrees.
        assertEquals(-Math.toDegrees(Math.atan(0.1)).toFloat(), model.rotation, 0.01f)
    }

    @Test
    fun layersAndBodies_layerButtonSwitchesTheItemThatTakesStrokesBodyButtonHidesBodies() {
        open()
        // With one item there is nothing to switch to, so the layer button is hidden.
        assertEquals(View.INVISIBLE, act.findViewById<View>(R.id.layerButton).visibility)
        // A second open() starts over with two items.
        open(items = 2)
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.layerButton).visibility)
        click(R.id.ballpen)
        // Moves the selection from item 0 to item 1.
        click(R.id.layerButton)
        assertTrue(item(1).isSelected)
        assertFalse(item(0).isSelected)
        // Item 0 lies under item 1 here, so each stroke reaches exactly the selected one.
        drag(1, 246f, 256f, 256f, 256f, 266f, 256f)
        assertEquals(Color.BLACK, pixel(1, 256, 256))
        // Item 1 sits 50 right of item 0 and 50 below it (posY -30 against 20). So item 1's (256,
        // 256) is item 0's (306, 306), which stays empty.
        assertEquals(0, pixel(0, 306, 306))
        click(R.id.layerButton)
        drag(0, 246f, 256f, 256f, 256f, 266f, 256f)
        assertEquals(Color.BLACK, pixel(0, 256, 256))
        // In the same way, item 0's (256, 256) is item 1's (206, 206).
        assertEquals(0, pixel(1, 206, 206))

        val body = ViewManager.views.filterIsInstance<BodyView>().single()
        // The body button toggles the body's visibility.
        click(R.id.bodyButton)
        assertEquals(View.INVISIBLE, body.visibility)
        click(R.id.bodyButton)
        assertEquals(View.VISIBLE, body.visibility)
    }

    @Test
    fun undoRedo_takeBackAndPutBackTheLastStrokeAndDoNothingWhenEmpty() {
        open()
        // Undo and redo with no history must do nothing, and the strokes that follow must still
        // work.
        click(R.id.undo)
        click(R.id.redo)
        click(R.id.ballpen)
        drag(0, 246f, 256f, 256f, 256f, 266f, 256f, 276f, 256f)
        click(R.id.eraser)
        // A vertical eraser stroke crosses the pen's line at (256, 256).
        drag(0, 256f, 236f, 256f, 246f, 256f, 256f, 256f, 266f, 256f, 276f)
        assertEquals(0, pixel(0, 256, 256))
        click(R.id.undo)
        // The pen's stroke is replayed under where the eraser was.
        assertEquals(Color.BLACK, pixel(0, 256, 256))
        click(R.id.redo)
        assertEquals(0, pixel(0, 256, 256))
        // Redo has already erased the crossing again, so this second redo finds nothing left to
        // redo.
        click(R.id.redo)
        assertEquals(0, pixel(0, 256, 256))
    }

    @Test
    fun undoLimit_bakesTheOldestOfElevenStrokesForGood() {
        open()
        click(R.id.ballpen)
        // Below the image, on the picture's empty part.
        for (k in 0..10) drag(0, 100f + 20 * k, 290f, 100f + 20 * k, 310f, 100f + 20 * k, 330f)
        // One undo more than the ten strokes that remain undoable.
        repeat(11) { click(R.id.undo) }
        // The first stroke has passed the limit, so it is baked into the picture and stays.
        assertEquals(Color.BLACK, pixel(0, 100, 305))
        // The other ten strokes were undone.
        for (k in 1..10) assertEquals(0, pixel(0, 100 + 20 * k, 305))
        // Redo brings back the earliest undone stroke, at x 120.
        click(R.id.redo)
        assertEquals(Color.BLACK, pixel(0, 120, 305))
    }

    @Test
    fun save_storesEachItemCroppedToWhatIsDrawnAndTellsUnity() {
        open()
        click(R.id.ballpen)
        // Downwards from the image's centre, 40 px past its bottom edge.
        drag(0, 256f, 256f, 256f, 276f, 256f, 296f, 256f, 316f, 256f, 336f)
        click(R.id.save)
        assertTrue(act.findViewById<LockView>(R.id.lockView).lock)
        assertEquals(2, ToolActivity.getEditStatus())
        assertTrue(act.isFinishing)
        assertEquals(listOf("AndroidPlugin", "OnEndEdit", "complete"), UnityPlayer.messages.last().toList())
        val result = BitmapFactory.decodeByteArray(ToolActivity.getEditResult(1), 0, ToolActivity.getEditResult(1).size)
        val pos = ToolActivity.getPos(1)
        // The pen line, 10 wide at column 256, stays within the image's columns, so the width does
        // not grow.
        assertEquals(40, result.width)
        // The path ends near 326, the midpoint of the last two points, and half the stroke's width
        // adds about 5. From the image's top at 236, that is about 95 rows.
        assertTrue(result.height in 90..100)
        // The crop starts at the image's top-left corner, which is still red.
        assertEquals(Color.RED, result.getPixel(0, 0))
        // Column 20 of the crop is picture column 256, where the line runs.
        assertEquals(Color.BLACK, result.getPixel(20, result.height - 8))
        // The centre moves down by half of what the crop grew.
        assertEquals(10f, pos[0], 0.001f)
        // y points up, so a centre lower by (height - 40) / 2 has a smaller y, while x stays 10.
        assertEquals(20f - (result.height - 40) / 2f, pos[1], 0.001f)
    }

    @Test
    fun back_buttonAndSystemBackCancelAndTellUnity() {
        open()
        click(R.id.back)
        assertEquals(-1, ToolActivity.getEditStatus())
        assertTrue(act.isFinishing)
        assertEquals(listOf("AndroidPlugin", "OnEndEdit", "back"), UnityPlayer.messages.last().toList())
        open()
        // Cleared, so that the system back can be shown to send exactly one message.
        UnityPlayer.messages.clear()
        // A down and an up, as a real key press delivers them.
        act.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        act.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertEquals(-1, ToolActivity.getEditStatus())
        assertTrue(act.isFinishing)
        assertEquals("back", UnityPlayer.messages.single()[2])
    }

    @Test
    fun guideAndMessage_guideHidesOnFirstTapCloseHidesTheMessage() {
        // Without the tap in open(), the guide is still showing.
        open(tap = false)
        val guide = act.findViewById<View>(R.id.guideView)
        assertEquals(View.VISIBLE, guide.visibility)
        touch(MotionEvent.ACTION_DOWN, 160f, 235f)
        touch(MotionEvent.ACTION_UP, 160f, 235f)
        assertEquals(View.INVISIBLE, guide.visibility)

        val message = act.findViewById<View>(R.id.message)
        assertEquals(View.INVISIBLE, message.visibility)
        // Shown by hand, since the test only checks that close hides it.
        message.visibility = View.VISIBLE
        click(R.id.close)
        assertEquals(View.INVISIBLE, message.visibility)
    }

    /** Drags one finger through x,y points given in view's own coordinates. */
    private fun stroke(view: View, vararg xy: Float) {
        for (k in xy.indices step 2) {
            val action = if (k == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE
            // Times of 0 and no meta state. The events go straight to the view, not through a
            // window.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xy[k], xy[k + 1], 0))
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, xy[xy.size - 2], xy[xy.size - 1], 0))
    }

    @Test
    fun layerCanvas_keepsEachStrokeErasesAsItGoesAndTheDropperTakesTheEdgePastIt() {
        // One 200x200 layer with a red 40x40 image in its middle; view and layer pixels coincide.
        val view = MyCanvasView(RuntimeEnvironment.getApplication())
        view.init(arrayListOf(ItemInfo(1, png(Color.RED), 0f, 0f, 0)))
        view.layout(0, 0, 200, 200)
        val shot = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        // Draws the whole view afresh for each read, so each pixel reflects every stroke so far.
        fun pixel(x: Int, y: Int): Int {
            shot.eraseColor(0)
            view.draw(Canvas(shot))
            return shot.getPixel(x, y)
        }
        // Uses the brush the view starts with. The stroke runs along row 150, across the red image
        // at columns 80..119 and past it.
        stroke(view, 0f, 150f, 60f, 150f, 100f, 150f, 140f, 150f, 180f, 150f)
        // Invalidated by hand before the pixels are read.
        LayerManager.activeLayer.invalidate()
        assertEquals(Color.BLACK, pixel(60, 150))

        // A second pencil stroke starts where it is put, not where the first one ended.
        view.changeBrush(BrushManager.selectPencil())
        stroke(view, 20f, 30f, 40f, 30f, 60f, 30f)
        stroke(view, 180f, 30f, 180f, 50f, 180f, 70f)
        // Between the first stroke's end at 60 and the second stroke's start at 180, row 30 stays
        // empty.
        assertEquals(0, Color.alpha(pixel(120, 30)))
        assertTrue(Color.alpha(pixel(180, 50)) > 0)

        view.changeBrush(BrushManager.selectEraser())
        stroke(view, 60f, 130f, 60f, 145f, 60f, 160f, 60f, 175f, 60f, 190f)
        // Erased where the eraser crossed row 150. Column 100, 40 px away, keeps its black.
        assertEquals(0, pixel(60, 150))
        assertEquals(Color.BLACK, pixel(100, 150))

        view.changeBrush(BrushManager.selectPenBrush())
        // Green, so the dropper's result can be told apart from the brush's own colour.
        view.brush.setColor(Color.GREEN)
        view.setDropperMode()
        // The drag leaves the view on the left. The colour expected is the black on row 150 at the
        // view's edge, where the first stroke starts, not green.
        stroke(view, 40f, 150f, -50f, 150f)
        assertEquals(Color.BLACK, view.brush.color)
    }

    @Test
    fun drawingFilter_cutsCornersIntoACurveWithoutGaps() {
        val filter = DrawingFilter()
        val first = mutableListOf<Float>()
        // The first point comes back unchanged.
        filter.filter(0f, 0f, first)
        assertEquals(listOf(0f, 0f), first)
        filter.filter(20f, 0f, mutableListOf())
        val pos = mutableListOf<Float>()
        // The control polygon is 10 + 10 = 20 long, so n is 10 points.
        filter.filter(20f, 20f, pos)
        // From (10, 0), the last midpoint, round the corner at (20, 0) to (20, 10).
        var x = 10f
        var y = 0f
        for (k in pos.indices step 2) {
            // Consecutive points are at most 2 apart, which is the step.
            assertTrue(Math.hypot((pos[k] - x).toDouble(), (pos[k + 1] - y).toDouble()) <= 2.0)
            // Every point stays more than 3 from the corner. The middle one, at t 0.5, is (17.5,
            // 2.5), about 3.54 away.
            assertTrue(Math.hypot((pos[k] - 20.0), pos[k + 1].toDouble()) > 3.0)
            x = pos[k]
            y = pos[k + 1]
        }
        // The last point is the end of the curve, the midpoint of (20, 0) and (20, 20).
        assertEquals(20f, x)
        assertEquals(10f, y)
    }
}
