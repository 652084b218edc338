package jp.elbeza.stichy.draw.brush

import android.content.Context

/**
 * A singleton object responsible for managing different types of brushes.
 *
 */
object BrushManager {

    // Brush instances, created in init
    private lateinit var penBrush: PenBrush
    private lateinit var eraser: EraserBrush
    private lateinit var paint: PaintBrush
    private lateinit var pencil: PencilBrush

    /**
     * Reading this or calling any select or update method before init throws
     * UninitializedPropertyAccessException.
     */
    lateinit var currentBrush: Brush
        private set

    /**
     * Initialize the BrushManager with the given context.
     * This creates the initial brush instances and sets the current brush.
     */
    fun init(context: Context) {
        // Create the initial brush instances
        penBrush = Brush.createPenBrush(context)
        // Calling init again builds new instances. Brushes returned by earlier select calls are
        // then no longer the ones the manager updates or holds as current.
        eraser = Brush.createEraser(context, 10)
        paint = Brush.createPaint(context)
        pencil = Brush.createPencil(context)

        // Set the initial current brush (PenBrush)
        currentBrush = penBrush
    }

    /**
     * Select the PenBrush as the currently active brush.
     */
    fun selectPenBrush(): PenBrush {
        // Each select returns the single shared instance. Later update calls change that same
        // object, even while it is current.
        currentBrush = penBrush
        return penBrush
    }

    /**
     * Update the PenBrush with a new stroke width and color.
     *
     * @param w The new stroke width for the PenBrush.
     * @param c The new color for the PenBrush.
     */
    fun updatePenBrush(w: Int, c: Int) {
        // Update the PenBrush's properties
        penBrush.setStrokeWidth(w)
        // Updating never changes which brush is current.
        penBrush.setColor(c)
    }

    /**
     * Select the EraserBrush as the currently active brush.
     */
    fun selectEraser(): EraserBrush {
        currentBrush = eraser
        return eraser
    }

    /**
     * Update the EraserBrush with a new stroke width.
     *
     * @param w The new stroke width for the EraserBrush.
     */
    fun updateEraser(w: Int) {
        // Update the EraserBrush's stroke width
        eraser.setStrokeWidth(w)
    }

    /**
     * Select the PaintBrush as the currently active brush.
     */
    fun selectPaint(): PaintBrush {
        currentBrush = paint
        return paint
    }

    /**
     * Update the PaintBrush with a new color.
     *
     * @param c The new color for the PaintBrush.
     */
    fun updatePaint(c: Int) {
        // Update the PaintBrush's color
        paint.setColor(c)
    }

    /**
     * Select the PencilBrush as the currently active brush.
     */
    fun selectPencil(): PencilBrush {
        currentBrush = pencil
        return pencil
    }

    /**
     * Update the PencilBrush with a new stroke width and color.
     *
     * @param w The new stroke width for the PencilBrush.
     * @param c The new color for the PencilBrush.
     */
    fun updatePencil(w: Int, c: Int) {
        // Update the PencilBrush's properties
        pencil.setStrokeWidth(w)
        pencil.setColor(c)
    }
}
