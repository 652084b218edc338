package jp.elbeza.stichy.draw.undo

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Path

import jp.elbeza.stichy.draw.custom.CanvasView

/**
 * Actionに格納されるのはパスのみ
 * 画像データなどは格納されない
 * view is the CanvasView that the action belongs to; a Layer's actions have none.
 */
open class Action(val view: CanvasView?) {
    var pathList: MutableList<Path> = mutableListOf()

    open fun addPath(path: Path) {
        pathList.add(path)
    }

    /**
     * These do nothing by default. Each subclass overrides only the step it replays.
     */
    open fun draw(canvas: Canvas) {
    }

    open fun end(bitmap: Bitmap) {
    }

    open fun fill(bitmap: Bitmap) {
    }
}
