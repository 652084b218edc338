/*
 * Drives the editor once under Robolectric as the host app would. Pictures for a grey body and for
 * a red and a blue item are queued with their offsets through static calls on ToolActivity. A
 * plain Activity then asks to start the editor, and the editor is built from that request. Once
 * the main looper has run, the window is saved as a PNG and two taps are sent. Finally the status
 * and each item's position are printed, and each item's returned PNG is written under target.
 */
package jp.elbeza.stichy.draw

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import java.io.ByteArrayOutputStream
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Plays the Unity app's part once, and no more: hands the pictures over, opens the editor,
 * taps Save, and reads the results back. Not part of the test run; start it with
 * `mvn -B test -Dtest=UnityExample`.
 */
@RunWith(RobolectricTestRunner::class)
class UnityExample {
    @Test
    fun run() {
        ToolActivity.clearEditResult()
        ToolActivity.clearEditInfo()
        ToolActivity.addBody(png(240, 320, Color.LTGRAY), 0f, 0f, 0)
        ToolActivity.addItem(1, png(120, 80, Color.RED), -40f, 60f, 1)
        ToolActivity.addItem(2, png(60, 60, Color.BLUE), 50f, -70f, 2)

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ToolActivity.showActivity(host)
        // The editor is built from the intent the host started, so it gets whatever showActivity
        // put in that intent.
        val editor = Robolectric.buildActivity(ToolActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val root = editor.window.decorView
        // The bitmap takes the window's laid-out size, and a width or height of zero would make
        // createBitmap throw.
        val shot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(shot))
        write("editor.png", shot)

        // The first tap lifts the guide that lies over the editor; the second is on Save.
        tap(root, root)
        tap(root, editor.findViewById<View>(R.id.save))
        println("status " + ToolActivity.getEditStatus())
        for (id in listOf(1, 2)) {
            val pos = ToolActivity.getPos(id)
            val data = ToolActivity.getEditResult(id)
            // The path is relative to the working directory, so a target folder must already exist
            // there.
            File("target/item-$id.png").writeBytes(data)
            println("item $id pos (${pos[0]}, ${pos[1]}) png ${data.size} bytes -> target/item-$id.png")
        }
    }

    private fun png(w: Int, h: Int, color: Int): ByteArray {
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(color)
        // Quality 100 has no effect on PNG, which is lossless.
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }

    private fun write(name: String, bitmap: Bitmap) {
        File("target/$name").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot -> target/$name")
    }

    /** A finger's tap on the middle of the view, given to the window. */
    private fun tap(root: View, view: View) {
        val at = IntArray(2)
        view.getLocationInWindow(at)
        // This is the centre in window coordinates: a 100×40 view at (20, 300) is tapped at (70,
        // 320).
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        val time = SystemClock.uptimeMillis()
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        // Both events share one downTime, the up comes 50 ms after the down, and no move lies
        // between them, so the view sees a plain click.
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        // Runs the click handling that the view posts on the up before the caller reads any
        // result.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
