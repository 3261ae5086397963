/*
 * Binds the splash container FrameLayout into LauncherActivity by id, and throws with the field
 * name in the message if it is missing.
 */
package com.selredex.power.nnine.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selredex.power.nnine.R;

public class LauncherActivity_ViewBinding implements Unbinder {


  public LauncherActivity_ViewBinding(LauncherActivity target, View source) {
    target.mSplashContainer = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'mSplashContainer'", FrameLayout.class);
  }

  /**
   * Leaves the field assigned; there is nothing else to release.
   */
  @Override
  public void unbind() {
  }
}
