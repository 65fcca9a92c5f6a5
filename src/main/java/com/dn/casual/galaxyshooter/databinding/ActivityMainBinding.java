/*
 * Gives typed access to the home screen's banner AdView, level TextView and version TextView. The
 * subclass passes them in the constructor's parameter order, and the home screen fills the level
 * and version texts and loads the banner, as HomeScreenTest checks.
 */
package com.dn.casual.galaxyshooter.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.ads.AdView;

public abstract class ActivityMainBinding extends ViewDataBinding {
  @NonNull
  public final AdView adViewBanner;

  @NonNull
  public final TextView textViewHomeLevel;

  @NonNull
  public final TextView textViewVersion;

  protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AdView adViewBanner, TextView textViewHomeLevel, TextView textViewVersion) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adViewBanner = adViewBanner;
    this.textViewHomeLevel = textViewHomeLevel;
    this.textViewVersion = textViewVersion;
  }
}
