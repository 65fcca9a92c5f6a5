/*
 * Gives typed access to the help screen's TextView imageViewHelpBack, whose click closes
 * HelpActivity as HomeScreenTest shows; the subclass constructor supplies the view.
 */
package com.dn.casual.galaxyshooter.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityHelpBinding extends ViewDataBinding {
  @NonNull
  public final TextView imageViewHelpBack;

  protected ActivityHelpBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView imageViewHelpBack) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageViewHelpBack = imageViewHelpBack;
  }
}
