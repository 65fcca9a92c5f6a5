/*
 * Binds the game layout by finding the level-completed view by id under the root; the 0 means no
 * observable local fields.
 */
package com.dn.casual.galaxyshooter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.dn.casual.galaxyshooter.R;

public class ActivityGameBindingImpl extends ActivityGameBinding {

  public ActivityGameBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0, root.findViewById(R.id.constraint_layout_level_completed));
  }
}
