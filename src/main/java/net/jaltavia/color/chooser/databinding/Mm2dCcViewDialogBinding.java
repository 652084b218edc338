/*
 * Binds the dialog layout's control view, tab strip and non-swiping view pager after inflate has
 * added the layout into the given parent. bind looks up control_view, tab_layout and view_pager in
 * that order. The first null result aborts with a NullPointerException naming that ID, so a
 * successful return has all three fields set. getRoot returns the parent that was bound.
 */
package net.jaltavia.color.chooser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;

import net.jaltavia.color.chooser.ControlView;
import net.jaltavia.color.chooser.R;
import net.jaltavia.color.chooser.SwipeDisabledViewPager;

public final class Mm2dCcViewDialogBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ControlView controlView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final SwipeDisabledViewPager viewPager;

  private Mm2dCcViewDialogBinding(@NonNull View rootView, @NonNull ControlView controlView,
      @NonNull TabLayout tabLayout, @NonNull SwipeDisabledViewPager viewPager) {
    this.rootView = rootView;
    this.controlView = controlView;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static Mm2dCcViewDialogBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches into parent because a parent is given, then binds parent, so the returned root is
    // parent and not a new child view.
    inflater.inflate(R.layout.mm2d_cc_view_dialog, parent);
    return bind(parent);
  }

  @NonNull
  public static Mm2dCcViewDialogBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its ID.
    int id;
    missingId: {
      id = R.id.control_view;
      ControlView controlView = rootView.findViewById(id);
      if (controlView == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      SwipeDisabledViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      return new Mm2dCcViewDialogBinding(rootView, controlView, tabLayout, viewPager);
    }
    // getResourceName turns the failed ID into its package-qualified name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
