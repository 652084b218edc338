/*
 * Keeps one canvas view's drawing layers in an ordered list, with one of them selected, and routes
 * drawing, export and touch input to them. init must run before anything else, because it sets the
 * view and canvas size and clears the list. After that, setLayer and addLayer append a layer and
 * make it the selected one. onDraw passes every layer the shared position and offset, while print
 * flattens only the non-guide layers into a canvas-sized bitmap. Touch points are shifted by
 * offset before they reach the selected layer.
 */
package jp.elbeza.stichy.draw.layer

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PointF

import jp.elbeza.stichy.draw.ItemInfo
import jp.elbeza.stichy.draw.MyCanvasView

import kotlin.math.max

object LayerManager {
    private lateinit var view: MyCanvasView
    private val layers = mutableListOf<Layer>()
    lateinit var activeLayer: Layer
        private set
    var width: Int = 0
    var height: Int = 0
    var position = PointF(0f, 0f)
    /**
     * For an 800x600 canvas this is (400, 300), and a new PointF is built on each read.
     */
    val center: PointF get() { return PointF(width / 2f, height / 2f) }
    /**
     * Right after init, position equals center, so the offset is (0, 0).
     */
    val offset: PointF get() { return PointF(position.x - center.x, position.y - center.y) }

    fun init(v: MyCanvasView, nw: Int, nh: Int) {
        view = v
        width = nw
        height = nh
        layers.clear()
        position = center
    }

    /**
     * init never resets this, so layer numbers keep rising across re-inits.
     */
    private var index: Int = 0

    fun setLayer(info: ItemInfo): Layer {
        val br: Bitmap
        if (info.data != null) {
            br = BitmapFactory.decodeByteArray(info.data, 0, info.data.size)
        } else {
            throw NullPointerException()
        }
        // Guide layers keep the image's size, while other layers are at least the canvas size; for
        // example, a 1000x500 image on an 800x600 canvas gives a 1000x600 layer.
        return addLayer(Layer(++index, view,
            if (info.guide == 1) br.width else max(br.width, width), if (info.guide == 1) br.height else max(br.height, height))).also {
            // Centres the layer on the canvas, so that 1000x600 layer gets an offset of (100, 0).
            it.offset = PointF((it.width - width) * 0.5f, (it.height - height) * 0.5f)
            it.isGuide = (info.guide == 1)
            it.init(br, info)
        }
    }

    fun getAllLayers(): List<Layer> {
        return layers
    }

    fun getLayer(idx: Int): Layer? {
        for (layer in layers) {
            if (layer.index == idx) return layer
        }
        return null
    }

    fun addLayer(layer: Layer): Layer {
        layers.add(layer)
        setActiveLayer(layers.size - 1)
        return layer
    }

    fun addLayer(w: Int, h: Int): Layer {
        return addLayer(Layer(++index, view, w, h))
    }

    fun deleteLayer(): Boolean {
        // Guide layers are not counted here, so the last drawable layer can never be deleted.
        if (getLayerCount() <= 1) {
            return false
        }
        if (activeLayer.isGuide) {
            return false
        }
        val idx = layers.indexOf(activeLayer)
        layers.removeAt(idx)
        // Selection moves to the layer now at the removed position, or to the previous one if the
        // last layer was removed; for example, deleting the third of three selects the second.
        if (setActiveLayer(idx) == null) {
            setActiveLayer(idx - 1)
        }
        return true
    }

    fun setActiveLayer(idx: Int): Layer? {
        // An out-of-range index returns null and leaves the current selection as it is.
        if (idx >= 0 && idx < layers.size) {
            for (nl in layers) {
                nl.isSelected = false
            }
            layers[idx].isSelected = true
            activeLayer = layers[idx]
            return activeLayer
        } else {
            return null
        }
    }

    fun onDraw(canvas: Canvas) {
        for (layer in layers) {
            layer.onDraw(canvas, position, offset)
        }
    }

    fun getLayerCount(): Int {
        var c = 0
        for (layer in layers) {
            if (!layer.isGuide) {
                c++
            }
        }
        return c
    }

    fun invalidate() {
        view.invalidate()
    }

    fun print(): Bitmap {
        // The output is always the canvas size, so parts of larger layers outside it are cut off.
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawColor(Color.TRANSPARENT)
        for (layer in layers) {
            if (layer.isGuide) continue
            layer.onDraw(canvas)
        }
        return result
    }

    fun touchStart(tx: Float, ty: Float) {
        // Needs a layer to have been added first, because activeLayer is lateinit.
        activeLayer.touchStart(tx - offset.x, ty - offset.y)
    }
    fun touchMove(tx: Float, ty: Float) {
        activeLayer.touchMove(tx - offset.x, ty - offset.y)
    }
    fun touchUp(tx: Float, ty: Float) {
        activeLayer.touchUp(tx - offset.x, ty - offset.y)
    }
}
