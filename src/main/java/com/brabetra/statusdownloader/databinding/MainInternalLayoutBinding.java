// Written by hand in the form the view binder generates for main_internal_layout.xml (no
// generator runs in this build).
package com.brabetra.statusdownloader.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.brabetra.statusdownloader.R;

/**
 * Typed references to the scrolling home content: six text buttons and two frames. All eight views
 * are required, and bind returns an instance only when every lookup succeeds.
 */
public final class MainInternalLayoutBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView chatBtn;

  @NonNull
  public final FrameLayout homeNativeAd;

  @NonNull
  public final FrameLayout homeNativeAd2;

  @NonNull
  public final TextView instoryStarter;

  @NonNull
  public final TextView menuImv;

  @NonNull
  public final TextView recentBtn;

  @NonNull
  public final TextView savedStatus;

  @NonNull
  public final TextView storyMaker;

  private MainInternalLayoutBinding(@NonNull ScrollView rootView, @NonNull TextView chatBtn,
      @NonNull FrameLayout homeNativeAd,
      @NonNull FrameLayout homeNativeAd2,
      @NonNull TextView instoryStarter,
      @NonNull TextView menuImv,
      @NonNull TextView recentBtn,
      @NonNull TextView savedStatus,
      @NonNull TextView storyMaker) {
    this.rootView = rootView;
    this.chatBtn = chatBtn;
    this.homeNativeAd = homeNativeAd;
    this.homeNativeAd2 = homeNativeAd2;
    this.instoryStarter = instoryStarter;
    this.menuImv = menuImv;
    this.recentBtn = recentBtn;
    this.savedStatus = savedStatus;
    this.storyMaker = storyMaker;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static MainInternalLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first miss, so only one missing id is reported
    // even when several are absent. For example, if chat_btn and home_native_ad are found but
    // home_native_ad2 is not, id holds R.id.home_native_ad2 when the block breaks.
    missingId: {
      id = R.id.chat_btn;
      // findViewById infers TextView from the variable type; if the view under this id is another
      // type, this assignment throws ClassCastException rather than taking the missing-id path.
      TextView chatBtn = rootView.findViewById(id);
      if (chatBtn == null) {
        break missingId;
      }

      id = R.id.home_native_ad;
      FrameLayout homeNativeAd = rootView.findViewById(id);
      if (homeNativeAd == null) {
        break missingId;
      }

      id = R.id.home_native_ad2;
      FrameLayout homeNativeAd2 = rootView.findViewById(id);
      if (homeNativeAd2 == null) {
        break missingId;
      }

      id = R.id.instory_starter;
      TextView instoryStarter = rootView.findViewById(id);
      if (instoryStarter == null) {
        break missingId;
      }

      id = R.id.menu_imv;
      TextView menuImv = rootView.findViewById(id);
      if (menuImv == null) {
        break missingId;
      }

      id = R.id.recentBtn;
      TextView recentBtn = rootView.findViewById(id);
      if (recentBtn == null) {
        break missingId;
      }

      id = R.id.saved_status;
      TextView savedStatus = rootView.findViewById(id);
      if (savedStatus == null) {
        break missingId;
      }

      id = R.id.story_maker;
      TextView storyMaker = rootView.findViewById(id);
      if (storyMaker == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed; the root cast throws ClassCastException if
      // the layout root is not a ScrollView.
      return new MainInternalLayoutBinding((ScrollView) rootView, chatBtn, homeNativeAd, homeNativeAd2, instoryStarter, menuImv, recentBtn, savedStatus, storyMaker);
    }
    // Reached only through a break, so id is the one lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
