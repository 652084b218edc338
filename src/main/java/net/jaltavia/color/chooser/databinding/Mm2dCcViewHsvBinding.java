/*
 * Holds the HueView and SvView from the layout that inflate adds directly into a caller's parent,
 * and returns that parent from getRoot. bind checks hue_view first and sv_view second, so if both
 * are absent the error names hue_view.
 */
package net.jaltavia.color.chooser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import net.jaltavia.color.chooser.R;
import net.jaltavia.color.chooser.element.HueView;
import net.jaltavia.color.chooser.element.SvView;

public final class Mm2dCcViewHsvBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final HueView hueView;

  @NonNull
  public final SvView svView;

  private Mm2dCcViewHsvBinding(@NonNull View rootView, @NonNull HueView hueView,
      @NonNull SvView svView) {
    this.rootView = rootView;
    this.hueView = hueView;
    this.svView = svView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static Mm2dCcViewHsvBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects null up front; the @NonNull mark alone does not stop a null caller at runtime.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.mm2d_cc_view_hsv, parent);
    return bind(parent);
  }

  @NonNull
  public static Mm2dCcViewHsvBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its ID.
    int id;
    missingId: {
      id = R.id.hue_view;
      HueView hueView = rootView.findViewById(id);
      if (hueView == null) {
        break missingId;
      }

      id = R.id.sv_view;
      SvView svView = rootView.findViewById(id);
      if (svView == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded, so neither field can be null.
      return new Mm2dCcViewHsvBinding(rootView, hueView, svView);
    }
    // Only reached by a break, with id left at the ID that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
