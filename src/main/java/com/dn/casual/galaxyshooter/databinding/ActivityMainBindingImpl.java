/*
 * Binds the home layout by finding the three views by id under the root, in the order the
 * superclass constructor expects: banner, level, version.
 */
package com.dn.casual.galaxyshooter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.dn.casual.galaxyshooter.R;

public class ActivityMainBindingImpl extends ActivityMainBinding {

  public ActivityMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0,
        root.findViewById(R.id.ad_view_banner),
        root.findViewById(R.id.text_view_home_level),
        root.findViewById(R.id.text_view_version));
  }
}
