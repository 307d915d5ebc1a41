// Written by hand in the form the view binder generates for activity_main_new.xml (no generator
// runs in this build).
package com.brabetra.statusdownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import androidx.annotation.NonNull;
import com.brabetra.statusdownloader.R;
import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;

/**
 * Typed links from the home layout's drawer root to its two included parts. The constructor is
 * private and bind throws on any missing view, so every instance has all fields set.
 */
public final class ActivityMainNewBinding {
  @NonNull
  private final DuoDrawerLayout rootView;

  @NonNull
  public final MainInternalLayoutBinding mainInternalLayout;

  /**
   * The same object as rootView: bind casts the root itself instead of searching for a child with
   * this id.
   */
  @NonNull
  public final DuoDrawerLayout myDrawerLayout;

  /**
   * Wraps the drawer menu container; NavDrawerBinding exposes only that root and no child views.
   */
  @NonNull
  public final NavDrawerBinding navDrawerL;

  private ActivityMainNewBinding(@NonNull DuoDrawerLayout rootView,
      @NonNull MainInternalLayoutBinding mainInternalLayout, @NonNull DuoDrawerLayout myDrawerLayout,
      @NonNull NavDrawerBinding navDrawerL) {
    this.rootView = rootView;
    this.mainInternalLayout = mainInternalLayout;
    this.myDrawerLayout = myDrawerLayout;
    this.navDrawerL = navDrawerL;
  }

  @NonNull
  public DuoDrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must install getRoot() as its
    // content view itself.
    return bind(inflater.inflate(R.layout.activity_main_new, null, false));
  }

  @NonNull
  public static ActivityMainNewBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup break out with id still holding the id that was
    // sought, so the single error path below can name the missing view.
    missingId: {
      id = R.id.main_internal_layout;
      View mainInternalLayout = rootView.findViewById(id);
      if (mainInternalLayout == null) {
        break missingId;
      }
      MainInternalLayoutBinding binding_mainInternalLayout = MainInternalLayoutBinding.bind(mainInternalLayout);

      // Throws ClassCastException instead of the missing-view error if the layout root is not a
      // DuoDrawerLayout.
      DuoDrawerLayout myDrawerLayout = (DuoDrawerLayout) rootView;

      id = R.id.nav_drawer_l;
      View navDrawerL = rootView.findViewById(id);
      if (navDrawerL == null) {
        break missingId;
      }
      NavDrawerBinding binding_navDrawerL = NavDrawerBinding.bind(navDrawerL);

      return new ActivityMainNewBinding((DuoDrawerLayout) rootView, binding_mainInternalLayout,
          myDrawerLayout, binding_navDrawerL);
    }
    // getResourceName turns the numeric id into its "package:id/name" form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
