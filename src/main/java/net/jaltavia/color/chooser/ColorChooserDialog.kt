/*
 * Shows the colour chooser in a dialog fragment and passes the result back. show() puts every
 * setting in the fragment's arguments, so a re-created fragment rebuilds the same dialog from
 * them. onCreateDialog builds the DialogView and keeps it for onSaveInstanceState, which saves the
 * colour chosen so far. The OK button, the Cancel button and a cancel of the dialog all end in
 * notifyResult.
 */
package net.jaltavia.color.chooser

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

/**
 * Colour chooser dialog. The result goes to the activity that showed it, if it is a [Callback]:
 * OK gives BUTTON_POSITIVE with the chosen colour, Cancel or back BUTTON_NEGATIVE with the initial
 * one.
 */
class ColorChooserDialog : DialogFragment() {
  /**
   * requestCode is the one passed to show, so one activity can tell several choosers apart.
   */
  interface Callback {
    fun onColorChooserResult(requestCode: Int, resultCode: Int, color: Int)
  }

  /**
   * Set in onCreateDialog. While it is null, no colour is saved.
   */
  private var dialogView: DialogView? = null

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val args = requireArguments()
    val builder = AlertDialog.Builder(requireContext())
    // builder.context carries the dialog's theme, so the view is styled like the dialog.
    val view = DialogView(builder.context)
    // After a re-creation the colour chosen so far comes back from the saved state.
    val color = savedInstanceState?.getInt(KEY_COLOR) ?: args.getInt(KEY_INITIAL_COLOR)
    view.init(color, args.getBoolean(KEY_WITH_ALPHA), args.getInt(KEY_INITIAL_TAB))
    dialogView = view
    return builder
      .setView(view)
      .setPositiveButton(android.R.string.ok) { _, _ ->
        notifyResult(DialogInterface.BUTTON_POSITIVE, view.color)
      }
      .setNegativeButton(android.R.string.cancel) { _, _ -> notifyCancel() }
      .create()
  }

  override fun onCancel(dialog: DialogInterface) {
    super.onCancel(dialog)
    notifyCancel()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    dialogView?.let { outState.putInt(KEY_COLOR, it.color) }
  }

  private fun notifyCancel() {
    // Cancelling reports the initial colour from the arguments, whatever was picked since.
    notifyResult(DialogInterface.BUTTON_NEGATIVE, requireArguments().getInt(KEY_INITIAL_COLOR))
  }

  private fun notifyResult(resultCode: Int, color: Int) {
    // If the activity is not a Callback, or there is no activity, the result is dropped.
    val requestCode = requireArguments().getInt(KEY_REQUEST_CODE)
    (activity as? Callback)?.onColorChooserResult(requestCode, resultCode, color)
  }

  companion object {
    /**
     * The tag under which the fragment manager holds the dialog.
     */
    private const val TAG = "ColorChooserDialog"
    private const val KEY_REQUEST_CODE = "requestCode"
    private const val KEY_INITIAL_COLOR = "initialColor"
    private const val KEY_WITH_ALPHA = "withAlpha"
    private const val KEY_INITIAL_TAB = "initialTab"
    private const val KEY_COLOR = "color"

    /**
     * initialTab: 0 palette, 1 HSV, 2 RGB. Without withAlpha the colour is kept opaque.
     */
    fun show(
      activity: FragmentActivity,
      requestCode: Int,
      initialColor: Int,
      withAlpha: Boolean,
      initialTab: Int
    ) {
      val dialog = ColorChooserDialog()
      dialog.arguments = Bundle().apply {
        putInt(KEY_REQUEST_CODE, requestCode)
        putInt(KEY_INITIAL_COLOR, initialColor)
        putBoolean(KEY_WITH_ALPHA, withAlpha)
        putInt(KEY_INITIAL_TAB, initialTab)
      }
      // The dialog itself is built later, in onCreateDialog, from these arguments.
      dialog.show(activity.supportFragmentManager, TAG)
    }
  }
}
