/*
 * Gives typed access to the game screen's level-completed ConstraintLayout. The subclass looks the
 * view up and passes it to this constructor, which hands the rest to ViewDataBinding.
 */
package com.dn.casual.galaxyshooter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityGameBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout constraintLayoutLevelCompleted;

  protected ActivityGameBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout constraintLayoutLevelCompleted) {
    super(_bindingComponent, _root, _localFieldCount);
    this.constraintLayoutLevelCompleted = constraintLayoutLevelCompleted;
  }
}
