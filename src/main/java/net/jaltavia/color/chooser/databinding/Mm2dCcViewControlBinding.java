/*
 * Binds the control layout's colour preview, hex text field, alpha section, alpha slider and alpha
 * label after inflate has added the layout into a parent the caller gives. bind looks them up in
 * that order and stops at the first absent one, throwing a NullPointerException with its resource
 * name. Because inflate binds the parent, getRoot returns the parent rather than a separate layout
 * root. No cast is made, so any View type can serve as the root.
 */
package net.jaltavia.color.chooser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import net.jaltavia.color.chooser.R;
import net.jaltavia.color.chooser.element.ColorSliderView;
import net.jaltavia.color.chooser.element.PreviewView;

public final class Mm2dCcViewControlBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final PreviewView colorPreview;

  @NonNull
  public final EditText editHex;

  @NonNull
  public final LinearLayout sectionAlpha;

  @NonNull
  public final ColorSliderView seekAlpha;

  @NonNull
  public final TextView textAlpha;

  private Mm2dCcViewControlBinding(@NonNull View rootView, @NonNull PreviewView colorPreview,
      @NonNull EditText editHex, @NonNull LinearLayout sectionAlpha,
      @NonNull ColorSliderView seekAlpha, @NonNull TextView textAlpha) {
    this.rootView = rootView;
    this.colorPreview = colorPreview;
    this.editHex = editHex;
    this.sectionAlpha = sectionAlpha;
    this.seekAlpha = seekAlpha;
    this.textAlpha = textAlpha;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static Mm2dCcViewControlBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Explicit check, since @NonNull does not stop a null at runtime; without it the failure would
    // surface later, inside bind, on a null root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.mm2d_cc_view_control, parent);
    return bind(parent);
  }

  @NonNull
  public static Mm2dCcViewControlBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its ID.
    int id;
    // id tracks the last ID tried; if color_preview and edit_hex are found but section_alpha is
    // not, the break leaves id at section_alpha and the message names it.
    missingId: {
      id = R.id.color_preview;
      PreviewView colorPreview = rootView.findViewById(id);
      if (colorPreview == null) {
        break missingId;
      }

      id = R.id.edit_hex;
      EditText editHex = rootView.findViewById(id);
      if (editHex == null) {
        break missingId;
      }

      id = R.id.section_alpha;
      LinearLayout sectionAlpha = rootView.findViewById(id);
      if (sectionAlpha == null) {
        break missingId;
      }

      id = R.id.seek_alpha;
      ColorSliderView seekAlpha = rootView.findViewById(id);
      if (seekAlpha == null) {
        break missingId;
      }

      id = R.id.text_alpha;
      TextView textAlpha = rootView.findViewById(id);
      if (textAlpha == null) {
        break missingId;
      }

      return new Mm2dCcViewControlBinding(rootView, colorPreview, editHex, sectionAlpha,
          seekAlpha, textAlpha);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
