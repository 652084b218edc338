/*
 * Binds three colour sliders and their three text labels from the slider layout that inflate adds
 * into a given parent, which then serves as the root. bind searches the sliders in the order blue,
 * green, red, then the labels in the same order. That order, not what a field means, decides which
 * missing ID is reported first. Each field is final and set once by the private constructor.
 */
package net.jaltavia.color.chooser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import net.jaltavia.color.chooser.R;
import net.jaltavia.color.chooser.element.ColorSliderView;

public final class Mm2dCcViewSliderBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ColorSliderView seekBlue;

  @NonNull
  public final ColorSliderView seekGreen;

  @NonNull
  public final ColorSliderView seekRed;

  @NonNull
  public final TextView textBlue;

  @NonNull
  public final TextView textGreen;

  @NonNull
  public final TextView textRed;

  /**
   * Parameters follow the same blue, green, red order as the lookups, so swapping arguments here
   * would silently pair the wrong views with the fields.
   */
  private Mm2dCcViewSliderBinding(@NonNull View rootView, @NonNull ColorSliderView seekBlue,
      @NonNull ColorSliderView seekGreen, @NonNull ColorSliderView seekRed,
      @NonNull TextView textBlue, @NonNull TextView textGreen, @NonNull TextView textRed) {
    this.rootView = rootView;
    this.seekBlue = seekBlue;
    this.seekGreen = seekGreen;
    this.seekRed = seekRed;
    this.textBlue = textBlue;
    this.textGreen = textGreen;
    this.textRed = textRed;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static Mm2dCcViewSliderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Guards against the runtime null that @NonNull does not prevent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.mm2d_cc_view_slider, parent);
    return bind(parent);
  }

  @NonNull
  public static Mm2dCcViewSliderBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its ID.
    int id;
    // Example: if all three sliders exist and text_blue is found but text_green is absent, id is
    // text_green at the break and the message names it; text_red is never checked.
    missingId: {
      id = R.id.seek_blue;
      ColorSliderView seekBlue = rootView.findViewById(id);
      if (seekBlue == null) {
        break missingId;
      }

      id = R.id.seek_green;
      ColorSliderView seekGreen = rootView.findViewById(id);
      if (seekGreen == null) {
        break missingId;
      }

      id = R.id.seek_red;
      ColorSliderView seekRed = rootView.findViewById(id);
      if (seekRed == null) {
        break missingId;
      }

      id = R.id.text_blue;
      TextView textBlue = rootView.findViewById(id);
      if (textBlue == null) {
        break missingId;
      }

      id = R.id.text_green;
      TextView textGreen = rootView.findViewById(id);
      if (textGreen == null) {
        break missingId;
      }

      id = R.id.text_red;
      TextView textRed = rootView.findViewById(id);
      if (textRed == null) {
        break missingId;
      }

      return new Mm2dCcViewSliderBinding(rootView, seekBlue, seekGreen, seekRed, textBlue,
          textGreen, textRed);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
