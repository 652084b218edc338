/*
 * Checks the colour chooser dialog that ToolActivity's colour button opens, under Robolectric with
 * real touch events sent to the dialog's window. open starts the editor with one blank item and
 * the brush at a known colour. reopen then clicks the button and takes the newest AlertDialog,
 * which every helper reads through dialog. touch turns fractions of a view's size into window
 * points and sends a down, any moves and an up, then lets the looper run. The tests cover the
 * tabs, palette, hue strip, saturation-value square, RGB and alpha sliders and hex field, how each
 * part follows the others, and what OK, Cancel and Back do to the brush.
 */
package net.jaltavia.color.chooser

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import java.io.ByteArrayOutputStream
import java.time.Duration
import jp.elbeza.stichy.draw.ToolActivity
import jp.elbeza.stichy.draw.brush.BrushManager
import net.jaltavia.color.chooser.element.ColorSliderView
import net.jaltavia.color.chooser.element.HueView
import net.jaltavia.color.chooser.element.PaletteCell
import net.jaltavia.color.chooser.element.PreviewView
import net.jaltavia.color.chooser.element.SvView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ColorChooserDialogTest {
  /**
   * The literal exceeds Int.MAX_VALUE, so it is a Long narrowed to the same 32 bits: alpha FF, red
   * 0x20, green 0x40, blue 0x80.
   */
  private val initial = 0xFF204080.toInt()
  private lateinit var activity: ToolActivity
  private lateinit var dialog: AlertDialog

  /** Starts ToolActivity as Unity does, with the brush at [initial], and taps the colour button. */
  private fun open() {
    val png = ByteArrayOutputStream()
    // The item's picture is a blank 8×8 PNG, and its look plays no part in these tests.
    Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png)
    ToolActivity.clearEditInfo()
    ToolActivity.addItem(0, png.toByteArray(), 0f, 0f, 0)
    activity = Robolectric.buildActivity(ToolActivity::class.java).setup().get()
    // The brush colour is set after the activity is set up, and the dialog opened next starts from
    // it, as the preview check shows.
    BrushManager.currentBrush.setColor(initial)
    reopen()
  }

  private fun reopen() {
    activity.findViewById<View>(R.id.colorButton)!!.performClick()
    idle()
    // getLatestDialog gives the dialog shown most recently, so after reopen, dialog points at the
    // new chooser.
    dialog = ShadowDialog.getLatestDialog() as AlertDialog
  }

  /**
   * Moves the main looper's clock on by a second, so tasks delayed within that time, such as a
   * pager's slide, also run.
   */
  private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

  private fun <T : View> find(id: Int): T = dialog.findViewById<T>(id)!!

  private val color get() = find<View>(R.id.control_view).findColorChangeMediator()!!.color

  private fun text(id: Int) = find<TextView>(id).text.toString()

  /** Touches the window at the given points, as fractions of the view's size: down, moves, up. */
  private fun touch(view: View, vararg points: Pair<Float, Float>) {
    val at = IntArray(2)
    view.getLocationInWindow(at)
    // The first point is the down and the last the up, so two equal points make a tap. Event time
    // steps 10 ms per point while downTime stays 0.
    points.forEachIndexed { i, (x, y) ->
      val action = when (i) {
        0 -> MotionEvent.ACTION_DOWN
        points.lastIndex -> MotionEvent.ACTION_UP
        else -> MotionEvent.ACTION_MOVE
      }
      // Fractions outside 0..1 land beyond the view: x = -1 on a 200-wide view at window x 40
      // gives -160, which the drag tests use to go past an edge.
      val (wx, wy) = at[0] + x * view.width to at[1] + y * view.height
      val event = MotionEvent.obtain(0, i * 10L, action, wx, wy, 0)
      // Events go to the dialog's decor view rather than the target, so the window's own dispatch
      // finds the view under the point.
      dialog.window!!.decorView.dispatchTouchEvent(event)
    }
    idle()
  }

  private fun rgbTexts() = listOf(R.id.text_red, R.id.text_green, R.id.text_blue).map(::text)

  private fun tap(view: View) = touch(view, 0.5f to 0.5f, 0.5f to 0.5f)

  private fun tab(position: Int) {
    tap(find<TabLayout>(R.id.tab_layout).getTabAt(position)!!.view)
    // Robolectric draws no frames; drawing the window lets the pager finish its slide.
    val root = dialog.window!!.decorView
    val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
    repeat(2) { root.draw(Canvas(bitmap)) }
  }

  @Test
  fun opensOnHsvTabAboveControlWithOkAndCancel() {
    open()
    val tabs = find<TabLayout>(R.id.tab_layout)
    assertEquals(listOf("Palette", "HSV", "RGB"), (0..2).map { "${tabs.getTabAt(it)!!.text}" })
    // HSV, at index 1, is both the selected tab and the pager page on opening.
    assertEquals(1, tabs.selectedTabPosition)
    assertEquals(1, find<ViewPager>(R.id.view_pager).currentItem)
    // top gives a view's y in the window, so the two checks order tab strip, pager and control
    // from top to bottom.
    val top = { id: Int -> IntArray(2).also { find<View>(id).getLocationInWindow(it) }[1] }
    assertTrue(top(R.id.tab_layout) < top(R.id.view_pager))
    assertTrue(top(R.id.view_pager) < top(R.id.control_view))
    assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
    assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).text.toString())
  }

  @Test
  fun paletteRowsShowHuesAndTapChoosesCell() {
    open()
    tab(0)
    val red500 = find<PaletteCell>(R.id.sample_05)
    // The row list is two parents above a cell.
    val rows = red500.parent.parent as LinearLayout
    assertEquals(19, rows.childCount)
    val brown = rows.getChildAt(16)
    // Row 16 shows cells up to sample_09 and hides sample_10 as INVISIBLE, which keeps its space,
    // while row 0 still shows sample_13.
    assertEquals(View.VISIBLE, brown.findViewById<View>(R.id.sample_09)!!.visibility)
    assertEquals(View.INVISIBLE, brown.findViewById<View>(R.id.sample_10)!!.visibility)
    assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById<View>(R.id.sample_13)!!.visibility)
    tap(red500)
    assertEquals(0xFFF44336.toInt(), color)
  }

  @Test
  fun hsvTapOnHueAndDragOnSquareChangeColour() {
    open()
    val hue = find<HueView>(R.id.hue_view)
    // A tap one third of the way down the strip gives 120 degrees, so hue runs from 0 at the top
    // to 360 at the bottom.
    touch(hue, 0.5f to 1 / 3f, 0.5f to 1 / 3f)
    assertEquals(120f, hue.hue, 0.5f)
    // Only the hue changes. Saturation and value come from the initial colour: its largest
    // component 0x80 = 128 and smallest 0x20 = 32 give (128 - 32) / 128 = 0.75.
    assertEquals(Color.HSVToColor(floatArrayOf(120f, 0.75f, 128 / 255f)), color)
    // Drags right and up past the edges: full saturation and value, the page stays.
    val sv = find<SvView>(R.id.sv_view)
    touch(sv, 0.5f to 0.5f, 1f to 0.2f, 3f to -1f)
    assertEquals(1f, sv.saturation)
    assertEquals(1f, sv.value)
    // Hue 120 at full saturation and value is 0xFF00FF00.
    assertEquals(Color.GREEN, color)
    assertEquals(1, find<ViewPager>(R.id.view_pager).currentItem)
  }

  @Test
  fun rgbSliderDragChangesItsComponent() {
    open()
    tab(2)
    touch(find<ColorSliderView>(R.id.seek_red), 0.5f to 0.5f, -1f to 0.5f)
    touch(find<ColorSliderView>(R.id.seek_blue), 0.5f to 0.5f, 2f to 0.5f)
    // Red goes to 0 past the left end and blue to 255 past the right, while green keeps 0x40 = 64
    // from the initial colour.
    assertEquals(0xFF0040FF.toInt(), color)
    assertEquals(listOf("0", "64", "255"), rgbTexts())
  }

  @Test
  fun controlShowsColourAndSetsItFromHexAndAlpha() {
    open()
    assertEquals(initial, find<PreviewView>(R.id.color_preview).color)
    val hex = find<EditText>(R.id.edit_hex)
    assertEquals("FF204080", hex.text.toString())
    // Eight hex digits set alpha too, so 0x80 = 128 shows in the alpha text.
    hex.setText("80abcdef")
    assertEquals(0x80ABCDEF.toInt(), color)
    assertEquals("128", text(R.id.text_alpha))
    // A seven-digit string, a non-hex digit and a leading sign each leave the colour as it was.
    for (invalid in listOf("80abcde", "80abcdeg", "-0abcdef")) hex.setText(invalid)
    assertEquals(0x80ABCDEF.toInt(), color)
    // Dragging alpha past the right end gives 255, and the hex field is rewritten to match.
    touch(find<ColorSliderView>(R.id.seek_alpha), 0.5f to 0.5f, 2f to 0.5f)
    assertEquals(0xFFABCDEF.toInt(), color)
    assertEquals("FFABCDEF", hex.text.toString())
  }

  @Test
  fun withoutAlphaSectionIsHiddenAndColourKeptOpaque() {
    open()
    dialog.cancel()
    // Opened directly rather than by the button. The checks below show the alpha section gone and
    // the given alpha 0x80 replaced by FF in the preview and in the six-digit hex.
    ColorChooserDialog.show(activity, 10, 0x80123456.toInt(), false, 0)
    idle()
    dialog = ShadowDialog.getLatestDialog() as AlertDialog
    assertEquals(View.GONE, find<View>(R.id.section_alpha).visibility)
    assertEquals(0xFF123456.toInt(), find<PreviewView>(R.id.color_preview).color)
    assertEquals("123456", text(R.id.edit_hex))
    // Six digits are taken as the colour, and OK writes it, opaque, to the brush.
    find<EditText>(R.id.edit_hex).setText("abcdef")
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    idle()
    assertEquals(0xFFABCDEF.toInt(), BrushManager.currentBrush.color)
  }

  @Test
  fun everyPartFollowsAChangeInAnother() {
    open()
    find<EditText>(R.id.edit_hex).setText("FF4CAF50")
    // The expected hue and saturation come from Android's own conversion of the same colour,
    // within 0.01.
    val hsv = FloatArray(3).also { Color.colorToHSV(0xFF4CAF50.toInt(), it) }
    assertEquals(hsv[0], find<HueView>(R.id.hue_view).hue, 0.01f)
    assertEquals(hsv[1], find<SvView>(R.id.sv_view).saturation, 0.01f)
    // 0x4C = 76, 0xAF = 175, 0x50 = 80.
    assertEquals(listOf("76", "175", "80"), rgbTexts())
    assertEquals(175, find<ColorSliderView>(R.id.seek_green).value)
    // Dragging past the bottom of the square gives value 0, which is black whatever the
    // saturation.
    touch(find<SvView>(R.id.sv_view), 0.5f to 0.5f, 0f to 2f)
    assertEquals(Color.BLACK, find<PreviewView>(R.id.color_preview).color)
    assertEquals("FF000000", text(R.id.edit_hex))
    assertEquals("0", text(R.id.text_green))
    // The hue stays where it was, though black has none.
    assertEquals(hsv[0], find<HueView>(R.id.hue_view).hue, 0.01f)
  }

  @Test
  fun okSetsBrushColourWhileCancelAndBackKeepIt() {
    open()
    find<EditText>(R.id.edit_hex).setText("FF112233")
    // Cancel, Back and OK are each tried on a fresh dialog after the same edit, and only OK
    // changes the brush.
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
    idle()
    assertFalse(dialog.isShowing)
    assertEquals(initial, BrushManager.currentBrush.color)
    reopen()
    find<EditText>(R.id.edit_hex).setText("FF112233")
    dialog.onBackPressed()
    idle()
    assertEquals(initial, BrushManager.currentBrush.color)
    reopen()
    find<EditText>(R.id.edit_hex).setText("FF112233")
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    idle()
    assertFalse(dialog.isShowing)
    assertEquals(0xFF112233.toInt(), BrushManager.currentBrush.color)
  }
}
