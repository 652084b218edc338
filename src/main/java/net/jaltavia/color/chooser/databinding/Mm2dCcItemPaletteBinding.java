/*
 * Holds direct references to the fourteen palette cells of the mm2d_cc_item_palette layout, under
 * its LinearLayout root, so callers avoid repeated lookups. Both inflate overloads build the view
 * tree and pass it to bind. bind finds each cell by ID in a fixed order and calls the private
 * constructor only when all fourteen are present. A missing cell ends in a NullPointerException
 * that names its ID. A root that is not a LinearLayout fails the cast in bind. Every field is
 * final, so an instance never changes once built.
 */
package net.jaltavia.color.chooser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.jaltavia.color.chooser.R;
import net.jaltavia.color.chooser.element.PaletteCell;

public final class Mm2dCcItemPaletteBinding implements ViewBinding {
  /**
   * Root of the bound tree; getRoot returns it typed as LinearLayout, which bind guarantees
   * through its cast.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Cells sample00 to sample13 map one to one onto IDs sample_00 to sample_13, and bind checks
   * each for null before construction.
   */
  @NonNull
  public final PaletteCell sample00;

  @NonNull
  public final PaletteCell sample01;

  @NonNull
  public final PaletteCell sample02;

  @NonNull
  public final PaletteCell sample03;

  @NonNull
  public final PaletteCell sample04;

  @NonNull
  public final PaletteCell sample05;

  @NonNull
  public final PaletteCell sample06;

  @NonNull
  public final PaletteCell sample07;

  @NonNull
  public final PaletteCell sample08;

  @NonNull
  public final PaletteCell sample09;

  @NonNull
  public final PaletteCell sample10;

  @NonNull
  public final PaletteCell sample11;

  @NonNull
  public final PaletteCell sample12;

  @NonNull
  public final PaletteCell sample13;

  /**
   * Private, so bind is the only way to get an instance, and every field is already known to be
   * non-null when this runs.
   */
  private Mm2dCcItemPaletteBinding(@NonNull LinearLayout rootView, @NonNull PaletteCell sample00,
      @NonNull PaletteCell sample01, @NonNull PaletteCell sample02, @NonNull PaletteCell sample03,
      @NonNull PaletteCell sample04, @NonNull PaletteCell sample05, @NonNull PaletteCell sample06,
      @NonNull PaletteCell sample07, @NonNull PaletteCell sample08, @NonNull PaletteCell sample09,
      @NonNull PaletteCell sample10, @NonNull PaletteCell sample11, @NonNull PaletteCell sample12,
      @NonNull PaletteCell sample13) {
    this.rootView = rootView;
    this.sample00 = sample00;
    this.sample01 = sample01;
    this.sample02 = sample02;
    this.sample03 = sample03;
    this.sample04 = sample04;
    this.sample05 = sample05;
    this.sample06 = sample06;
    this.sample07 = sample07;
    this.sample08 = sample08;
    this.sample09 = sample09;
    this.sample10 = sample10;
    this.sample11 = sample11;
    this.sample12 = sample12;
    this.sample13 = sample13;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Mm2dCcItemPaletteBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Mm2dCcItemPaletteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching even when attachToParent is true, so the parent still supplies
    // layout params for the root; attaching is then done by hand with addView before binding.
    // parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.mm2d_cc_item_palette, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Mm2dCcItemPaletteBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its ID.
    int id;
    // id always holds the last ID tried, so after a break it is the first missing one; e.g. if
    // sample_00 to sample_04 are found and sample_05 is not, the error names sample_05.
    missingId: {
      id = R.id.sample_00;
      PaletteCell sample00 = rootView.findViewById(id);
      if (sample00 == null) {
        break missingId;
      }

      id = R.id.sample_01;
      PaletteCell sample01 = rootView.findViewById(id);
      if (sample01 == null) {
        break missingId;
      }

      id = R.id.sample_02;
      PaletteCell sample02 = rootView.findViewById(id);
      if (sample02 == null) {
        break missingId;
      }

      id = R.id.sample_03;
      PaletteCell sample03 = rootView.findViewById(id);
      if (sample03 == null) {
        break missingId;
      }

      id = R.id.sample_04;
      PaletteCell sample04 = rootView.findViewById(id);
      if (sample04 == null) {
        break missingId;
      }

      id = R.id.sample_05;
      PaletteCell sample05 = rootView.findViewById(id);
      if (sample05 == null) {
        break missingId;
      }

      id = R.id.sample_06;
      PaletteCell sample06 = rootView.findViewById(id);
      if (sample06 == null) {
        break missingId;
      }

      id = R.id.sample_07;
      PaletteCell sample07 = rootView.findViewById(id);
      if (sample07 == null) {
        break missingId;
      }

      id = R.id.sample_08;
      PaletteCell sample08 = rootView.findViewById(id);
      if (sample08 == null) {
        break missingId;
      }

      id = R.id.sample_09;
      PaletteCell sample09 = rootView.findViewById(id);
      if (sample09 == null) {
        break missingId;
      }

      id = R.id.sample_10;
      PaletteCell sample10 = rootView.findViewById(id);
      if (sample10 == null) {
        break missingId;
      }

      id = R.id.sample_11;
      PaletteCell sample11 = rootView.findViewById(id);
      if (sample11 == null) {
        break missingId;
      }

      id = R.id.sample_12;
      PaletteCell sample12 = rootView.findViewById(id);
      if (sample12 == null) {
        break missingId;
      }

      id = R.id.sample_13;
      PaletteCell sample13 = rootView.findViewById(id);
      if (sample13 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout.
      return new Mm2dCcItemPaletteBinding((LinearLayout) rootView, sample00, sample01, sample02,
          sample03, sample04, sample05, sample06, sample07, sample08, sample09, sample10, sample11,
          sample12, sample13);
    }
    // Resolves the numeric ID to its resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
