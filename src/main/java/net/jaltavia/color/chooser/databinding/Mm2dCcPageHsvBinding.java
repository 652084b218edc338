/*
 * Wraps the hsv page layout, which inflate adds straight into the given parent, and holds its
 * single HsvView. The binding's root is the parent itself, because bind is called on parent rather
 * than on a separate inflated root.
 */
package net.jaltavia.color.chooser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import net.jaltavia.color.chooser.HsvView;
import net.jaltavia.color.chooser.R;

public final class Mm2dCcPageHsvBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final HsvView hsvView;

  private Mm2dCcPageHsvBinding(@NonNull View rootView, @NonNull HsvView hsvView) {
    this.rootView = rootView;
    this.hsvView = hsvView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static Mm2dCcPageHsvBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation is not enforced at runtime, so a null parent is rejected here before
    // inflating.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent, this two-argument inflate attaches the layout's views to parent.
    inflater.inflate(R.layout.mm2d_cc_page_hsv, parent);
    return bind(parent);
  }

  @NonNull
  public static Mm2dCcPageHsvBinding bind(@NonNull View rootView) {
    // On a missing view, break out and report its ID.
    int id;
    missingId: {
      id = R.id.hsv_view;
      HsvView hsvView = rootView.findViewById(id);
      if (hsvView == null) {
        break missingId;
      }

      return new Mm2dCcPageHsvBinding(rootView, hsvView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
