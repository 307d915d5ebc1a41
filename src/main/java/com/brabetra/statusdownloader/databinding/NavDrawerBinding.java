// Written by hand in the form the view binder generates for nav_drawer.xml (no generator runs in
// this build).
package com.brabetra.statusdownloader.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;

public final class NavDrawerBinding {
  @NonNull
  private final LinearLayout rootView;

  private NavDrawerBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavDrawerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new NavDrawerBinding((LinearLayout) rootView);
  }
}
