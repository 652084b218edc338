/*
 * Wraps the slider page layout and its one SliderView. inflate puts the layout's views into the
 * caller's parent and then binds that parent, so getRoot hands back the parent, not a fresh child
 * view.
 */
package net.jaltavia.color.chooser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import net.jaltavia.color.chooser.R;
import net.jaltavia.color.chooser.SliderView;

public final class Mm2dCcPageSliderBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final SliderView sliderView;

  private Mm2dCcPageSliderBinding(@NonNull View rootView, @NonNull SliderView sliderView) {
    this.rootView = rootView;
    this.sliderView = sliderView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static Mm2dCcPageSliderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null would otherwise slip past the @NonNull mark and fail later inside bind; this check
    // fails fast instead.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches to parent because parent is non-null, which is why bind takes parent next.
    inflater.inflate(R.layout.mm2d_cc_page_slider, parent);
    return bind(parent);
  }

  @NonNull
  public static Mm2dCcPageSliderBinding bind(@NonNull View rootView) {
    // On a missing view, break out and report its ID.
    int id;
    missingId: {
      // With only one view to find, any failure here always reports slider_view.
      id = R.id.slider_view;
      SliderView sliderView = rootView.findViewById(id);
      if (sliderView == null) {
        break missingId;
      }

      return new Mm2dCcPageSliderBinding(rootView, sliderView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
